/*
 * Checks an 18-character ID number in order: length and digits, then the birth date, then the
 * weighted check character, returning an empty string when all pass or the message of the first
 * check that fails.
 */
package com.midatix.tytx.comm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号校验 (18 位居民身份证)
 */
public class IDCard {

	/** 前 17 位的加权因子 */
	private static final int[] WEIGHT = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以 11 的余数对应的校验码 */
	private static final String CHECK_CODE = "10X98765432";

	/**
	 * 校验身份证号
	 * @param IDStr 身份证号
	 * @return 合法时返回 "", 否则返回错误信息
	 * @throws ParseException 出生日期不是有效日期时 (如 2月30日)
	 */
	public static String IDCardValidate(String IDStr) throws ParseException {
		if (IDStr == null || IDStr.length() != 18) {
			return "身份证号码长度应该为18位。";
		}
		String body = IDStr.substring(0, 17);
		for (int i = 0; i < body.length(); i++) {
			if (body.charAt(i) < '0' || body.charAt(i) > '9') {
				return "身份证号码前17位都应为数字。";
			}
		}
		// 出生日期
		String birthday = body.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		// The ParseException is not caught here, so an impossible date reaches the caller as an
		// exception instead of a message.
		Date date = format.parse(birthday);
		if (date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
			return "身份证出生日期无效。";
		}
		// 校验码
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Worked: a weighted sum of 100 leaves 100 % 11 = 1, and CHECK_CODE.charAt(1) is '0'.
			sum += (body.charAt(i) - '0') * WEIGHT[i];
		}
		char check = CHECK_CODE.charAt(sum % 11);
		// Uppercasing lets a lowercase x match the 'X' code.
		if (Character.toUpperCase(IDStr.charAt(17)) != check) {
			return "身份证无效，不是合法的身份证号码。";
		}
		return "";
	}
}

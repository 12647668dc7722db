/*
 * Static helpers for dp-to-pixel conversion, countdown text from a count of seconds, and the
 * installed version name.
 */
package com.midatix.tytx.comm.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ComUtil {

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// plus 0.5 gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 秒数转为倒计时文字, 如 "1天02时03分04秒", 不足一天时 "02时03分04秒"
	 */
	public static String formatLongToTimeStr(long l) {
		if (l < 0) {
			l = 0;
		}
		// Example: 93784 seconds gives 1 day, then 2 hours from the remaining 7384, 3 minutes from
		// the remaining 184, and 4 seconds.
		long day = l / 86400;
		long hour = l % 86400 / 3600;
		long minute = l % 3600 / 60;
		long second = l % 60;
		String str = String.format("%02d时%02d分%02d秒", hour, minute, second);
		return day > 0 ? day + "天" + str : str;
	}

	/**
	 * 当前版本名
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}

package net.pelnemex;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CSToolsUtil {

	/**
	 * 文件时间转为字符串
	 * @param time 毫秒
	 * @param format 格式, 为空时用 yyyy-MM-dd HH:mm:ss
	 */
	public static String fileDateTime2String(long time, String format) {
		if (format == null || format.length() == 0) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		return new SimpleDateFormat(format).format(new Date(time));
	}
}

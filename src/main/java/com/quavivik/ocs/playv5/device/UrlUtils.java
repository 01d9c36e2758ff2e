/*
 * Tells whether a string begins, after trimming and lowercasing, with http, https, ftp or file
 * schemes; a null string is caught and gives false.
 */
package com.quavivik.ocs.playv5.device;

public class UrlUtils {
	/**
	 * 检查一个字符串是不是URL路径
	 */
	public static boolean isUrl(String str) {
		boolean isUrl = false;
		try {
			if (str.trim().toLowerCase().indexOf("http://") == 0
					|| str.trim().toLowerCase().indexOf("https://") == 0
					|| str.trim().toLowerCase().indexOf("ftp://") == 0
					|| str.trim().toLowerCase().indexOf("file://") == 0) {
				isUrl = true;
			}
		} catch (Exception e) {
		}
		return isUrl;
	}
}

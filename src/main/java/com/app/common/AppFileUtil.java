/*
 * Returns a path's extension with its dot, so a dot inside a directory name, as in "/a.b/c",
 * yields an empty string.
 */
package com.app.common;

/**
 * 文件工具
 */
public class AppFileUtil {

	/**
	 * 取文件后缀（含点），如 "/sdcard/a.jpg" 返回 ".jpg"，没有后缀返回 ""
	 */
	public static String getFileSuffix(String filePath) {
		int dot = filePath.lastIndexOf(".");
		int slash = filePath.lastIndexOf("/");
		if (dot < 0 || dot < slash) {
			return "";
		}
		return filePath.substring(dot);
	}
}

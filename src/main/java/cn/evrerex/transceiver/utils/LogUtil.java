/*
 * Forwards to LogTools.log, so messages get its fixed tag and its debug switch.
 */
package cn.evrerex.transceiver.utils;

/**
 * 旧版界面用的日志工具，交给 {@link LogTools}
 */
public class LogUtil {

	public static void log(String msg) {
		LogTools.log(msg);
	}
}

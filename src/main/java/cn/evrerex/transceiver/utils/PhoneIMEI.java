/*
 * Reads device identifiers from the telephony service and finds a local non-loopback IP address.
 * Each telephony method looks up the TelephonyManager again and stores it in the shared static
 * field before querying it.
 */
package cn.evrerex.transceiver.utils;

import android.content.Context;
import android.database.SQLException;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PhoneIMEI {

	static TelephonyManager telephonyManager;

	/**
	 * Unlike getPhoneIMEI, this method lets a SecurityException from getDeviceId reach the caller.
	 */
	public static String getIMEI(Context mContext) {
		telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * Any exception from getSubscriberId is swallowed, and null is returned.
	 */
	public static String getPhoneIMSI(Context mContext) {
		telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = null;
		try {
			imsi = telephonyManager.getSubscriberId();
		} catch (Exception e) {
		} // 这里可能出现异常
		return imsi;
	}

	/**
	 * Only a SecurityException is swallowed, returning null. Other exceptions propagate.
	 */
	public static String getPhoneIMEI(Context mContext) {
		telephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		String uniqueId = null;
		try {
			uniqueId = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
		} // 这里可能出现异常
		return uniqueId;
	}

	/**
	 * Returns the first non-loopback address in interface enumeration order, which can be IPv4 or
	 * IPv6. Returns null when there is no such address or the enumeration throws.
	 */
	public static String GetHostIp() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress();
					}
				}
			}
		} catch (SocketException ex) {

		} catch (Exception e) {
		}
		return null;
	}
}

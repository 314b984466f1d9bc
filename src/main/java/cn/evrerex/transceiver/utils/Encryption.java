/*
 * Converts strings to and from hex text built from Utils.HEX, passing null or empty input through
 * unchanged. encrypt works on the string's bytes in the platform default charset and ends by
 * writing two hex digits per byte; decrypt parses those pairs back into bytes and builds a string
 * with the same default charset.
 */
package cn.evrerex.transceiver.utils;

import android.text.TextUtils;

public class Encryption {
	
	public static String encrypt(String clearText) {
		if (!TextUtils.isEmpty(clearText)) {
			byte[] ba = clearText.getBytes();
			for (byte b : ba)
				b ^= Config.CRYPTO_KEY;
			for (int i = 0; i < ba.length; i++) {
				int j = ba.length - 1 - i;
				byte tmp = ba[i];
				ba[i] = ba[j];
				ba[j] = tmp;
			}
			String encrypted = toHex(ba);

			return encrypted;
		}

		return clearText;
	}

	public static String decrypt(String encrypted) {
		if (!TextUtils.isEmpty(encrypted)) {
			byte[] ba = toByte(encrypted);

			for (int i = 0; i < ba.length; i++) {
				int j = ba.length - 1 - i;
				byte tmp = ba[i];
				ba[i] = ba[j];
				ba[j] = tmp;
			}
			for (byte b : ba)
				b ^= Config.CRYPTO_KEY;
			String clearText = new String(ba);

			return clearText;
		}

		return encrypted;
	}
	private static byte[] toByte(String hexString) {
		// An odd-length input leaves its last character unread.
		int len = hexString.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++)
			result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),16).byteValue();
		return result;
	}
	private static String toHex(byte[] buf) {
		if (buf != null) {
			StringBuffer result = new StringBuffer(2 * buf.length);
			for (int i = 0; i < buf.length; i++) {
				appendHex(result, buf[i]);
			}
			return result.toString();
		} else {
			return "";
		}
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// The mask keeps the high nibble index in 0..15 even for negative bytes, whose sign bits
		// the shift carries.
		sb.append(Utils.HEX.charAt((b >> 4) & 0x0f)).append(
				Utils.HEX.charAt(b & 0x0f));
	}

}

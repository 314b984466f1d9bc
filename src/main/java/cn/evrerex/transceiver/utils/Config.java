/*
 * Holds app-wide constants: status strings, the face images and their names, storage thresholds in
 * bytes, network type codes, paths under external storage, the key byte read by Encryption, and
 * two hex strings.
 */
package cn.evrerex.transceiver.utils;

import android.os.Environment;

import cn.evrerex.transceiver.activity.R;

public class Config {
	public static final String UMENG_VALUE_ON = "on";
	public static final String UMENG_VALUE_OFF = "off";
	public static final String UMENG_VALUE_UNKNOWN="unknown";
	public static final String UMENG_VALUE_NOLOGIN="noLogin";
	public static final String UMENG_VALUE_HASLOGIN="hasLogin";
	
	
	public static final String EXPRESSION_FORMAT="(!@#$%^*)";//表情格式标记
	public static final Integer[] EXPRESSION_BITMAPS = { R.drawable.a, R.drawable.c,
		R.drawable.d, R.drawable.e, R.drawable.f, R.drawable.g, R.drawable.h,
		R.drawable.i, R.drawable.j, R.drawable.k, R.drawable.l, R.drawable.m,
		R.drawable.o, R.drawable.p, R.drawable.q, R.drawable.r, R.drawable.s,
		R.drawable.t, R.drawable.u, R.drawable.v, R.drawable.w, R.drawable.x,
		R.drawable.b, R.xml.expression_delete,
	};

	/**
	 * Holds 24 entries, as EXPRESSION_BITMAPS does, so each name sits at its image's index; the
	 * final empty string sits at the index of the delete resource.
	 */
	public static final String EXPRESSION_BITMAPS_NAMES[] = { "微笑", "好奇", "困了",
		"难受", "伤心", "疑问", "尴尬", "可怜", "害羞", "好棒", "搞怪", "爱你", "生气", "猥琐",
		"吃药", "想吐", "闭嘴", "委屈", "好爱", "汗死", "死喊", "狂吐","无聊",""};
	
	public static final int UMENG_MAX_VALUE=999;//UMENG的最大值
	public static final long SPACE_NEEDED_FOR_DOWNLOAD=209715200;//200M
	/**
	 * 104857600 is 100 * 1024 * 1024 bytes, half the download threshold above.
	 */
	public static final long SPACE_NEEDED_FOR_CACHED_PLAY=104857600;
	public static final String FILE_CACHE_SUFFIX=".ndl";
	public static final int WIFI=1;
	public static final int CMWAP=2;
	public static final int CMNET=3;
	
	/**
	 * Built once when the class loads, from the external storage directory at that moment; the
	 * folders below extend it and end with a slash so file names can be appended directly.
	 */
	public static final String EXT_PATH = Environment.getExternalStorageDirectory() + "/xczs";
	public final static String EXT_FILE_CACHE_PATH = EXT_PATH + "/cache/";
	public final static String EXT_UPDATE_FILE_PATH = EXT_PATH + "/update/";
	public final static String EXT_DOWNLOAD_PATH = EXT_PATH + "/book/";

	public static final String SELF_UPDATE_FILE_SUFFIX=".apk";
	
	
	public static byte CRYPTO_KEY = (byte) 0x7a;
	
	public static String WAP_ENCRYPT_KEY_SRC = "747979642173736F";
	
	public static String USERPWD_FORMAL_SRC = "74735F616476332E302B";
	
	public enum BITRATE_CONFIG {
		LOW, STANDARD, HIGH
	}
}

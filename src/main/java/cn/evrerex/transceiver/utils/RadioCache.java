/*
 * Six static, mutable slots shared across the process. Each stays null until some code assigns a
 * list, and nothing here copies or clears them.
 */
package cn.evrerex.transceiver.utils;

import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 猜你喜欢页加载的六组电台列表的内存缓存
 */
public class RadioCache {

	public static ArrayList<Parcelable> firstList;
	public static ArrayList<Parcelable> secondList;
	public static ArrayList<Parcelable> thirdList;
	public static ArrayList<Parcelable> fourthList;
	public static ArrayList<Parcelable> fifthList;
	public static ArrayList<Parcelable> sixthList;
}

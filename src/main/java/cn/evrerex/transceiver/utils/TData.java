/*
 * Holds app-wide constants for screen navigation, broadcast actions, the push notification id and
 * third-party login types. It also holds static lists that cache home-page data in memory.
 */
package cn.evrerex.transceiver.utils;

import android.os.Parcelable;

import java.util.ArrayList;

public class TData {

	/**界面跳转用**/
	public static final int DOWN_INTENT_LIST=1;
	public static final int DOWN_INTENT_ITEM=2;
	public static final int DOWN_INTENT_DOWN=3;
	public static final int DOWN_INTENT_DBLIST=4;
	
	/**
	 * Broadcast action names. A sender and a registered receiver must use the identical string for
	 * the intent to arrive.
	 */
	public static final String ACTION_PUSH_RECEIVER="com.evrerex.broadcastreceiver.pushReceiver";//消息推送广播
	public static final String ACTION_DOWN="com.evrerex.broadcastreceiver.DOWNSENDBROADCAST";
	public static final String ACTION_PUSH_RADIOCHANNEL="com.evrerex.broadcastreceiver.getRadioChannelDetails";//登陆后刷新数据
	public static final String ACTION_SCHOOL_SEARCH="com.evrerex.broadcastreceiver.schoolSearch";//学校搜索结果
	public static final String ACTION_LOGIN_THIRD="com.evrerex.broadcastreceiver.loginThird";//第三方登录回调
	public static final String ACTION_FINISH_LOGIN="com.evrerex.broadcastreceiver.finishActivity";//关闭登录界面
	
	
	public static final int NOTIFATION_PUSH_ID=1;//推送通知ID
	
	/**首页数据**/
	public static ArrayList<Parcelable> bannerList=null;
	/**
	 * These home-page lists are static and mutable, null until some code fills them, shared across
	 * the whole process and lost when it ends.
	 */
	public static ArrayList<Parcelable> topicNewestList=null;
	public static ArrayList<Parcelable> topicAlbumClass=null;
	public static ArrayList<Parcelable> subTopicList=null;
	public static ArrayList<Parcelable> tagList=null;
	public static ArrayList<Parcelable> mainPushAlbum=null;
	
	/***第三方登录自定义常量***/
	public static final int LOGIN_SINA=1;
	/**
	 * The login values 1 to 3 repeat the DOWN_INTENT numbers, so only the constant group in use
	 * tells the meanings apart.
	 */
	public static final int LOGIN_QQ=2;
	public static final int LOGIN_WEIXIN=3;
	
}

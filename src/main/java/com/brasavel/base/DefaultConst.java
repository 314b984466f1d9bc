package com.brasavel.base;

/**
 * CMD keys the command in every bundle; commands reach the service on GETDATA_SERVICE_ACTION and
 * results return on ACTIVITY_ACTION.
 */
public interface DefaultConst {
	/**
	 * 命令关键字
	 */
	String CMD = "CMD";
	/**
	 * 命令通道
	 */
	String GETDATA_SERVICE_ACTION = "GETDATA.SERVICE.ACTIONT.RECEIVER";
	/**
	 * 返回结果通道
	 */
	String ACTIVITY_ACTION = "GETDATA.ACTIVITY.ACTION.RECEIVER";

	/**
	 * 请求请求
	 */
	int IO_REQUEST = 100;
	/**
	 * 请求结果
	 */
	int IO_RESULT = 200;
	/**
	 * 监听事件
	 */
	int IO_EVENT = 300;
	/**
	 * 本地操作
	 */
	int NATIVE_ACTION = 400;
	/**
	 * 更新界面
	 */
	int UPDATE_UI = 500;
	/**
	 * 出现异常返回
	 */
	int ERROR = -500;

	/**
	 * 默认标志
	 */
	String GETDATA = "GETDATA";
	/**
	 * 默认 视频播放控制
	 */
	String PLAYCONTROL = "PLAYCONTROL";

	/**
	 * 默认 视频播放控制成功
	 */
	String ok_b = "ok_b";
	/**
	 * pause
	 */
	int PLAYCONTROL_pause = 0;
	/**
	 * play
	 */
	int PLAYCONTROL_PLAY = 1;
}

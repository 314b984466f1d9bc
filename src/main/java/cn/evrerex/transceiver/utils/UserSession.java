/*
 * Lazy singleton around the application context that reads and writes user data and the last
 * message id through SharePreferenceUtils. Login state comes from Utils.isLogin, which checks the
 * saved user name, so getUserId returns an id only while a user name is stored.
 */
package cn.evrerex.transceiver.utils;

import android.content.Context;

import cn.evrerex.transceiver.entity.UserParameter;

/**
 * 旧版界面用的用户会话，数据存取交给 {@link SharePreferenceUtils}
 */
public class UserSession {

	private static UserSession userSession;

	private Context mContext;

	private UserSession(Context context) {
		mContext = context;
	}

	public static synchronized UserSession getInstance(Context context) {
		if (userSession == null) {
			// Holding the application context instead of the caller's context keeps the singleton
			// from retaining an activity.
			userSession = new UserSession(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return userSession;
	}

	/**
	 * 当前登录用户id，未登录时为空串
	 */
	public String getUserId() {
		if (!Utils.isLogin(mContext)) {
			return "";
		}
		return getUserInfo().getUserId();
	}

	public UserParameter getUserInfo() {
		// Each call asks SharePreferenceUtils again, so this class caches no user data and always
		// reflects the latest save.
		return SharePreferenceUtils.getInstance(mContext).getUserInSharePrefrence();
	}

	public void saveUserInfo(String userName, String passWord, String userId,
			String collegeId) {
		SharePreferenceUtils.getInstance(mContext).saveUserInSharePrefrence(
				userName, passWord, userId, collegeId);
	}

	public String getLastMessageId() {
		return SharePreferenceUtils.getInstance(mContext).getMessageId();
	}

	public void setLastMessageId(String messageId) {
		SharePreferenceUtils.getInstance(mContext).setMessageId(messageId);
	}
}

/*
 * Wraps three SharedPreferences files. "user" holds login fields and social counts, and
 * "playstatic" holds the last played object, Java-serialized and Base64-encoded. "other" holds the
 * loading name, the message id and per-album purchase flags. Instance methods use the static
 * mContext set by the latest getInstance call, so getInstance must run first with a usable
 * context. The purchase-flag methods are static and take their own context. Every write uses
 * commit, which saves synchronously.
 */
package cn.evrerex.transceiver.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evrerex.transceiver.entity.UserParameter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

import org.apache.commons.codec.binary.Base64;

public class SharePreferenceUtils {
	/**
	 * Overwritten on every getInstance call, so all instance methods use the context passed most
	 * recently.
	 */
	private static Context mContext = null;
	private static String other = "other";

	private static SharePreferenceUtils sharePreferenceUtils;

	/**
	 * These strings are key names inside the preference files, while user and playStatic name the
	 * files themselves.
	 */
	private String mUserName = "userName";
	private String mPassWord = "passWord";
	private String mUserId = "userId";
	private String mCollegeId = "collegeId";
	private String user = "user";
	private String playStatic = "playstatic";

	private String mFriendCount = "friendCount";
	private String mFollowerCount = "followerCount";
	private String mSubtopicCount = "subtopicCount";

	public static SharePreferenceUtils getInstance(Context context) {
		mContext = context;
		if (sharePreferenceUtils == null) {
			sharePreferenceUtils = new SharePreferenceUtils();
		}
		return sharePreferenceUtils;
	}

	/**
	 * 保存用户信息
	 * 
	 * @param userName
	 * @param passWord
	 */
	public void saveUserInSharePrefrence(String userName, String passWord,
			String userId, String collegeId) {

		// Null or empty arguments are skipped. Passing "" therefore keeps the previously stored
		// value rather than clearing it.
		SharedPreferences sp = mContext.getSharedPreferences(user,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (!TextUtils.isEmpty(userName)) {
			editor.putString(mUserName, userName);
		}
		if (!TextUtils.isEmpty(passWord)) {
			editor.putString(mPassWord, passWord);
		}
		if (!TextUtils.isEmpty(collegeId)) {
			editor.putString(mCollegeId, collegeId);
		}
		if (!TextUtils.isEmpty(userId)) {
			editor.putString(mUserId, userId);
		}
		editor.commit();
		// Logs only the name and id, not the password.
		LogTools.log("userName  " + userName + "   userId    " + userId);
	}

	/**
	 * 保存用户信息
	 */
	public void saveUserOtherInfosInSharePrefrence(String friendCount,
			String followerCount, String subtopicCount) {

		// Follows the same skip-empty rule, so a count is overwritten only by a non-empty value.
		SharedPreferences sp = mContext.getSharedPreferences(user,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (!TextUtils.isEmpty(friendCount)) {
			editor.putString(mFriendCount, friendCount);
		}
		if (!TextUtils.isEmpty(followerCount)) {
			editor.putString(mFollowerCount, followerCount);
		}
		if (!TextUtils.isEmpty(subtopicCount)) {
			editor.putString(mSubtopicCount, subtopicCount);
		}
		editor.commit();
		LogTools.log("friendCount  " + friendCount + "   followerCount   "+ followerCount + "   subtopicCount    " + subtopicCount);
	}

	public String getFriendCount() {

		SharedPreferences sp = mContext.getSharedPreferences(user,
				Context.MODE_PRIVATE);
		// Returns an empty string when the count was never saved. The same holds for the two
		// getters below.
		String defaultval = "";
		return sp.getString(mFriendCount, defaultval);
	}

	public String getFollowerCount() {
		SharedPreferences sp = mContext.getSharedPreferences(user,
				Context.MODE_PRIVATE);
		String defaultval = "";
		return sp.getString(mFollowerCount, defaultval);
	}

	public String getSubtopicCount() {
		SharedPreferences sp = mContext.getSharedPreferences(user,
				Context.MODE_PRIVATE);
		String defaultval = "";
		return sp.getString(mSubtopicCount, defaultval);
	}

	/**
	 * 读取用户信息
	 */
	public UserParameter getUserInSharePrefrence() {

		UserParameter userParameter = new UserParameter();
		SharedPreferences sp = mContext.getSharedPreferences(user,
				Context.MODE_PRIVATE);
		String defaultval = "";
		userParameter.setUserName(sp.getString(mUserName, defaultval));
		// A missing user id comes back as "-1", which PathParameterUtils' uid overload turns into
		// "0".
		userParameter.setUserId(sp.getString(mUserId, "-1"));
		userParameter.setUserPass(sp.getString(mPassWord, defaultval));
		userParameter.setCollegeId(sp.getString(mCollegeId, defaultval));

		LogTools.log("userName  " + sp.getString(mUserName, defaultval) + "    userId    " + sp.getString(mUserId, "-1"));

		return userParameter;
	}

	/**
	 * 读取用户信息
	 */
	public String getUserName() {
		SharedPreferences sp = mContext.getSharedPreferences(user,
				Context.MODE_PRIVATE);
		String defaultval = "";
		return sp.getString(mUserName, defaultval);
	}

	/**
	 * 清除存储的用户信息
	 */
	public void clearSharePrefrence() {
		SharedPreferences sp = mContext.getSharedPreferences(user,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Only the name and password are blanked. User id, college id and counts remain, so
		// getUserInSharePrefrence still returns the old id afterwards.
		editor.putString(mUserName, "");
		editor.putString(mPassWord, "");
		editor.commit();
	}

	/**
	 * 保存播放的电台或专辑
	 */
	public void savePlayInSharePrefrence(Object radioChannel) {

		SharedPreferences preferences = mContext.getSharedPreferences(
				playStatic, Context.MODE_PRIVATE);

		// The object must be Serializable. Otherwise writeObject throws NotSerializableException,
		// an IOException that is caught below, and nothing is stored.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(radioChannel);
			// Base64 编码
			String playBase64 = new String(Base64.encodeBase64(baos
					.toByteArray()));
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("radioChannel", playBase64);
			editor.commit();
		} catch (IOException e) {
			LogTools.log(e.toString());
		}

	}

	/**
	 * 取出播放的电台或专辑
	 */
	public Object getPlayInSharePrefrence() {

		Object savedPlay = null;

		SharedPreferences preferences = mContext.getSharedPreferences(
				playStatic, Context.MODE_PRIVATE);
		String playBase64 = preferences.getString("radioChannel", "");
		// Returns null when nothing is saved, and also when decoding or deserialization fails. The
		// caller casts the result to the expected type.
		if (!TextUtils.isEmpty(playBase64)) {
			// 读取字节
			byte[] base64 = Base64.decodeBase64(playBase64.getBytes());
			// 封装到字节流
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			ObjectInputStream bis;
			try {
				bis = new ObjectInputStream(bais);
				try {
					// 再次还原
					savedPlay = bis.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return savedPlay;
	}

	public void clearPlaySharePrefrence() {
		SharedPreferences sp = mContext.getSharedPreferences(playStatic,
				Context.MODE_PRIVATE);
		// Removes every entry in the playstatic file, not only radioChannel.
		sp.edit().clear().commit();
	}

	public void setLoandingName(String name) {
		SharedPreferences sp = mContext.getSharedPreferences(other,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("loanding", name);
		editor.commit();
	}

	public String getLoandingName() {
		SharedPreferences sp = mContext.getSharedPreferences(other,
				Context.MODE_PRIVATE);
		return sp.getString("loanding", "");
	}

	public void setMessageId(String messageId) {
		SharedPreferences sp = mContext.getSharedPreferences(other,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("messageID", messageId);
		editor.commit();
	}

	public String getMessageId() {
		SharedPreferences sp = mContext.getSharedPreferences(other,
				Context.MODE_PRIVATE);
		return sp.getString("messageID", "");
	}

	/**
	 * 设置专辑是否已购
	 */
	public static void setIsBuy(Context md, String name, boolean bb) {
		// The key is "messageID" followed by the album name, stored in the same "other" file as
		// setMessageId, so each name gets its own flag.
		SharedPreferences sp = md.getSharedPreferences(other,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("messageID" + name, bb);
		editor.commit();
	}

	/**
	 * 获取专辑是否已购标识
	 * 
	 * @param name
	 * @return
	 */
	public static boolean getIsBuy(Context md, String name) {
		// A name that was never set reads as false.
		SharedPreferences sp = md.getSharedPreferences(other,
				Context.MODE_PRIVATE);
		return sp.getBoolean("messageID" + name, false);
	}

}

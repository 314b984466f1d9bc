/*
 * Signs the user in, either with a username and password or through Sina or QQ authorization via
 * the Umeng social SDK. A password login sends command 571 with an MD5-hashed password. A
 * third-party login first gets the platform uid from OAuth and sends 572 with the uid and source.
 * If 572 returns no user id, the screen sends 574 with the platform nickname and avatar so the
 * account is registered. Every path ends in `loginSuccess`, which stores the user in shared
 * preferences, broadcasts `ACTION_LOGIN_THIRD` and closes the screen. The shared `bundle` and the
 * `uName`/`pWord`/`third*` fields carry request values across to the asynchronous `updateUI`
 * replies. `finishReceiver` is registered in `onCreate` and unregistered in `onDestroy`, so the
 * screen also closes when registration elsewhere broadcasts `ACTION_FINISH_LOGIN`.
 */
package cn.evrerex.transceiver.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.evrerex.transceiver.entity.GetUserIdEntity;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.utils.TData;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleCenter;
	private EditText etUserName;
	private EditText etPassword;
	private View btnLogin;
	private View loginSina;
	private View loginQQ;
	/**
	 * Loading dialog. It is shown before each request, and `updateUI` closes it for every reply.
	 */
	private AnimationDialog dialog = null;
	/**
	 * One bundle serves every request. It is cleared before each fill so keys from an earlier
	 * request do not leak into the next one.
	 */
	Bundle bundle = new Bundle();
	/**
	 * These hold the submitted account and the already hashed password until reply 571 hands them
	 * to `loginSuccess`.
	 */
	String uName, pWord;
	// 第三方登录：账号(平台uid)、来源("1"新浪 "2"QQ)、昵称、头像
	String thirdAccount, thirdFrom, thirdNickName, thirdHeadUrl;
	static final String DESCRIPTOR = "com.umeng.login";
	/**
	 * The Umeng controller for this descriptor. It runs the OAuth flow in `loginThird`, and
	 * `onActivityResult` asks its config for the SSO handler.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		dialog = new AnimationDialog(this, R.style.transceiver_dialog);
		init();
		// 注册成功后关闭登录界面
		registerReceiver(finishReceiver, new IntentFilter(TData.ACTION_FINISH_LOGIN));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	private void init() {
		titleLeft = (TextView) findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleRight = (TextView) findViewById(R.id.main_right_button);
		titleRight.setText(getResources().getString(R.string.register_user));
		titleRight.setTextColor(getResources().getColor(R.color.white));
		titleRight.setOnClickListener(this);
		titleCenter = (TextView) findViewById(R.id.main_center);
		titleCenter.setText(getResources().getString(R.string.more_login));
		etUserName = (EditText) findViewById(R.id.login_username);
		etPassword = (EditText) findViewById(R.id.login_password);
		btnLogin = findViewById(R.id.login_btn);
		btnLogin.setOnClickListener(this);
		loginSina = findViewById(R.id.index_login_sina);
		loginSina.setOnClickListener(this);
		loginQQ = findViewById(R.id.index_login_qq);
		loginQQ.setOnClickListener(this);
	}

	private void submitMessage() {
		// Both checks use trimmed text, and the trimmed text is also what gets sent.
		if (TextUtils.isEmpty(etUserName.getText().toString().trim())) {
			ToastView.showToast("用户名不能为空", this);
		} else if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
			ToastView.showToast("密码不能为空", this);
		} else {
			dialog.showAnimationDialog();
			uName = etUserName.getText().toString().trim();
			pWord = etPassword.getText().toString().trim();
			// Only the MD5 digest is sent, and on success that digest, not the typed password, is
			// what gets saved.
			pWord = Utils.encryMd5(pWord);
			// Clears any profile left by an earlier third-party attempt. This keeps `loginSuccess`
			// from sending a stale type "2" broadcast after a password login.
			thirdNickName = thirdHeadUrl = null;
			bundle.clear();
			bundle.putString("Account", uName);
			bundle.putString("Password", pWord);
			sendCMD(571, bundle);
		}
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		// Closed for every command, including ones this screen ignores. Branches that start a
		// follow-up request reopen the dialog.
		dialog.closeAnimationDialog();
		switch (cmd) {
		case 528:
			ToastView.showToast(R.string.exception_timeout, this);
			break;
		case 531:
			ToastView.showToast(R.string.networkerror, this);
			break;
		case 571: {
			GetUserIdEntity result = b.getParcelable("result");
			// A reply counts as success only with a non-empty user id. Otherwise the server status
			// is shown through `showStatus`.
			if (result != null && !TextUtils.isEmpty(result.getUserId())) {
				loginSuccess(uName, pWord, result);
			} else {
				showStatus(b, cmd);
			}
			break;
		}
		case 572: {
			GetUserIdEntity result = b.getParcelable("result");
			if (result != null && !TextUtils.isEmpty(result.getUserId())) {
				// For third-party accounts the saved name is the platform uid, and the second
				// value is the source code ("1" Sina, "2" QQ) instead of a password.
				loginSuccess(thirdAccount, thirdFrom, result);
			} else {
				// 第三方账号未注册：用平台资料注册绑定
				dialog.showAnimationDialog();
				bundle.clear();
				bundle.putString("Account", thirdAccount);
				bundle.putString("from", thirdFrom);
				bundle.putString("NickName", thirdNickName);
				bundle.putString("HeadUrl", thirdHeadUrl);
				// The nickname and avatar come from the OAuth result saved in `loginThird`.
				sendCMD(574, bundle);
			}
			break;
		}
		case 574: {
			GetUserIdEntity result = b.getParcelable("result");
			if (result != null && !TextUtils.isEmpty(result.getUserId())) {
				loginSuccess(thirdAccount, thirdFrom, result);
			} else {
				showStatus(b, cmd);
			}
			break;
		}
		default:
			break;
		}
		return false;
	}

	/**
	 * 登录成功：保存用户，通知其他界面刷新，关闭登录界面
	 */
	private void loginSuccess(String name, String pass, GetUserIdEntity result) {
		SharePreferenceUtils.getInstance(LoginActivity.this).saveUserInSharePrefrence(name, pass,
				result.getUserId(), result.getCollegeId());
		ToastView.showToast("登录成功", this);
		Intent intent = new Intent(TData.ACTION_LOGIN_THIRD);
		intent.putExtra("type", "1");
		sendBroadcast(intent);
		// Only third-party logins set the nickname or avatar, because `submitMessage` nulls both.
		// So the profile broadcast (type "2") follows the plain type "1" broadcast only in that
		// case.
		if (!TextUtils.isEmpty(thirdNickName) || !TextUtils.isEmpty(thirdHeadUrl)) {
			Intent intent2 = new Intent(TData.ACTION_LOGIN_THIRD);
			intent2.putExtra("type", "2");
			intent2.putExtra("nickName", thirdNickName);
			intent2.putExtra("headUrl", thirdHeadUrl);
			sendBroadcast(intent2);
		}
		finish();
	}

	/**
	 * Shows the message `StatusCodeTools` maps from the numeric status code and the command. The
	 * code string must parse as an int, and nothing is shown when the status is missing or the
	 * mapping is empty.
	 */
	private void showStatus(Bundle b, int cmd) {
		Status status = b.getParcelable("status");
		if (status != null && !TextUtils.isEmpty(status.getCode())) {
			String result1 = StatusCodeTools.stringStates(Integer.parseInt(status.getCode()), cmd);
			if (!TextUtils.isEmpty(result1)) {
				ToastView.showToast(result1, this);
			}
		}
	}

	// 第三方登录
	private void loginThird(final SHARE_MEDIA media, final String from) {
		// QQ needs its QZone SSO handler added to the SDK before authorization, and this is done
		// on every QQ attempt. Sina uses the controller as configured.
		if (media == SHARE_MEDIA.TENCENT) {
			// 添加Qzone平台
			QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(LoginActivity.this, "YOUR_QQ_APP_ID",
					"YOUR_QQ_APP_KEY");
			qZoneSsoHandler.addToSocialSDK();
		}
		mController.doOauthVerify(LoginActivity.this, media, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A uid is required, because it is the account sent to the server. A null bundle
				// or an empty uid counts as a failed authorization.
				if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
					ToastView.showToast("授权失败", LoginActivity.this);
				} else {
					// Saved in fields because the 572 and 574 replies need them later, to save the
					// user or to register the account.
					thirdAccount = value.getString("uid");
					thirdFrom = from;
					thirdNickName = value.getString("screen_name");
					thirdHeadUrl = value.getString("profile_image_url");
					dialog.showAnimationDialog();
					bundle.clear();
					bundle.putString("Account", thirdAccount);
					bundle.putString("from", thirdFrom);
					sendCMD(572, bundle);
				}
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				ToastView.showToast("授权失败", LoginActivity.this);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	/** 友盟SSO授权回调 **/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The SSO handler is looked up by request code. Results for request codes that have no
		// handler are ignored here.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_left_button:
			finish();
			break;
		case R.id.main_right_button:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.login_btn:
			submitMessage();
			break;
		case R.id.index_login_sina:
			// The source sent to the server is the `TData` login constant turned into a string.
			loginThird(SHARE_MEDIA.SINA, String.valueOf(TData.LOGIN_SINA));
			break;
		case R.id.index_login_qq:
			loginThird(SHARE_MEDIA.TENCENT, String.valueOf(TData.LOGIN_QQ));
			break;
		default:
			break;
		}
	}

	/**
	 * Closes this screen when another screen broadcasts `ACTION_FINISH_LOGIN`.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters before the super call, pairing with the registration in `onCreate`.
		unregisterReceiver(finishReceiver);
		super.onDestroy();
	}
}

/*
 * Registers a new account from an email-format username and a password, then hands the user on to
 * profile confirmation. Clicking the right title button runs submitMessage, which validates the
 * fields, passes the password through Utils.encryMd5 and sends command 570. updateUI handles the
 * 570 result. On success it saves the credentials and the returned user id to preferences,
 * broadcasts, and sends command 571 with the same account and hashed password. It then opens
 * ConfirmUserInfoActivity and finishes. The fields uName and pWord are set in submitMessage and
 * read again in updateUI, so a submit must come before its result.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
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
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleCenter;
	private EditText etUserName;
	private EditText etPassword;
	private AnimationDialog dialog = null;
	/**
	 * One bundle is reused for both the 570 and 571 requests, and it is cleared before each fill
	 * so no keys from the earlier request remain.
	 */
	Bundle bundle = new Bundle();
	/**
	 * These hold the values sent with 570; after submitMessage, pWord holds the hashed form, which
	 * is what gets saved and resent.
	 */
	String uName,pWord;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// Shown while a request is pending; updateUI closes it for every command it receives.
		dialog = new AnimationDialog(this, R.style.transceiver_dialog);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RegisterActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
	}

	private void init() {
		titleLeft = (TextView) findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleRight = (TextView) findViewById(R.id.main_right_button);
		titleRight.setText(getResources().getString(R.string.submit));
		titleRight.setTextColor(getResources().getColor(R.color.white));
		titleRight.setOnClickListener(this);
		titleCenter = (TextView) findViewById(R.id.main_center);
		titleCenter.setText(getResources().getString(R.string.register_user));
		etUserName = (EditText) findViewById(R.id.register_username);
		etPassword = (EditText) findViewById(R.id.register_password);
	}

	private void submitMessage(){
		// The checks run in order and only the first failure shows its toast. All of them use
		// trimmed text, so a field holding only spaces counts as empty.
		if(TextUtils.isEmpty(etUserName.getText().toString().trim())){
			ToastView.showToast("用户名不能为空", this);
		}else if(!Utils.checkEmail(etUserName.getText().toString().trim())){
			ToastView.showToast("用户名格式不正确", this);
		}
		else if(TextUtils.isEmpty(etPassword.getText().toString().trim())){
			ToastView.showToast("密码不能为空", this);
		}
		else{
			dialog.showAnimationDialog();
			uName= etUserName.getText().toString().trim();
			pWord= etPassword.getText().toString().trim();
			// Only the encryMd5 result is put in the bundle or stored; the text as typed is not
			// sent from this class.
			pWord=Utils.encryMd5(pWord);
			bundle.clear();
			bundle.putString("Account", uName);
			bundle.putString("Password", pWord);
			sendCMD(570, bundle);
		}
	}
	@Override
	public boolean updateUI(int cmd, Bundle b) {
		dialog.closeAnimationDialog();
		switch (cmd) {
		case 570:
			GetUserIdEntity result=b.getParcelable("result");
			// Success requires both a non-null result and a non-empty user id; anything else falls
			// through to the status branch.
			if(result!=null&&!TextUtils.isEmpty(result.getUserId())){
				SharePreferenceUtils.getInstance(RegisterActivity.this).saveUserInSharePrefrence(uName, pWord, result.getUserId(),"");
				ToastView.showToast("注册成功", this);
				Intent intent = new Intent("com.evrerex.broadcastreceiver.loginThird");
				intent.putExtra("type", "1");
				sendBroadcast(intent);
				// The bundle is refilled with the same account and hash so command 571 can follow
				// directly after a successful registration.
				bundle.clear();
				bundle.putString("Account",uName );
				bundle.putString("Password",pWord);
				sendCMD(571, bundle);
				sendBroadcast(new Intent("com.evrerex.broadcastreceiver.finishActivity"));
				Intent intent2=new Intent(this,ConfirmUserInfoActivity.class);
				// Request code 100 is used, but this activity finishes on the next line, and its
				// onActivityResult only delegates to super.
				startActivityForResult(intent2, 100);
				finish();
			}else{
				Status status=b.getParcelable("status");
				// The status code string is parsed as an int and mapped, together with cmd, to a
				// message; an empty message shows no toast.
				String result1= StatusCodeTools.stringStates(Integer.parseInt(status.getCode()),cmd);
				if(!TextUtils.isEmpty(result1)){
					ToastView.showToast(result1, this);
				}
			}
			break;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View view) {
		// The left title button closes the screen and the right one submits; other ids are
		// ignored.
		switch (view.getId()) {
		case R.id.main_left_button:
			finish();
			break;
		case R.id.main_right_button:
			submitMessage();
			break;
		default:
			break;
		}
	}
}

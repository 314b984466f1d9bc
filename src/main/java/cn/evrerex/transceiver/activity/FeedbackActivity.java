/*
 * Feedback form with a back button, a submit button, a content field, a contact field, and a
 * description taken from the "feedback" intent extra. Submit URL-encodes the content as UTF-8,
 * rejects it if the encoded text is empty or longer than 500 characters, then sends command 556
 * with the contact and encoded content, shows a thanks toast and finishes. Back hides the soft
 * keyboard for both fields before finishing.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	/** 标题 button */
	private TextView titleLeft, titleRight, titleCenter;
	/** 意见反馈 联系方式 内容*/
	private EditText content, contact;
	private TextView feedbackDirections;

	/**
	 * Cleared before each use, so only "contact" and "content" are sent.
	 */
	Bundle b = new Bundle();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		init();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedbackActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FeedbackActivity");
		MobclickAgent.onPause(this);
	}

	private void init() {
		// 设置标题
		titleLeft = (TextView) findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);

		titleRight = (TextView) findViewById(R.id.main_right_button);
		titleRight.setBackgroundResource(R.xml.gren_btn_click);
		titleRight.setText(getResources()
				.getString(R.string.submit));
		titleRight.setTextColor(getResources().getColor(R.color.white));
		titleRight.setOnClickListener(this);

		titleCenter = (TextView) findViewById(R.id.main_center);
		titleCenter.setText(getResources().getString(
				R.string.feedback));
		
		content = (EditText) findViewById(R.id.feedback_content);
		contact = (EditText) findViewById(R.id.feedback_contact);
		feedbackDirections = (TextView) findViewById(R.id.feedback_directions);
		String feedback = getIntent().getStringExtra("feedback");
		feedbackDirections.setText(feedback);
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			// 关闭键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(content.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(contact.getWindowToken(), 0);
			finish();
			break;
		case R.id.main_right_button:
			String textContent = "";
			try {
				// If encoding throws, textContent stays "" and the empty check below stops the
				// submission.
				textContent = URLEncoder.encode(content.getText().toString(),"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Empty input encodes to "" and is rejected. Whitespace-only input is not, because "
			// " encodes to "+++".
			if (TextUtils.isEmpty(textContent)) {
				ToastView.showToast("意见不能为空哦", this);
				break;
			}
			// The limit applies to the encoded text. A Chinese character becomes 9 characters
			// (three %XX groups), so 55 of them (495) pass and 56 (504) are rejected, while plain
			// ASCII letters count one each.
			if(textContent.length()>500){
				ToastView.showToast("意见不能太长哦", this);
				break;
			}
			b.clear();
			// Contact is sent as typed, without encoding, unlike the content.
			b.putString("contact", contact.getText().toString());
			b.putString("content", textContent);
			sendCMD(556, b);
			// The thanks toast and finish() follow sendCMD directly, with no wait for a reply;
			// updateUI here ignores all commands.
			ToastView.showToast("谢谢您的宝贵意见", this);
			finish();
			break;
		default:
			break;
		}
	}

}

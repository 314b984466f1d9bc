/*
 * Lets the user choose up to four labels and returns them as one comma-joined string. onCreate
 * reads the labels that are already chosen from the "tags" extra and a comma-separated list saved
 * under "label" in the "label" preferences. It then sends command 662, and updateUI builds one
 * chip per unique name from the server list plus those saved labels. Tapping a chip, typing text
 * that ends in a comma, or pressing Done passes the name to choosedLabel. choosedLabel adds a
 * white chip to the chosen row and records the name in choosedTagNames; the right title button
 * joins that list and finishes with result code 4.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.TagInfo;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.FlowLayout;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;

import java.util.ArrayList;

/**
 * 添加标签
 */
public class AddLabelActivity extends BaseActivity implements OnClickListener {
	// 获取标签列表的请求参数
	private Bundle b = new Bundle();

	// 标签列表
	private ArrayList<TagInfo> tagInfos;

	// 标签名字列表
	private ArrayList<String> tagNames = new ArrayList<String>();

	// 已选择标签名字列表
	private ArrayList<String> choosedTagNames = new ArrayList<String>();

	// 标签布局
	private FlowLayout fl_label;

	// 编辑框
	private EditText edt_label;

	// 已选择标签布局
	private LinearLayout ll_label;

	// 标签
	private String tags = "";

	// 本地标签
	private SharedPreferences sp;
	/**
	 * The raw comma-separated labels saved on this device, read once in onCreate.
	 */
	private String labels = "";
	/**
	 * The latest text in the input field. dealContent replaces it with a copy that has its spaces
	 * removed, and the Done action reads that copy.
	 */
	private CharSequence s = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addlabel);

		tags = getIntent().getStringExtra("tags");
		sp = getSharedPreferences("label", Context.MODE_PRIVATE);
		labels = sp.getString("label", "");

		init();

		getTagsList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		TextView tv_left = (TextView) findViewById(R.id.main_left_button);
		tv_left.setOnClickListener(this);

		TextView tv_right = (TextView) findViewById(R.id.main_right_button);
		tv_right.setOnClickListener(this);

		edt_label = (EditText) findViewById(R.id.edt_label);
		edt_label.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				AddLabelActivity.this.s = s;
				// Reaching 10 or more characters only shows a tip; the text is neither cut nor
				// blocked.
				if (!TextUtils.isEmpty(s) && s.length() >= 10) {
					ToastView.showToast(R.string.label_length_tip,
							AddLabelActivity.this);
				}
				dealContent();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		edt_label.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Done commits the whole current text as one tag and clears the field.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					// The text is stored with its spaces removed, so typing "my tag" and pressing
					// Done adds "mytag".
					if (!TextUtils.isEmpty(AddLabelActivity.this.s)) {
						choosedLabel(AddLabelActivity.this.s.toString(), null);
						edt_label.setText("");
					}
					return true;
				}
				return false;
			}
		});

		fl_label = (FlowLayout) findViewById(R.id.fl_label);
		fl_label.setDivide(Utils.dip2px(5, this), Utils.dip2px(5, this));
		ll_label = (LinearLayout) findViewById(R.id.ll_label);
	}

	/**
	 * Splits typed text at the first ASCII comma, or at the first full-width comma if there is no
	 * ASCII comma. Everything before the comma becomes a label and the rest goes back into the
	 * field. Because setText fires onTextChanged again, any later commas are handled one at a time
	 * in the same way. For example, "ab,cd" picks "ab" and leaves "cd"; "ab," picks "ab" and
	 * clears the field; ",ab" picks nothing (index 0) and leaves "ab".
	 */
	private void dealContent() {
		if (!TextUtils.isEmpty(s)) {
			s = s.toString().replaceAll(" ", "");
			if (!TextUtils.isEmpty(s)) {
				if (s.length() > 1) {
					if (s.toString().contains(",")
							|| s.toString().contains("，")) {
						int index = 0;
						if (s.toString().contains(",")) {
							index = s.toString().indexOf(",");
						} else if (s.toString().contains("，")) {
							index = s.toString().indexOf("，");
						}
						if (index > 0) {
							choosedLabel(s.subSequence(0, index).toString(), null);
						}
						if (index == s.length() - 1) {
							edt_label.setText("");
						} else {
							edt_label.setText(s.subSequence(index + 1,
									s.length()));
						}
					}
				} else if (s.equals(",") || s.equals("，")) {
					edt_label.setText("");
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt_label.getApplicationWindowToken(), 0);
		switch (v.getId()) {
		case R.id.main_left_button:
			finish();
			break;

		case R.id.main_right_button:
			// This local variable hides the tags field. For the list ["a","b"] the loop builds
			// "a,b", with no comma after the last name.
			String tags = "";
			for (int i = 0; i < choosedTagNames.size(); i++) {
				if (i != choosedTagNames.size() - 1) {
					tags += choosedTagNames.get(i) + ",";
				} else {
					tags += choosedTagNames.get(i);
				}
			}
			Intent intent = new Intent(this, SubtopicReleaseActivity.class);
			intent.putExtra("tags", tags);
			// Result code 4 together with the "tags" extra is what the caller receives; the left
			// button finishes with no result set.
			setResult(4, intent);
			finish();
			break;
		}
	}

	/**
	 * 获取标签列表
	 */
	private void getTagsList() {
		b.clear();
		sendCMD(662, b);
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		switch (cmd) {
		case 662:
			// The saved labels are merged only when the status code is "0" and the server list is
			// not empty. Otherwise the chip area is not rebuilt.
			if ("0".equals(((Status) b.getParcelable("status")).getCode())) {
				// 标签列表
				tagInfos = b.getParcelableArrayList("result");
				if (tagInfos != null && tagInfos.size() > 0) {
					if (!TextUtils.isEmpty(labels)) {
						if (labels.contains(",")) {
							String[] labels_arr = labels.split(",");
							for (int i = 0; i < labels_arr.length; i++) {
								TagInfo tagInfo = new TagInfo();
								tagInfo.setTagName(labels_arr[i]);
								tagInfos.add(tagInfo);
							}
						} else {
							TagInfo tagInfo = new TagInfo();
							tagInfo.setTagName(labels);
							tagInfos.add(tagInfo);
						}
					}
					// Clearing tagNames and the views together keeps the duplicate check in
					// addLabel consistent with what is on screen.
					tagNames.clear();
					fl_label.removeAllViews();
					for (int i = 0; i < tagInfos.size(); i++) {
						TagInfo tagInfo = tagInfos.get(i);
						addLabel(tagInfo.getTagName());
					}
				}
			}
			break;
		}
		return false;
	}

	private void addLabel(String tagName) {
		// Names are unique by exact match, so a saved label that equals a server tag produces only
		// one chip.
		if (!tagNames.contains(tagName)) {
			tagNames.add(tagName);
			final TextView tv_label = new TextView(this);
			final String tagName_temp = tagName;
			tv_label.setText(tagName_temp);
			tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			tv_label.setBackgroundResource(R.drawable.circle_label_nocheck);
			tv_label.setTextColor(getResources().getColor(
					R.color.label_textcolor_nocheck));
			tv_label.setSingleLine(true);
			tv_label.setEllipsize(TextUtils.TruncateAt.END);
			tv_label.setMaxEms(10);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(Utils.dip2px(5, this), 0, 0, 0);
			tv_label.setLayoutParams(params);
			// This is a substring test against the incoming tags string, and a match selects the
			// chip right away.
			if (tags.contains(tagName)) {
				choosedLabel(tagName_temp, tv_label);
			}
			tv_label.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					choosedLabel(tagName_temp, tv_label);
				}
			});

			fl_label.addView(tv_label);
		}
	}

	/**
	 * tv_label is null for typed labels, which have no chip in the flow layout, so there is no
	 * chip style to switch.
	 */
	private void choosedLabel(String tagName, final TextView tv_label) {
		if (!choosedTagNames.contains(tagName)) {
			// The limit is counted from the chosen row's children, so a fifth choice shows a tip
			// and is not added.
			if (ll_label.getChildCount() == 4) {
				ToastView.showToast(R.string.add_label_tip, this);
			} else {
				if (tv_label != null) {
					tv_label.setBackgroundResource(R.drawable.circle_label);
					tv_label.setTextColor(Color.WHITE);
				}
				final String tagName_temp = tagName;
				final TextView tv_choosedLabel = new TextView(this);
				tv_choosedLabel.setText(tagName_temp);
				tv_choosedLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				tv_choosedLabel.setBackgroundResource(R.drawable.circle_label);
				tv_choosedLabel.setTextColor(Color.WHITE);
				tv_choosedLabel.setSingleLine(true);
				tv_choosedLabel.setEllipsize(TextUtils.TruncateAt.END);
				tv_choosedLabel.setMaxEms(10);
				LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(Utils.dip2px(5, this), 0, 0, 0);
				tv_choosedLabel.setLayoutParams(params);
				tv_choosedLabel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removing the chip frees a slot under the four-label limit and puts the
						// flow chip back in its unselected style.
						choosedTagNames.remove(tagName_temp);
						ll_label.removeView(v);
						if (tv_label != null) {
							tv_label.setBackgroundResource(R.drawable.circle_label_nocheck);
							tv_label.setTextColor(getResources().getColor(
									R.color.label_textcolor_nocheck));
						}
					}
				});
				choosedTagNames.add(tagName_temp);
				ll_label.addView(tv_choosedLabel);
			}
		} else {
			// Choosing a name that is already chosen only shows a tip, whether it comes from a tap
			// or from typing.
			ToastView.showToast(R.string.choosed_label, this);
		}
	}
}

/*
 * Shows the new-user profile confirmation screen, where the user enters a nickname, picks a sex
 * and can set a head image. Tapping the portrait opens a camera/gallery chooser. The chosen or
 * captured picture goes to CropImageActivity for a 250×250 crop, and the cropped file path is
 * uploaded with command 621 along with the current user id. Tapping next sends nickname and sex
 * with command 620. updateUI handles both replies: it shows the new portrait when 621 succeeds and
 * opens SearchAllSchoolActivity as request 617 when 620 succeeds. The temporary camera file is
 * deleted when the screen is destroyed.
 */
package cn.evrerex.transceiver.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.UserInfo;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.widget.AlertDialog;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.ToastView;

import com.brasavel.base.BaseActivity;

import java.io.File;

/*******************************************************************************
 * Description: 新用户资料确认画面
 *******************************************************************************/
public class ConfirmUserInfoActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Request codes for onActivityResult: gallery pick, camera capture and crop; the chain runs
	 * pick or capture, then crop, then upload.
	 */
	private static final int RESULT_LOAD_IMAGE = 1;
	private static final int RESULT_CAMERA_IMAGE = 2;
	private static final int RESULT_CROP_IMAGE = 3;

	/**
	 * Directory for the temporary camera capture under the external storage root; both picker
	 * branches create it on demand before launching.
	 */
	public static final String SCHOOL_PICTURE_PATH = Environment
			.getExternalStorageDirectory() + "/xiaochong/picture/";
	/**
	 * A fixed file name, so each capture overwrites the previous one; deleteFile removes this same
	 * file.
	 */
	public static final String SCHOOL_PICTURE_FILENAME = "edit_headImage.jpg";

	/** 用户头像 **/
	private CircleImageView civ_headImage;
	private EditText edt_nickname;
	private TextView tv_male;// 男
	private TextView tv_female;// 女
	private TextView tv_next;// 下一步

	public UserInfo userInfo;

	/**
	 * Holds the decoded cropped image until the 621 reply succeeds, and only then is it shown in
	 * the portrait view.
	 */
	Bitmap bitmap = null;

	private Uri pictureUri;
	private LayoutInflater mInflater;
	private AlertDialog alert = null;

	/**
	 * Reused for both commands 620 and 621; each sender clears it first so keys from the other
	 * command are not sent along.
	 */
	private Bundle bundle = new Bundle();
	private String sex = ""; // 0女 1男

	/**
	 * Path returned by the crop screen under the PATH extra; when it is empty or null, no upload
	 * is sent.
	 */
	private String headImageStr; // 头像存储路径

	/**
	 * Shown when the 620 request is sent and dismissed in updateUI when the 620 reply arrives.
	 */
	private AnimationDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirminfo);

		dialog = new AnimationDialog(ConfirmUserInfoActivity.this,
				R.style.transceiver_dialog);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// init must run after setContentView so that findViewById can resolve the layout's views.
		init();
	}

	/**
	 * Description: 页面初始化
	 */
	private void init() {
		civ_headImage = (CircleImageView) findViewById(R.id.user_head_portrait);
		civ_headImage.setOnClickListener(this);

		edt_nickname = (EditText) findViewById(R.id.edt_nickname);
		edt_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// This runs on every text change, so once the nickname has 10 or more characters
				// the length tip appears again on each further edit. For example, typing an 11th
				// character shows it again.
				if (!TextUtils.isEmpty(s) && s.length() >= 10) {
					ToastView.showToast(R.string.nickname_length_tip,
							ConfirmUserInfoActivity.this);
				}

				// The next button's style only tracks whether the field is empty; the click
				// handler checks emptiness again on its own.
				if (TextUtils.isEmpty(s)) {
					tv_next.setBackgroundResource(R.drawable.confirm_info);
					tv_next.setTextColor(getResources().getColor(R.color.black));

				} else {
					tv_next.setBackgroundResource(R.drawable.confirm_info_choosed);
					tv_next.setTextColor(getResources().getColor(R.color.white));

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		tv_male = (TextView) findViewById(R.id.tv_male);
		tv_female = (TextView) findViewById(R.id.tv_female);
		tv_male.setOnClickListener(this);
		tv_female.setOnClickListener(this);

		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(this);

		// Starts with male highlighted and sex set to "1", the same state as the tv_male click
		// branch, so sex is never empty when next is tapped.
		tv_male.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.edit_male_touch), null, null, null);
		tv_male.setTextColor(getResources().getColor(R.color.fill_color));

		tv_female.setCompoundDrawablesWithIntrinsicBounds(getResources()
				.getDrawable(R.drawable.edit_female), null, null, null);
		tv_female.setTextColor(getResources().getColor(R.color.gray_7));

		sex = "1";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_head_portrait:
			// Builds a fresh chooser dialog whose camera and gallery rows route back into this
			// onClick as camera_Layout and image_Layout.
			alert("头像编辑");
			break;
		case R.id.tv_male:
			tv_male.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.edit_male_touch), null, null, null);
			tv_male.setTextColor(getResources().getColor(R.color.fill_color));

			tv_female.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.edit_female), null, null, null);
			tv_female.setTextColor(getResources().getColor(R.color.gray_7));

			sex = "1";

			break;
		case R.id.tv_female:
			tv_male.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.edit_male), null, null, null);
			tv_male.setTextColor(getResources().getColor(R.color.gray_7));

			tv_female.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.edit_female_touch), null, null,
					null);
			tv_female.setTextColor(getResources().getColor(R.color.fill_color));

			sex = "0";
			break;
		case R.id.tv_next:
			// Only a non-empty nickname reaches submitMessage, which checks it again before
			// sending 620.
			if (!TextUtils.isEmpty(edt_nickname.getText().toString())) {
				submitMessage();
			} else {
				ToastView.showToast(R.string.confirm_info_tip, this);
			}
			break;
		case R.id.camera_Layout:
			// alert is set here because these row ids exist only inside the dialog built by
			// alert().
			alert.dismiss();
			File path2 = new File(SCHOOL_PICTURE_PATH);
			if (!path2.exists()) {
				path2.mkdirs();
			}
			// The camera writes its photo to this file through EXTRA_OUTPUT, and the
			// RESULT_CAMERA_IMAGE branch later reads the same path.
			File out2 = new File(SCHOOL_PICTURE_PATH + SCHOOL_PICTURE_FILENAME);
			pictureUri = Uri.fromFile(out2);
			// Capture is attempted only when external storage is mounted, since the output file
			// lives there.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String action = MediaStore.ACTION_IMAGE_CAPTURE;
				try {
					Intent intent = new Intent(action, null);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
					startActivityForResult(intent, RESULT_CAMERA_IMAGE);
				} catch (Exception e) {
					ToastView.showToast("未找到系统相机程序", this);
				}
			} else {
				ToastView.showToast("没有可用的存储卡", this);
			}
			break;
		case R.id.image_Layout:
			alert.dismiss();
			File path = new File(SCHOOL_PICTURE_PATH);
			if (!path.exists()) {
				path.mkdirs();
			}
			File out = new File(SCHOOL_PICTURE_PATH + SCHOOL_PICTURE_FILENAME);
			pictureUri = Uri.fromFile(out);
			// The pick returns a content URI in the result data, which getPath turns into a file
			// path before cropping.
			try {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, RESULT_LOAD_IMAGE);
			} catch (ActivityNotFoundException e) {
				ToastView.showToast("没有找到照片", this);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Description: 提交昵称 性别
	 */
	private void submitMessage() {
		if (TextUtils.isEmpty(edt_nickname.getText().toString())
				|| TextUtils.isEmpty(sex)) {
			ToastView.showToast("昵称或性别不能为空", this);
		} else {
			dialog.showAnimationDialog();

			bundle.clear();

			// Fields not edited on this screen are sent as empty strings alongside nickname and
			// sex.
			bundle.putString("Signature", "");
			bundle.putString("NickName", edt_nickname.getText().toString());
			bundle.putString("Sex", sex);
			bundle.putString("Birthday", "");
			bundle.putString("ProvinceId", "");
			bundle.putString("CityId", "");
			bundle.putString("CollegeId", "");

			sendCMD(620, bundle);
		}

	}

	/**
	 * 弹出框
	 * 
	 * @param msg
	 */
	private void alert(String msg) {
		View view = mInflater.inflate(R.layout.picture_select_layout, null);
		View headerLayout = view.findViewById(R.id.camera_Layout);
		View menuLayout = view.findViewById(R.id.image_Layout);
		headerLayout.setOnClickListener(this);
		menuLayout.setOnClickListener(this);
		TextView title = (TextView) view.findViewById(R.id.view_title);
		title.setText(msg);
		// Each portrait tap creates a new dialog; the field keeps only the latest one so the row
		// handlers can dismiss it.
		alert = new AlertDialog(this);
		alert.setContextView(view);

		alert.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only OK results drive the pick, crop and upload chain; a cancelled pick or crop leaves
		// the current portrait unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_LOAD_IMAGE:
				Uri uri = data.getData();
				String currentFilePath = getPath(uri);
				// getPath returns null when the URI has no authority, the query returns no DATA
				// column or there are no rows; any of these ends in the not-found toast.
				if (currentFilePath != null && currentFilePath.trim().length() > 0) {

					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("PATH", currentFilePath);
					intent.putExtra("width", 250);
					intent.putExtra("height", 250);
					startActivityForResult(intent, RESULT_CROP_IMAGE);
				} else {
					ToastView.showToast("未在存储卡中找到这个文件", this);
				}
				break;
			case RESULT_CAMERA_IMAGE:
				// The capture result carries no path, so the crop reads the fixed file the camera
				// wrote through EXTRA_OUTPUT.
				Intent intent2 = new Intent(this, CropImageActivity.class);
				intent2.putExtra("PATH", SCHOOL_PICTURE_PATH + SCHOOL_PICTURE_FILENAME);
				intent2.putExtra("width", 250);
				intent2.putExtra("height", 250);
				startActivityForResult(intent2, RESULT_CROP_IMAGE);
				break;
			case RESULT_CROP_IMAGE:
				try {
					headImageStr = data.getStringExtra("PATH");

					// decodeFile returns null for an unreadable file. The upload still goes ahead,
					// but the portrait is not changed when it succeeds.
					bitmap = BitmapFactory.decodeFile(headImageStr);

				} catch (Exception e) {

					e.printStackTrace();
				}

				if (!TextUtils.isEmpty(headImageStr)) {

					// The upload needs the application's user parameter; when it is null nothing
					// is sent and no message is shown.
					UserParameter user = TransceiverApplication.getInstance().getUserParameter();
					if (user != null) {
						bundle.clear();

						bundle.putString("headImage", headImageStr);
						bundle.putString("userid", user.getUserId());

						sendCMD(621, bundle);
					}
				}
				break;
			default:
				break;
			}
		} else {
			// Request 617 is the school screen opened after a successful 620; a non-OK result from
			// it finishes this screen too.
			if (requestCode == 617) {
				finish();
			}
		}
	}

	/**
	 * 通过uri获取路径
	 * 
	 * @param uri
	 * @return 路径
	 */
	public String getPath(Uri uri) {
		String path = null;
		// Returns null unless the URI has a non-blank authority, the query yields a cursor with a
		// DATA column and that cursor has a row; the first row's value is used.
		if (uri.getAuthority() != null && uri.getAuthority().trim().length() != 0) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(uri, projection, null, null, null);
			if (cursor != null) {
				int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);

				if (column_index >= 0 && cursor.moveToFirst()) {
					path = cursor.getString(column_index);
				}
			}
		}
		return path;

	}

	/**
	 * 重置图片大小
	 * 
	 * @param bitmap
	 * @param w
	 * @param h
	 * @return Drawable
	 */
	public static Drawable resizeImage(Bitmap bitmap, int w, int h) {

		Bitmap BitmapOrg = bitmap;

		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		// Each axis is scaled independently as target over source, so the aspect ratio is not
		// kept. For example, a 500×250 bitmap with w=h=250 gets factors 0.5 and 1.0 and becomes
		// 250×250.
		float scaleWidth = (float) newWidth / width;
		float scaleHeight = (float) newHeight / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width,
				height, matrix, true);

		return new BitmapDrawable(resizedBitmap);

	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		switch (cmd) {
		case 620:

			/** 关闭对话框 **/
			dialog.dismiss();

			// Code "0" means success and "-1" gives a generic failure toast. Any other code is
			// mapped through StatusCodeTools, with the reply's description as the fallback.
			Status status = (Status) b.getParcelable("status");
			if (status.getCode().equals("0")) {
				// 清除头像缓存文件
				if (userInfo != null) {
					deleteFile();
				}
				Intent intentSwitch = new Intent();
				intentSwitch.setClass(ConfirmUserInfoActivity.this,
						SearchAllSchoolActivity.class);
				intentSwitch.putExtra("isShowChooseLayout", true);

				// Started for a result so that onActivityResult can finish this screen when it
				// returns with a non-OK result.
				startActivityForResult(intentSwitch, 617);

			} else if (!status.getCode().equals("-1")) {
				String statusCodeStr = StatusCodeTools.stringStates(
						Integer.parseInt(status.getCode()), cmd);
				if (!TextUtils.isEmpty(statusCodeStr)) {
					ToastView.showToast(statusCodeStr, this);
				} else {
					ToastView.showToast(status.getDescription(), this);
				}
			} else {
				ToastView.showToast("修改失败", this);
			}
			break;
		case 621:
			Status status2 = (Status) b.getParcelable("status");
			// On success the bitmap decoded from the crop result replaces the portrait; a null
			// bitmap leaves the old one in place.
			if ("0".equals(status2.getCode())) {
				if (bitmap != null) {
					civ_headImage.setImageBitmap(bitmap);
				}
			} else {

				ToastView.showToast(status2.getDescription(), this);
			}

			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Description: 删除头像缓存文件
	 */
	private void deleteFile() {
		File file = new File(SCHOOL_PICTURE_PATH + SCHOOL_PICTURE_FILENAME);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the capture file however the screen ends, since the 620 success path deletes it
		// only when userInfo is set.
		deleteFile();
		super.onDestroy();
	}

}

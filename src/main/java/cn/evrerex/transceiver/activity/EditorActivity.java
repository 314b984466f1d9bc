/*
 * Edits the signed-in user's profile. initData copies a UserInfo from the launching intent into
 * the text views, and dialogs, pickers and a school-search activity write changes back into
 * userInfo and those views. The head image goes from camera or gallery to a crop activity, then is
 * uploaded with command 621. Save sends the profile fields with command 620 through sendCMD, and
 * the reply comes back in updateUI. State shared across callbacks includes userInfo, sex and
 * pendingSex, the reused bundle, the current alert dialog and one fixed temp picture file, which
 * is deleted when the screen closes.
 */
package cn.evrerex.transceiver.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.CollegeEntity;
import cn.evrerex.transceiver.entity.ProvinceDistrictInfos;
import cn.evrerex.transceiver.entity.SchoolInfos;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.UserInfo;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.widget.AlertDialog;
import cn.evrerex.transceiver.widget.DateTimeDialog;
import cn.evrerex.transceiver.widget.ProvinceDialog;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.RequestType;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.utils.OauthHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 个人资料页
 */
@SuppressLint("NewApi")
public class EditorActivity extends BaseActivity implements View.OnClickListener {
	// 相册
	private static final int RESULT_LOAD_IMAGE = 1;
	// 拍照
	private static final int RESULT_CAMERA_IMAGE = 2;
	// 裁剪
	private static final int RESULT_CROP_IMAGE = 3;
	private TextView birthdayText;
	private ImageView headImage;
	private View viewBirthday;
	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleCenter;
	/**
	 * Progress dialog opened by submitMessage; updateUI closes it at the start of every command
	 * reply, whatever the command.
	 */
	private AnimationDialog dialog = null;
	// 修改昵称
	private TextView etNikeName;
	// 选择学校
	private TextView schoolText;
	// 选择地区
	private TextView provinceText;
	// 选择学校layout
	private View viewSchool;
	// 选择地区layout
	private View viewLocal;
	private View editHeadView;
	private Button btn_exitLogin;
	private TextView bindingSinaDirections;
	private View bindingSina;
	private TextView bindingQQDirections;
	private View bindingQQ;
	// 修改性别
	private TextView tv_sex, tv_signature_value;
	private TextView tv_male, tv_female;
	/**
	 * Assigned in initData, which runs after init, so it is null while views are being looked up.
	 */
	private ImageLoader mImageLoader;
	/* 存放头像目录 */
	public static final String SCHOOL_PICTURE_PATH = Environment.getExternalStorageDirectory() + "/xiaochong/picture/";
	/** 头像图片的文件名 */
	public static final String SCHOOL_PICTURE_FILENAME = "edit_headImage.jpg";
	/**
	 * File URI of the fixed temp picture; both picture branches set it, but only the camera intent
	 * receives it as EXTRA_OUTPUT.
	 */
	private Uri pictureUri;
	private LayoutInflater mInflater;
	/**
	 * Null until the school search returns with request 1000 and result 100; updateUI then writes
	 * its id to preferences after the userInfo college id.
	 */
	private CollegeEntity school;
	// 用户用对象
	public UserInfo userInfo;

	/**
	 * Decoded cropped head image; shown in headImage only after command 621 replies with code "0".
	 */
	Bitmap bitmap = null;
	/**
	 * Shared by submitMessage and the crop upload; both clear it first so keys from one command
	 * are not sent with the other.
	 */
	Bundle bundle = new Bundle();
	String uName = "";
	/**
	 * Committed sex as mapped in initData: "1" shows 男, "0" shows 女; submitMessage sends this
	 * value.
	 */
	String sex = "";
	String pendingSex = "";
	String signature = "";
	/**
	 * Path returned by the crop activity under "PATH"; it stays set after an upload, so a later
	 * crop reply without the extra still passes the emptiness check.
	 */
	private String headImageStr; // 头像地址
	/**
	 * Holds whichever dialog was opened last; each alert method replaces it, and OK handlers and
	 * the picture rows dismiss it through this field.
	 */
	private AlertDialog alert = null;
	static final String DESCRIPTOR = "com.umeng.login";
	/**
	 * One social service keyed by DESCRIPTOR, used by both the Sina and QQ binding flows.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_editor);

		dialog = new AnimationDialog(this, R.style.transceiver_dialog);

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// init must run first, because initBinding and initData write into views that init looks
		// up; reversing the order would dereference null fields.
		init();
		initBinding();
		initData();
	}

	private void initData() {
		mImageLoader = ImageLoader.getIns(this);

		Bundle b = getIntent().getExtras();
		// When the extras carry no "userInfo", a blank UserInfo is created below so submitMessage
		// and the picker callbacks always have an object to write into.
		userInfo = b.getParcelable("userInfo");
		if (userInfo != null) {
			tv_signature_value.setText(userInfo.getSignature());
			etNikeName.setText(userInfo.getNickName());
			birthdayText.setText(userInfo.getBirthday());

			// The region line is shown only with a province name; for example, province "广东" and
			// city "广州" display as "广东省广州".
			if (!TextUtils.isEmpty(userInfo.getProvinceName())) {
				provinceText.setText(userInfo.getProvinceName() + "省" + userInfo.getCityName());
			}
			schoolText.setText(userInfo.getCollegeName());

			// 显示头像
			mImageLoader.display(headImage, userInfo.getHeadUrl(), R.drawable.circle_default_zfx, null);

			// Copied so the sex dialog and submitMessage start from the loaded value; a value
			// other than "1" or "0" leaves tv_sex as laid out.
			sex = userInfo.getSex();

			if ("1".equals(userInfo.getSex())) {
				tv_sex.setText("男");
			} else if ("0".equals(userInfo.getSex())) {
				tv_sex.setText("女");
			}

		} else {
			userInfo = new UserInfo();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking started here is paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("EditorActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("EditorActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Finds the views and makes this activity their click handler; tv_male and tv_female are not
	 * looked up here because they belong to the sex dialog layout inflated in alertSex.
	 */
	private void init() {

		titleLeft = (TextView) findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);

		titleRight = (TextView) findViewById(R.id.main_right_button);
		// The right title button is the save action and leads to submitMessage.
		titleRight.setText(getResources().getString(R.string.save));
		titleRight.setTextColor(getResources().getColor(R.color.white));
		titleRight.setOnClickListener(this);

		titleCenter = (TextView) findViewById(R.id.main_center);
		titleCenter.setText(getResources().getString(R.string.mymessage));

		tv_signature_value = (TextView) findViewById(R.id.tv_signature_value);
		tv_signature_value.setOnClickListener(this);
		
		editHeadView = findViewById(R.id.editor_top_view);
		editHeadView.setOnClickListener(this);

		headImage = (ImageView) findViewById(R.id.editor_image);

		etNikeName = (TextView) findViewById(R.id.edittext_name);
		etNikeName.setOnClickListener(this);

		viewBirthday = findViewById(R.id.editor_view_birth);
		viewBirthday.setOnClickListener(this);

		birthdayText = (TextView) findViewById(R.id.edittext_birthday);

		viewLocal = findViewById(R.id.editor_view_local);
		viewLocal.setOnClickListener(this);
		provinceText = (TextView) findViewById(R.id.text_province);

		viewSchool = findViewById(R.id.editor_view_scool);
		viewSchool.setOnClickListener(this);
		schoolText = (TextView) findViewById(R.id.text_school);

		bindingSina = findViewById(R.id.more_binding_sina);
		bindingSina.setOnClickListener(this);

		bindingQQ = findViewById(R.id.more_binding_qq);
		bindingQQ.setOnClickListener(this);

		bindingSinaDirections = (TextView) findViewById(R.id.more_binding_sine_directions);
		bindingQQDirections = (TextView) findViewById(R.id.more_binding_qq_directions);

		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_sex.setOnClickListener(this);

		btn_exitLogin = (Button) findViewById(R.id.btn_exitLogin);
		btn_exitLogin.setOnClickListener(this);
	}

	// 提交资料修改
	private void submitMessage() {

		dialog.showAnimationDialog();

		// Text is read from the display views, which dialogs update only when their OK is
		// accepted, so an edit cancelled in a dialog is never sent.
		signature = tv_signature_value.getText().toString().trim();
		uName = etNikeName.getText().toString().trim();
		// userInfo is updated before sending so the success broadcast in updateUI carries the new
		// values.
		userInfo.setSignature(signature);
		userInfo.setNickName(uName);
		userInfo.setSex(sex);

		bundle.clear();
		bundle.putString("Signature", signature);
		bundle.putString("NickName", uName);
		bundle.putString("Sex", sex);
		// Birthday, region and college come from userInfo, where the date, province and school
		// pickers stored them; untouched fields are sent as loaded.
		bundle.putString("Birthday", userInfo.getBirthday());
		bundle.putString("ProvinceId", userInfo.getProvinceId());
		bundle.putString("CityId", userInfo.getCityId());
		bundle.putString("CollegeId", userInfo.getCollegeId());
		// The reply comes back through updateUI with cmd 620 and a "status" parcel.
		sendCMD(620, bundle);
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		dialog.closeAnimationDialog();
		switch (cmd) {
		// 528 and 531 only show timeout and network-error toasts; no profile state changes.
		case 528:
			ToastView.showToast(R.string.exception_timeout, this);

			break;
		case 531:
			ToastView.showToast(R.string.networkerror, this);

			break;
		case 620: {

			// 修改资料成功之后发送广播
			Status statusU = b.getParcelable("status");
			// Code "0" means success, "-1" gives a generic failure toast, and any other code must
			// be numeric because it is passed through Integer.parseInt to look up its message.
			if (statusU.getCode().equals("0")) {

				if (userInfo != null) {
					// Stores the edited college id in preferences.
					SharePreferenceUtils.getInstance(this).saveUserInSharePrefrence("", "",
							"", userInfo.getCollegeId());
					// Receivers of this action get type "4" with the updated userInfo parcel.
					Intent intent = new Intent("com.evrerex.broadcastreceiver.loginThird");
					intent.putExtra("type", "4");
					Bundle bundle = new Bundle();
					bundle.putParcelable("userInfo", userInfo);
					intent.putExtras(bundle);
					this.sendBroadcast(intent);

					// The temp head picture is no longer needed once the profile is saved.
					deleteFile();

					// Written after the userInfo college id, so when a school was picked in this
					// session its id is the last value stored.
					if (school != null) {
						SharePreferenceUtils.getInstance(this).saveUserInSharePrefrence("", "",
								"", school.getId());
					}

					// Result code 5 is set on every exit path shown here: success, the left title
					// button and the back key.
					setResult(5);
					this.finish();
				}
			} else if (!statusU.getCode().equals("-1")) {
				String result = StatusCodeTools.stringStates(Integer.parseInt(statusU.getCode()), cmd);
				if (!TextUtils.isEmpty(result)) {
					ToastView.showToast(result, this);
				}

			} else {
				ToastView.showToast("修改失败", this);
			}

			break;
		}

		case 621: {
			Status status = b.getParcelable("status");
			// The new avatar appears only when the upload reports "0" and decoding produced a
			// bitmap; otherwise the old image stays.
			if ("0".equals(status.getCode()) && bitmap != null) {
				headImage.setImageBitmap(bitmap);
			}
			break;
		}
		default:
			break;
		}

		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_left_button:

			// 删除图片
			deleteFile();
			setResult(5);
			this.finish();
			break;
		case R.id.main_right_button:
			submitMessage();
			break;
		// These two ids are in the sex dialog; alertSex registers this activity as their listener,
		// so tv_male and tv_female are set when these cases run.
		case R.id.tv_male:// 设置男
			setMale();
			// pendingSex changes as soon as an option is tapped. sex and tv_sex take it only on OK,
			// and submitMessage sends sex.
			pendingSex = "1";
			break;
		case R.id.tv_female:// 设置女
			setFemale();
			pendingSex = "0";
			break;
		case R.id.editor_top_view:// 修改头像
			alert("头像编辑");
			break;
		case R.id.tv_signature_value:// 个性签名
			alertSignature("个性签名");
			break;
		case R.id.edittext_name:// 昵称
			alertNickname("昵称");
			break;
		case R.id.tv_sex:// 性别
			alertSex("性别");
			break;
		case R.id.editor_view_birth:// 生日
		{
			// DateTimeDialog reports the picked date as a string that must parse as yyyy-MM-dd.
			DateTimeDialog dateTimeDialog = new DateTimeDialog(this, new DataCallBack() {

				@Override
				public void onCallBack(String data) {
					if (!TextUtils.isEmpty(data)) {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						Date curDate = new Date();
						try {
							long selectTime = sdf.parse(data).getTime();
							long nowTime = System.currentTimeMillis();

							// For example "2000-01-01" parses to a past time and is stored, while
							// a date after now shows edit_birthday_tip and keeps the old birthday;
							// a parse failure is only printed, so nothing changes.
							if (selectTime <= nowTime) {
								userInfo.setBirthday(data);
								birthdayText.setText(data);

							} else {
								ToastView.showToast(R.string.edit_birthday_tip, EditorActivity.this);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			dateTimeDialog.show();
		}
			break;
		case R.id.editor_view_scool:
			// The chosen school comes back in onActivityResult under request 1000 with result code
			// 100.
			Intent intent = new Intent(this,SearchAllSchoolActivity.class);
			startActivityForResult(intent, 1000);
		
			break;
		case R.id.editor_view_local:
			ProvinceDialog pp = new ProvinceDialog(this, new ProcinceCallBack() {

				@Override
				public void onCallBack(ProvinceDistrictInfos province, ProvinceDistrictInfos city) {

				
					// The picked province and city go straight into userInfo, but the server sees
					// them only when the user saves.
					userInfo.setProvinceId(province.getProvinceid());
					userInfo.setProvinceName(province.getProvincename());
					userInfo.setCityId(city.getId());
					userInfo.setCityName(city.getName());

					provinceText.setText(province.getProvincename() + "省" + city.getName());
				}
			});
			pp.show();
			break;

		case R.id.more_binding_sina:
			// A tap starts authorization only when the platform is not yet authenticated; for an
			// already bound platform the tap does nothing.
			if (!OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA)) {
				bindingSina();

			}
			break;
		case R.id.more_binding_qq:

			if (!OauthHelper.isAuthenticated(this, SHARE_MEDIA.TENCENT)) {
				bindingQQ();
			}

			break;
		case R.id.btn_exitLogin:
			// An empty stored user name sends the user to LoginActivity; otherwise preferences are
			// cleared and a type "3" broadcast is sent before finishing.
			String userStr = SharePreferenceUtils.getInstance(this).getUserName();
			if (TextUtils.isEmpty(userStr)) {
				Intent inten1 = new Intent(this, LoginActivity.class);
				startActivity(inten1);
				this.finish();
			} else {
				SharePreferenceUtils.getInstance(this).clearSharePrefrence();
				Intent intente = new Intent("com.evrerex.broadcastreceiver.loginThird");
				intente.putExtra("type", "3");
				this.sendBroadcast(intente);
				btn_exitLogin.setText(R.string.more_login);
				this.finish();
			}

			break;
			
		// This row and image_Layout live in the picture dialog built by alert, so alert refers to
		// that dialog when either is tapped.
		case R.id.camera_Layout:
			alert.dismiss();
			File file = new File(SCHOOL_PICTURE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			File file2 = new File(SCHOOL_PICTURE_PATH + SCHOOL_PICTURE_FILENAME);
			// The camera writes to the fixed temp file, and the camera branch of onActivityResult
			// reads that same path for cropping.
			pictureUri = Uri.fromFile(file2);

			// 调用系统相机
			String state = Environment.getExternalStorageState();
			// Without mounted external storage the camera is not started, since its output file
			// lives there.
			if (state.equals(Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
				try {
					// The catch turns a failed camera launch, such as no camera app, into a toast
					// instead of a crash.
					Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);

					startActivityForResult(intent1, RESULT_CAMERA_IMAGE);
				} catch (Exception e) {
					ToastView.showToast("未找到系统相机程序", this);
				}
			} else {
				ToastView.showToast("没有可用的存储卡", this);
			}
			break;
		case R.id.image_Layout:
			alert.dismiss();
			File fileImage = new File(SCHOOL_PICTURE_PATH);
			if (!fileImage.exists()) {
				fileImage.mkdirs();
			}
			File file1 = new File(SCHOOL_PICTURE_PATH + SCHOOL_PICTURE_FILENAME);
			pictureUri = Uri.fromFile(file1);
			try {
				// The gallery intent is not given pictureUri; the picked image path is resolved
				// later by getPath.
				Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(imageIntent, RESULT_LOAD_IMAGE); // 打开相册
			} catch (ActivityNotFoundException e) {
				ToastView.showToast("没有找到照片", this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置男
	 */
	private void setMale() {
		// Only restyles the two dialog options; the committed sex changes in the OK handler of
		// alertSex.
		tv_male.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.edit_male_touch), null,
				null, null);
		tv_male.setTextColor(Color.BLACK);
		tv_female.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.edit_female), null,
				null, null);
		tv_female.setTextColor(Color.parseColor("#dddddd"));
	}

	/**
	 * 设置女
	 */
	private void setFemale() {
		tv_male.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.edit_male), null, null,
				null);
		tv_male.setTextColor(Color.parseColor("#dddddd"));
		tv_female.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.edit_female_touch),
				null, null, null);
		tv_female.setTextColor(Color.BLACK);
	}

	private void initBinding() {
		// Labels reflect the stored authorization when the screen opens; the binding callbacks
		// update them after a later successful authorization.
		if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.SINA)) {
			bindingSinaDirections.setText("已绑定");
		} else {
			bindingSinaDirections.setText("绑定");
		}
		if (OauthHelper.isAuthenticated(this, SHARE_MEDIA.TENCENT)) {
			bindingQQDirections.setText("已绑定");
		} else {
			bindingQQDirections.setText("绑定");
		}
	}

	/**
	 * Builds the head image source dialog; its camera and gallery rows are handled in onClick
	 * through this activity.
	 */
	private void alert(String msg) {
		View view = mInflater.inflate(R.layout.picture_select_layout, null);
		
		View camera= view.findViewById(R.id.camera_Layout);
		View  image= view.findViewById(R.id.image_Layout);
		camera.setOnClickListener(this);
		image.setOnClickListener(this);
		
		TextView title = (TextView) view.findViewById(R.id.view_title);
		title.setText(msg);
		alert = new AlertDialog(this);
		alert.setContextView(view);
		alert.show();
	}
	
	private void alertSignature(String msg) {
		View view = mInflater.inflate(R.layout.edit_signature, null);
		TextView tv_editsure = (TextView) view.findViewById(R.id.view_btn_ok);
		final EditText edt_nickname = (EditText) view.findViewById(R.id.edt_signature);

		tv_editsure.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// An empty signature is refused with a toast and the dialog stays open; any other
				// text replaces the displayed signature.
				String signature = edt_nickname.getText().toString();
				if (signature != null && !"".equals(signature)) {
					tv_signature_value.setText(signature);
					alert.dismiss();
				} else {
					ToastView.showToast("个性签名不能为空！", EditorActivity.this);
				}
			}
		});

		TextView title = (TextView) view.findViewById(R.id.view_title);
		title.setText(msg);
		alert = new AlertDialog(this);
		alert.setContextView(view);
		alert.show();
	}

	private void alertNickname(String msg) {
		View view = mInflater.inflate(R.layout.edit_nickname, null);
		TextView tv_editsure = (TextView) view.findViewById(R.id.view_btn_ok);
		final EditText edt_nickname = (EditText) view.findViewById(R.id.edt_nickname);

		// Prefilled with the current nickname so editing starts from the shown value.
		edt_nickname.setText(etNikeName.getText().toString());
		edt_nickname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Warns on every change while the text has 10 or more characters; it does not cut
				// the text, so an 11th character shows the toast again.
				if (!TextUtils.isEmpty(s) && s.length() >= 10) {
					ToastView.showToast(R.string.nickname_length_tip, EditorActivity.this);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		tv_editsure.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String nickName = edt_nickname.getText().toString();
				// An empty nickname keeps the dialog open; accepted text goes only to etNikeName
				// until submitMessage reads it.
				if (nickName != null && !"".equals(nickName)) {
					etNikeName.setText(nickName);
					alert.dismiss();
				} else {
					ToastView.showToast("昵称不能为空！", EditorActivity.this);
				}
			}
		});

		TextView title = (TextView) view.findViewById(R.id.view_title);
		title.setText(msg);
		alert = new AlertDialog(this);
		alert.setContextView(view);
		alert.show();
	}

	private void alertSex(String msg) {
		View view = mInflater.inflate(R.layout.edit_sex, null);
		TextView tv_editsure = (TextView) view.findViewById(R.id.view_btn_ok);
		tv_male = (TextView) view.findViewById(R.id.tv_male);
		tv_female = (TextView) view.findViewById(R.id.tv_female);
		// Reset on each opening, so a choice left without pressing OK is dropped.
		pendingSex = sex;

		// Highlights the committed option; with sex "" neither option is styled.
		if ("1".equals(sex)) {
			setMale();
		} else if ("0".equals(sex)) {
			setFemale();
		}

		tv_male.setOnClickListener(this);
		tv_female.setOnClickListener(this);

		tv_editsure.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// pendingSex starts from sex, which is "" when userInfo had no sex, so OK is
				// refused until an option is picked.
				if ("".equals(pendingSex)) {
					ToastView.showToast("请选择性别！", EditorActivity.this);
				} else {
					sex = pendingSex;
					if ("1".equals(sex)) {
						tv_sex.setText("男");
					} else if ("0".equals(sex)) {
						tv_sex.setText("女");
					}
					alert.dismiss();
				}
			}
		});

		TextView title = (TextView) view.findViewById(R.id.view_title);
		title.setText(msg);
		alert = new AlertDialog(this);
		alert.setContextView(view);
		alert.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// Head image chain: gallery goes through getPath to crop, camera passes the fixed temp
		// path to crop, and the crop result is decoded and uploaded.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case RESULT_LOAD_IMAGE:
				Uri uri = imageReturnedIntent.getData();
				String currentFilePath = getPath(uri);
				if (currentFilePath != null && currentFilePath.trim().length() > 0) {

					Intent ituserInfo = new Intent(this, CropImageActivity.class);
					ituserInfo.putExtra("PATH", currentFilePath);
					// Both sources ask the crop activity for a 250 by 250 image.
					ituserInfo.putExtra("width", 250);
					ituserInfo.putExtra("height", 250);
					startActivityForResult(ituserInfo, RESULT_CROP_IMAGE);

				} else {
					ToastView.showToast("未在存储卡中找到这个文件", this);
				}
				break;
			case RESULT_CAMERA_IMAGE:
				Intent ituser = new Intent(this, CropImageActivity.class);
				ituser.putExtra("PATH", SCHOOL_PICTURE_PATH + SCHOOL_PICTURE_FILENAME);
				ituser.putExtra("width", 250);
				ituser.putExtra("height", 250);
				startActivityForResult(ituser, RESULT_CROP_IMAGE);
				break;
			case RESULT_CROP_IMAGE:

				try {
					headImageStr = imageReturnedIntent.getStringExtra("PATH");
					// decodeFile returns null for an unreadable file, leaving bitmap null so a
					// later 621 success does not change headImage.
					bitmap = BitmapFactory.decodeFile(headImageStr);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!TextUtils.isEmpty(headImageStr)) {

					UserParameter user = TransceiverApplication.getInstance().getUserParameter();
					// The upload needs the application's UserParameter; without it nothing is sent
					// and the avatar is not changed.
					if (user != null) {
						bundle.clear();
						bundle.putString("headImage", headImageStr);
						bundle.putString("userid", user.getUserId());
						sendCMD(621, bundle);
					}
				}
				break;
			}

		}else if(requestCode==1000&&resultCode==100){
			
			school=imageReturnedIntent.getParcelableExtra("school");
			schoolText.setText(school.getName());
			userInfo.setCollegeId(school.getId());
			userInfo.setCollegeName(school.getName());			
		}

	}

	/**
	 * Maps a content URI to a file path through the MediaStore DATA column; it returns null when
	 * the URI has no authority, the query gives no cursor, the column is missing or the cursor is
	 * empty.
	 */
	public String getPath(Uri uri) {
		String path = null;
		if (uri.getAuthority() != null && uri.getAuthority().trim().length() != 0) {
			String[] projection = {MediaStore.Images.Media.DATA};
			// managedQuery ties the cursor's lifecycle to this activity.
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
	 * 缩放图片
	 * 
	 * @param bitmap
	 * @param w
	 * @param h
	 */
	public static Drawable resizeImage(Bitmap bitmap, int w, int h) {
		Bitmap BitmapOrg = bitmap;
		int width = BitmapOrg.getWidth();
		int height = BitmapOrg.getHeight();
		int newWidth = w;
		int newHeight = h;

		// Each axis is scaled on its own, so aspect ratio is not kept; for example 500 by 250 to
		// 250 by 250 gives factors 0.5 and 1.0.
		float scaleWidth = ((float) newWidth) / (float) width;
		float scaleHeight = ((float) newHeight) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
		return new BitmapDrawable(resizedBitmap);
	}

	// 新浪绑定
	private void bindingSina() {
		mController.doOauthVerify(EditorActivity.this, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Authorization counts as successful only when the result bundle holds a non-empty
				// "uid"; errors and cancels leave the label unchanged.
				if (value == null || TextUtils.isEmpty(value.getString("uid"))) {
					Toast.makeText(EditorActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(EditorActivity.this, "授权成功.", Toast.LENGTH_SHORT).show();
					bindingSinaDirections.setText("已绑定");
				}
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {

			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	// 腾讯绑定

	private void bindingQQ() {
		// 添加Qzone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(EditorActivity.this, "YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		// The QZone handler is registered with the social SDK before verification starts, and each
		// tap builds and registers a new one.
		qZoneSsoHandler.addToSocialSDK();
		mController.doOauthVerify(EditorActivity.this, SHARE_MEDIA.TENCENT, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {

			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {

			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// As with Sina, a non-empty "uid" is what marks success and changes the label to
				// bound.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					Toast.makeText(EditorActivity.this, "授权成功.", Toast.LENGTH_SHORT).show();
					bindingQQDirections.setText("已绑定");
				} else {
					Toast.makeText(EditorActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {

			}
		});

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with result 5 without saving; the temp picture is removed in onDestroy.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(5);
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Removes the single fixed temp picture shared by the camera and crop flows; a missing file is
	 * simply skipped.
	 */
	private void deleteFile() {
		File file = new File(SCHOOL_PICTURE_PATH + SCHOOL_PICTURE_FILENAME);
		if (file.exists()) {
			file.delete();
		}
	}
	
	public  interface SchoolCallBack {
		void onCallBack(SchoolInfos schoolInfos);
	}

	/**
	 * ProvinceDialog passes the chosen province first and the chosen city second.
	 */
	public  interface ProcinceCallBack {
		void onCallBack(ProvinceDistrictInfos province, ProvinceDistrictInfos provinceDistrictInfos);
	}

	/**
	 * DateTimeDialog reports the picked date string through this callback.
	 */
	public  interface DataCallBack {
		void onCallBack(String data);
	}

	@Override
	protected void onDestroy() {
		// Runs on every way out, including the back key, so the temp picture does not outlive the
		// screen.
		deleteFile();
		super.onDestroy();
	}
}

package cn.evrerex.transceiver.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CircleTopicAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.MessageInfo;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.UserInfo;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.utils.DisplayUtils;
import cn.evrerex.transceiver.utils.UserSession;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.TipDialog;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseFragment;
import com.bratenix.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 我
 */
public class MeActivity extends BaseFragment implements View.OnClickListener, XListViewListener {

	private View headerView;
	private View contentView;
	private ImageView userBgImage;
	private ImageView changeSkinView;
	/**
	 * 头像
	 */
	CircleImageView headPortrait;
	/**
	 * 用户昵称
	 */
	TextView userName;
	/**
	 * 私信
	 */
	private TextView userMessageView;
	private TextView messageUnreadView;
	/**
	 * 关注
	 */
	private TextView attentionView;
	private TextView attentionUnreadView;
	/**
	 * 粉丝
	 */
	private TextView fansView;
	private TextView fansUnreadView;
	/**
	 * 帖子
	 */
	private TextView postView;
	private TextView postUnreadView;
	/**
	 * 订阅
	 */
	private TextView subscribeText;
	/**
	 * 收藏
	 */
	private TextView collectText;
	/**
	 * 专辑
	 */
	private TextView albumText;
	/**
	 * 我的预约
	 */
	private TextView appointmentText;

	/**
	 * 收听记录
	 */
	private TextView historyText;

	/**
	 * 已下载
	 */
	private TextView downloadText;

	private View subscribeView;
	private View collectView;
	private View albumView;
	private View appointmentView;
	private View historyView;
	private View downloadView;
	private View feedbackView;

	ImageLoader headLoader;
	private ImageLoader spaceLoader;

	// 主题
	private XListView listView;

	public UserInfo userInfo;

	/**
	 * These hold "" until the first 560 reply arrives.
	 */
	private String friendCount = "";
	private String followerCount = "";
	private String subtopicCount = "";

	private ArrayList messageList;

	private BroadcastReceiver loginReceiver = new LoginReceiver(this);

	private void registerLoginReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.evrerex.broadcastreceiver.loginThird");
		// With the highest priority, this receiver is first in line when the broadcast is sent
		// ordered. It is registered again on every onCreateView.
		intentFilter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(loginReceiver, intentFilter);
	}

	private void initViews() {

		listView = (XListView) contentView.findViewById(R.id.circle_topic_list);
		userBgImage = (ImageView) headerView.findViewById(R.id.me_user_bg);
		loadSkinBackground();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) userBgImage.getLayoutParams();
		if (MainActivity.width != 0) {
			params.width = MainActivity.width;
			// Divides before multiplying, giving a 5:3 box. Example: 1080 / 5 * 3 = 648, and 1082
			// gives the same 648 because the division truncates. A screen width of 0 keeps the
			// layout's own size.
			params.height = params.width / 5 * 3;
			userBgImage.setLayoutParams(params);
		}

		headPortrait = (CircleImageView) headerView.findViewById(R.id.user_head_portrait);
		headPortrait.setOnClickListener(this);
		userName = (TextView) headerView.findViewById(R.id.me_user_name);
		userName.setOnClickListener(this);
		userMessageView = (TextView) headerView.findViewById(R.id.me_user_message);
		messageUnreadView = (TextView) headerView.findViewById(R.id.me_message_unread);
		userMessageView.setOnClickListener(this);
		messageUnreadView.setOnClickListener(this);
		attentionView = (TextView) headerView.findViewById(R.id.me_user_attention);
		attentionUnreadView = (TextView) headerView.findViewById(R.id.me_attention_unread);
		attentionView.setOnClickListener(this);
		attentionUnreadView.setOnClickListener(this);
		fansView = (TextView) headerView.findViewById(R.id.me_user_fans);
		fansUnreadView = (TextView) headerView.findViewById(R.id.me_fans_unread);
		fansView.setOnClickListener(this);
		fansUnreadView.setOnClickListener(this);
		postView = (TextView) headerView.findViewById(R.id.me_user_post);
		postUnreadView = (TextView) headerView.findViewById(R.id.me_post_unread);
		postView.setOnClickListener(this);
		postUnreadView.setOnClickListener(this);

		subscribeView = headerView.findViewById(R.id.me_dingyue);
		subscribeView.setOnClickListener(this);
		subscribeText = (TextView) headerView.findViewById(R.id.me_dingyue_text);

		collectView = headerView.findViewById(R.id.me_shoucang);
		collectView.setOnClickListener(this);
		collectText = (TextView) headerView.findViewById(R.id.me_shoucang_text);

		albumView = headerView.findViewById(R.id.me_zhuanji);
		albumView.setOnClickListener(this);
		albumText = (TextView) headerView.findViewById(R.id.me_zhuanji_text);

		appointmentView = headerView.findViewById(R.id.me_yuyue);
		appointmentView.setOnClickListener(this);
		appointmentText = (TextView) headerView.findViewById(R.id.me_yuyue_text);

		historyView = headerView.findViewById(R.id.me_lishi);
		historyView.setOnClickListener(this);
		historyText = (TextView) headerView.findViewById(R.id.me_lishi_text);

		downloadView = headerView.findViewById(R.id.me_xiazai);
		downloadView.setOnClickListener(this);
		downloadText = (TextView) headerView.findViewById(R.id.me_xiazai_text);

		feedbackView = headerView.findViewById(R.id.me_feedback);
		feedbackView.setOnClickListener(this);

		changeSkinView = (ImageView) headerView.findViewById(R.id.imv_changeskin);
		changeSkinView.setOnClickListener(this);

		// The header has to be added before setAdapter.
		listView.addHeaderView(headerView);
		listView.setPadding(0, -20, 0, 0);
		listView.setHeadViewVisible(false);
		listView.setXListViewListener(this);

		CircleTopicAdapter adapter = new CircleTopicAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.showRefreshing();
	}

	private void loadSkinBackground() {
		// The "more_set"/"skinImagePath" pair is the same one written after a crop. An empty value
		// means no custom skin. A file that fails to decode falls back to the default background.
		// Exceptions are only logged.
		SharedPreferences sp = getActivity().getSharedPreferences("more_set", Context.MODE_PRIVATE);
		String imagePath = sp.getString("skinImagePath", "");
		if (!"".equals(imagePath)) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
				if (bitmap != null) {
					userBgImage.setImageBitmap(bitmap);
				} else {
					userBgImage.setBackgroundResource(R.drawable.me_user_bg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void gotoLogin() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	private void showSkinDialog() {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(R.layout.picture_select_layout, null);
		View mCameraLayout = view.findViewById(R.id.camera_Layout);
		View mImageLayout = view.findViewById(R.id.image_Layout);
		mCameraLayout.setOnClickListener(this);
		mImageLayout.setOnClickListener(this);
		TextView title = (TextView) view.findViewById(R.id.view_title);
		title.setText(R.string.change_skin);

		pictureSelectDialog = new TipDialog(getActivity());
		pictureSelectDialog.setCustomView(view);
		pictureSelectDialog.show();
	}

	private TipDialog pictureSelectDialog;
	private Uri photoUri;
	/**
	 * Built once, when the class loads.
	 */
	public static final String pictureDir = Environment.getExternalStorageDirectory() + "/xiaochong/picture/";


	/**
	 * Returns null when the URI has no authority, or the media query gives no cursor, data column
	 * or row, and the caller treats that as a missing file. Otherwise the first row gives the file
	 * path. managedQuery leaves the cursor to the activity.
	 */
	public String getImagePath(Uri contentUri) {
		String path = null;
		String authority = contentUri.getAuthority();
		if (null != authority && authority.trim().length() != 0) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index != -1 && cursor.moveToFirst()) {
				path = cursor.getString(column_index);
			}
		}
		return path;
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh reloads only the user info. The 560 reply ends the refresh animation.
		loadData(1);
		listView.updateRefreshTime();
	}

	/**
	 * flag: 1 获取用户信息
	 */
	public void loadData(int flag) {
		switch (flag) {
		case 1:
			UserParameter u = TransceiverApplication.getInstance().getUserParameter();
			if (u != null) {
				// params is one shared Bundle. It is cleared before each command so keys from an
				// earlier command are not sent along.
				params.clear();
				params.putString("Uid", u.getUserId());
				sendCMD(560, params);

			}
			break;
		case 2:
			params.clear();
			params.putString("pindex", "1");
			params.putString("pageSize", "4");
			sendCMD(573, params);
			break;
		case 3:
			params.clear();
			params.putString("pageIndex", "1");
			params.putString("pageSize", "6");
			sendCMD(561, params);
			break;
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Request codes: 1 is a gallery pick, 2 is a camera shot and 3 is the crop result.
			// Both 1 and 2 feed the crop screen, which answers with code 3.
			switch (requestCode) {
			case 1:
				String path = getImagePath(data.getData());
				if (path != null && path.trim().length() > 0) {
					Intent intent = new Intent(getActivity(), CropImageActivity.class);
					intent.putExtra("PATH", path);
					// 720 x 432 is the same 5:3 ratio as the header image, since 720 / 5 * 3 =
					// 432.
					intent.putExtra("width", 720);
					intent.putExtra("height", 432);
					intent.putExtra("scale", 0.6f);
					startActivityForResult(intent, 3);
				} else {
					ToastUtil.show(R.string.no_found_file, getActivity());
				}
				break;
			case 2:
				Intent intent = new Intent(getActivity(), CropImageActivity.class);
				// The camera was told to write to this fixed file, so the path is built here and
				// not read from the returned intent.
				intent.putExtra("PATH", pictureDir + "me_skin.jpg");
				intent.putExtra("width", 720);
				intent.putExtra("height", 432);
				intent.putExtra("scale", 0.6f);
				startActivityForResult(intent, 3);

				break;
			case 3:
				try {
					// The crop screen returns the output file in the "PATH" extra. A decode
					// failure is only logged, and skinBitmap keeps its previous value.
					skinImagePath = data.getStringExtra("PATH");
					skinBitmap = BitmapFactory.decodeFile(skinImagePath);						
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The path is saved locally before the server answers. The header image changes
				// only when the 643 reply carries code "0".
				if (!TextUtils.isEmpty(skinImagePath)) {
					SharedPreferences sharedPreferences = getActivity().getSharedPreferences("more_set", Context.MODE_PRIVATE);
					sharedPreferences.edit().putString("skinImagePath", skinImagePath).commit();
					params.clear();
					params.putString("spaceBg", skinImagePath);
					sendCMD(643, params);
				}
				
				break;
			}
		}
	}

	String skinImagePath;
	Bitmap skinBitmap = null;
	Bundle params = new Bundle();

	@Override
	public void onClick(View view) {
		// The editor exists only once a 560 reply has set userInfo. The same reply fills the three
		// counts, so a tap never saves the initial empty strings. Each user id gets its own
		// preferences file, so each account keeps its own baseline.
		SharedPreferences.Editor editor = null;
		Intent intent = new Intent();
		if(userInfo != null){
			editor = getActivity().getSharedPreferences(userInfo.getId(),Context.MODE_PRIVATE).edit();
		}
		switch (view.getId()) {
		case R.id.me_shoucang: // 收藏
			if (DisplayUtils.isLoggedIn(getActivity())) {
				intent.setClass(getActivity(), MyCollectionActivity.class);
				startActivity(intent);
			} else {
				gotoLogin();
			}
			break;
		case R.id.me_user_attention: // 关注
		case R.id.me_attention_unread:
			if (DisplayUtils.isLoggedIn(getActivity())) {
				UserParameter u = TransceiverApplication.getInstance().getUserParameter();
				if (u != null) {
					attentionUnreadView.setVisibility(View.GONE);
					if(editor != null){
						editor.putString("friendCount",friendCount);
						editor.commit();
					}
					intent.setClass(getActivity(), AttentionActivity.class);
					intent.putExtra("uid", u.getUserId());
					intent.putExtra("des", getResources().getString(R.string.me_myattention));
					startActivity(intent);
				}
			} else {
				gotoLogin();
			}
			break;
		case R.id.me_user_fans: // 粉丝
		case R.id.me_fans_unread:
			if (DisplayUtils.isLoggedIn(getActivity())) {
				UserParameter u = TransceiverApplication.getInstance().getUserParameter();
				if (u != null) {
					fansUnreadView.setVisibility(View.GONE);
					if(editor != null){
						editor.putString("followerCount",followerCount);
						editor.commit();
					}
					intent.setClass(getActivity(), FansActivity.class);
					intent.putExtra("uid", u.getUserId());
					intent.putExtra("des", getResources().getString(R.string.me_myfans));
					startActivity(intent);
				}
			} else {
				gotoLogin();
			}
			break;
		case R.id.user_head_portrait: // 头像
		case R.id.me_user_name: // 昵称
			if (DisplayUtils.isLoggedIn(getActivity())) {
				intent.setClass(getActivity(), EditorActivity.class);
				Bundle bundle = new Bundle();
				if(userInfo != null){
					bundle.putParcelable("userInfo", userInfo);
				}
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.me_user_message: // 消息
		case R.id.me_message_unread:
			// Opens without a login check. messageList is whatever the last non-empty 579 reply
			// held, and is null before one arrives.
			intent.setClass(getActivity(), MessageActivity.class);
			intent.putParcelableArrayListExtra("messageList",messageList);
			startActivity(intent);
			break;
		case R.id.me_user_post: // 帖子
		case R.id.me_post_unread:
			if (DisplayUtils.isLoggedIn(getActivity())) {
				UserParameter u = TransceiverApplication.getInstance().getUserParameter();
				if (u != null) {
					postUnreadView.setVisibility(View.GONE);
					if(editor != null){
						editor.putString("subtopicCount",subtopicCount);
						editor.commit();
					}
					intent.setClass(getActivity(), MySubtopicActivity.class);
					intent.putExtra("uid", u.getUserId());
					startActivity(intent);
				}
			} else {
				gotoLogin();
			}
			break;
		case R.id.imv_changeskin: // 设置背景图片
			showSkinDialog();
			break;
		case R.id.me_dingyue: // 订阅电台
			if (DisplayUtils.isLoggedIn(getActivity())) {
				UserParameter u = TransceiverApplication.getInstance().getUserParameter();
				if (u != null) {
					intent.setClass(getActivity(), MySubscriptionActivity.class);
					intent.putExtra("uid", u.getUserId());
					intent.putExtra("des", getResources().getString(R.string.me_mysubscription));
					startActivity(intent);
				}
			} else {
				gotoLogin();
			}
			break;
		case R.id.me_zhuanji:
			if (DisplayUtils.isLoggedIn(getActivity())) {
				UserParameter u = TransceiverApplication.getInstance().getUserParameter();
				if (u != null) {
					intent.setClass(getActivity(),MyTopicAlbumActivity.class);
					intent.putExtra("uid", u.getUserId());
					intent.putExtra("des", getResources().getString(R.string.me_mytopicalbum));
					startActivity(intent);
				}
			} else {
				gotoLogin();
			}

			break;
		case R.id.me_yuyue:
			if (DisplayUtils.isLoggedIn(getActivity())) {
				intent.setClass(getActivity(), AppointmentActivity.class);
				startActivity(intent);
			} else {
				gotoLogin();
			}
			break;
		case R.id.me_lishi:
			intent.setClass(getActivity(), ListeningRecordsActivity.class);
			startActivity(intent);
			break;
		case R.id.me_xiazai:
			intent.setClass(getActivity(), LocalDownLoadActivity.class);
			startActivity(intent);
			break;
		case R.id.me_feedback:
			intent.setClass(getActivity(), FeedbackActivity.class);
			startActivity(intent);
			break;

		case R.id.camera_Layout:
			pictureSelectDialog.dismiss();
			// The directory must exist before the camera writes into it.
			File dir = new File(pictureDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			photoUri = Uri.fromFile(new File(pictureDir + "me_skin.jpg"));
			// The camera is launched only while external storage is mounted, because the photo is
			// written under pictureDir.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				try {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
					startActivityForResult(cameraIntent, 2);
				} catch (Exception e) {
					ToastUtil.show(R.string.no_camara, getActivity());
				}
			} else {
				ToastUtil.show(R.string.no_envir, getActivity());
			}
			break;
		case R.id.image_Layout:
			pictureSelectDialog.dismiss();
			try {
				Intent albumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(albumIntent, 1);
			} catch (ActivityNotFoundException e) {
				ToastUtil.show(R.string.no_found_pic, getActivity());
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.activity_me_old, null);
		headerView = inflater.inflate(R.layout.me_header, null);
		headLoader = new ImageLoader(getActivity(), null);
		spaceLoader = new ImageLoader(getActivity(), null);
		initViews();
		registerLoginReceiver(getActivity());
		return contentView;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(loginReceiver);
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Only the camera's file is removed. The saved skin path is left in the preferences.
		File picFile = new File(pictureDir + "me_skin.jpg");
		if (picFile.exists())
			picFile.delete();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MeActivity");
	}

	/**
	 * Every resume reloads the user info, requests 573 (page 1, size 4) and 561 (page 1, size 6),
	 * and asks for the message list with 579.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MeActivity");
		loadData(1);
		loadData(2);
		loadData(3);
		sendCMD(579);
	}

	@Override
	public boolean updateUI(int commandId, Bundle data) {
		switch (commandId) {
		case 528:
			ToastUtil.show(R.string.exception_timeout, getActivity());
			break;
		case 531:
			ToastUtil.show(R.string.networkerror, getActivity());
			break;
		case 560:
			// Ends both list animations whatever the reply holds.
			listView.stopRefresh();
			listView.stopLoadMore();
			ArrayList userInfos = data.getParcelableArrayList("result");
			if (userInfos != null && userInfos.size() > 0) {
				// The list is untyped, so the first element is checked before the cast.
				if (userInfos.get(0) instanceof UserInfo) {
					userInfo = (UserInfo) userInfos.get(0);
					UserSession.getInstance(getActivity()).saveUserInfo("", "", "", userInfo.getCollegeid());// 存学校id
					// A logged-in user gets the server head and background images. Otherwise the
					// default head, the default nickname and the locally saved skin are shown.
					if (DisplayUtils.isLoggedIn(getActivity())) {
						headLoader.display(userInfo.getHeadurl(), headPortrait, R.drawable.default_head_portrait, null);
						spaceLoader.display(userInfo.getSpaceimgurl(), userBgImage, R.drawable.me_user_bg, null);
						userName.setText(userInfo.getNickname());
					} else {
						headLoader.display("", headPortrait, R.drawable.default_head_portrait, null);
						userName.setText(getResources().getString(R.string.me_nickname));
						loadSkinBackground();
					}
					friendCount = userInfo.getFriendcount();
					followerCount = userInfo.getFollowercount();
					subtopicCount = userInfo.getSubtopiccount();
					SharedPreferences sharedPreferences =  getActivity().getSharedPreferences(userInfo.getId(),Context.MODE_PRIVATE);
					String oldFriendCount = sharedPreferences.getString("friendCount","0");
					String oldFollowerCount = sharedPreferences.getString("followerCount","0");
					String oldSubtopicCount = sharedPreferences.getString("subtopicCount","0");
					// Empty counts become "0" before the comparison, so they match the "0" default
					// of a preference never written.
					if(TextUtils.isEmpty(friendCount)){
						friendCount = "0";
					}
					if(TextUtils.isEmpty(followerCount)){
						followerCount = "0";
					}
					if(TextUtils.isEmpty(subtopicCount)){
						subtopicCount = "0";
					}
					// A badge shows only when the server count differs from the count saved when
					// the user last opened that list, and the count is not "0". Example: saved
					// "3", server "5" makes the badge visible. Tapping the entry saves "5" and
					// hides it until the count changes again.
					if(oldFriendCount.equals(friendCount) || "0".equals(friendCount)){
						attentionUnreadView.setVisibility(View.GONE);
					}else{
						attentionUnreadView.setVisibility(View.VISIBLE);
					}
					if(oldFollowerCount.equals(followerCount) || "0".equals(followerCount)){
						fansUnreadView.setVisibility(View.GONE);
					}else{
						fansUnreadView.setVisibility(View.VISIBLE);
					}
					if(oldSubtopicCount.equals(subtopicCount) || "0".equals(subtopicCount)){
						postUnreadView.setVisibility(View.GONE);
					}else{
						postUnreadView.setVisibility(View.VISIBLE);
					}
					attentionView.setText("关注 " + friendCount);
					fansView.setText("粉丝 " + followerCount);
					postView.setText("帖子 " + subtopicCount);
					subscribeText.setText(getResources().getString(R.string.album_like) + "   " + userInfo.getSubscribecount());
					collectText.setText(getResources().getString(R.string.radio_play_favorite) + "   " + userInfo.getCollectioncount());
					albumText.setText(getResources().getString(R.string.search_album) + "   " + userInfo.getAlbumcount());
				}
			} else {
				headLoader.display("", headPortrait, R.drawable.default_head_portrait, null);
				userName.setText(getResources().getString(R.string.me_nickname));
				loadSkinBackground();
			}

			break;

		case 579:
			ArrayList messages = data.getParcelableArrayList("result");
			if (messages != null && messages.size() > 0) {
				messageList = messages;
				if (messages.get(0) instanceof MessageInfo) {
					MessageInfo msgInfo = (MessageInfo) messages.get(0);
					String messageId = msgInfo.getId();
					if(!TextUtils.isEmpty(messageId)){
						// The newest message id is stored as soon as the badge is shown. The next
						// 579 reply with the same newest id hides the badge whether or not the
						// message list was opened.
						if(messageId.equals(UserSession.getInstance(getActivity()).getLastMessageId())){
							messageUnreadView.setVisibility(View.INVISIBLE);
						}else{
							messageUnreadView.setVisibility(View.VISIBLE);
							UserSession.getInstance(getActivity()).setLastMessageId(msgInfo.getId());
						}
					}
					
				}
			}
			break;
		case 643:
			ArrayList results = data.getParcelableArrayList("result");
			if (results != null && results.size() > 0) {
				Status status = (Status) results.get(0);
				ToastUtil.show(status.getDescription(), getActivity());
				// The status description is shown as a toast whatever the code.
				if (status.getCode().equals("0")) {
					if(skinBitmap != null){
						userBgImage.setImageBitmap(skinBitmap);
					}
				}
			}
			break;

		default:
			break;
		}
		return false;
	}


	/**
	 * 登录、退出、修改资料后刷新用户信息
	 */
	private static class LoginReceiver extends BroadcastReceiver {
		private MeActivity meActivity;

		LoginReceiver(MeActivity meActivity) {
			this.meActivity = meActivity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (meActivity.getActivity() == null) {
				return;
			}
			meActivity.userInfo = null;
			meActivity.loadData(1);
		}
	}
}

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
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.AlertDialog;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * 我：用户信息 离线下载 意见反馈 换肤
 */
public class MeFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener
{
	private View view;
	private View mView;
	private XListView listView;
	/** 背景图 **/
	private ImageView userBg;
	/** 头像 **/
	private CircleImageView userHeadPortrait;
	/** 名称 **/
	private TextView userName;
	/** 消息 **/
	private TextView userMessage;
	private TextView me_message_value;
	private TextView messageUnread; 
	/** 关注 **/
	private TextView userAttention;
	private TextView me_attention_value;
	private TextView attentionUnread;
	/** 粉丝 **/
	private TextView userFans;
	private TextView me_fans_value;
	private TextView fansUnread;
	/** 帖子 **/
	private TextView userPost;
	private TextView postUnread;
	/** 订阅 **/
	private View dingyue;
	private TextView dingyueText;
	/** 收藏 **/
	private View shoucang;
	private TextView shoucangText;
	/** 专辑 **/
	private View zhuanji;
	private TextView zhuanjiText;
	/** 预约 **/
	private View yuyue;
	private TextView yuyueText; 
	/** 历史 **/
	private View lishi;
	private TextView lishiText;
	/** 下载 **/
	private View xiazai;
	private TextView xiazaiText;
	/** 反馈 **/
	private View meFeedback;
	private ImageView imv_changeskin;

	private Bundle b = new Bundle();
	public UserInfo userInfo;
	private ImageLoader mImageLoader; 
	private ImageLoader spaceBgImageLoader;

	private AlertDialog dialog;
	public static final String ME_PICTURE_PATH = Environment.getExternalStorageDirectory() + "/xiaochong/picture/";
	public final static String ME_PICTURE_FILENAME = "me_skin.jpg";
	private Uri pictureUri;
	private int width;

	private static final int RESULT_LOAD_IMAGE = 1;
	private static final int RESULT_CAMERA_IMAGE = 2;
	private static final int RESULT_CROP_IMAGE = 3;
	public static final int RESULT_LOGIN_PAGE = 4;
	public static final int RESULT_EDIT_PAGE = 5;
	
	Bitmap bitmap = null;
	private String skinImageStr;

	// 关注数
	private String friendCount = "";
	// 粉丝数
	private String followerCount = "";
	// 帖子数
	private String subtopicCount = "";
	
	// 消息列表
	private ArrayList<Parcelable> messageList;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.activity_me, container, false);
		mView = inflater.inflate(R.layout.me_header, null);
		mImageLoader = ImageLoader.getIns(getActivity());
		// 背景图
		spaceBgImageLoader = ImageLoader.getIns(getActivity());

		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		
		init();
		registerRec(getActivity());
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("MeActivity");
		if (userInfo == null)
		{
			send(2);
			send(3);
			sendCMD(579);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("MeActivity");
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		unRegisterRec(getActivity());
	}
	
	private void init()
	{
		listView = (XListView) view.findViewById(R.id.circle_topic_list);
		userBg = (ImageView) mView.findViewById(R.id.me_user_bg);
		
		setUserBg();
		
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) userBg.getLayoutParams(); // 取背景图当前的布局参数
		if (MainActivity.width != 0)
		{
			linearParams.width = MainActivity.width;// 宽设为屏幕宽
			int width = MainActivity.width;
			linearParams.height = (width / 5) * 3;// 高设为宽的3/5
			userBg.setLayoutParams(linearParams); // 应用布局参数到背景图
		}

		userHeadPortrait = (CircleImageView) mView.findViewById(R.id.user_head_portrait);
		userHeadPortrait.setOnClickListener(this);
		userName = (TextView) mView.findViewById(R.id.me_user_name);
		userName.setOnClickListener(this);
		userMessage = (TextView) mView.findViewById(R.id.me_user_message);
		me_message_value = (TextView) mView.findViewById(R.id.me_message_value);
		messageUnread = (TextView) mView.findViewById(R.id.me_message_unread); 
		userMessage.setOnClickListener(this); 
		me_message_value.setOnClickListener(this); 
		messageUnread.setOnClickListener(this); 
		userAttention = (TextView) mView.findViewById(R.id.me_user_attention);   
		me_attention_value = (TextView) mView.findViewById(R.id.me_attention_value);
		attentionUnread = (TextView) mView.findViewById(R.id.me_attention_unread);
		userAttention.setOnClickListener(this);  
		me_attention_value.setOnClickListener(this);
		attentionUnread.setOnClickListener(this);

		userFans = (TextView) mView.findViewById(R.id.me_user_fans);
		me_fans_value = (TextView) mView.findViewById(R.id.me_fans_value);
		fansUnread = (TextView) mView.findViewById(R.id.me_fans_unread);
		userFans.setOnClickListener(this); 
		me_fans_value.setOnClickListener(this);
		fansUnread.setOnClickListener(this); 

		userPost = (TextView) mView.findViewById(R.id.me_user_post); 
		postUnread = (TextView) mView.findViewById(R.id.me_post_unread);
		userPost.setOnClickListener(this); 
		postUnread.setOnClickListener(this);
		
		dingyue = mView.findViewById(R.id.me_dingyue);
		dingyue.setOnClickListener(this);
		dingyueText = (TextView) mView.findViewById(R.id.me_dingyue_text); 

		shoucang = mView.findViewById(R.id.me_shoucang);
		shoucang.setOnClickListener(this);
		shoucangText = (TextView) mView.findViewById(R.id.me_shoucang_text); 

		zhuanji = mView.findViewById(R.id.me_zhuanji);
		zhuanji.setOnClickListener(this);
		zhuanjiText = (TextView) mView.findViewById(R.id.me_zhuanji_text); 
		
		yuyue = mView.findViewById(R.id.me_yuyue);
		yuyue.setOnClickListener(this);
		yuyueText = (TextView) mView.findViewById(R.id.me_yuyue_text); 
		
		lishi = mView.findViewById(R.id.me_lishi);
		lishi.setOnClickListener(this);
		lishiText = (TextView) mView.findViewById(R.id.me_lishi_text); 
		
		xiazai = mView.findViewById(R.id.me_xiazai);
		xiazai.setOnClickListener(this);
		xiazaiText = (TextView) mView.findViewById(R.id.me_xiazai_text); 

		meFeedback = mView.findViewById(R.id.me_feedback);
		meFeedback.setOnClickListener(this);

		imv_changeskin = (ImageView) mView.findViewById(R.id.imv_changeskin);
		imv_changeskin.setOnClickListener(this);

		listView.addHeaderView(mView);  
		listView.normalHeadView(); 
		listView.setPadding(0, -2, 0, 0);
		listView.setHeadViewVisible(false);
		listView.setOnRefreshListener(this); 
		CircleTopicAdapter circleTopicAdapter = new CircleTopicAdapter(getActivity()); 
		listView.setAdapter(circleTopicAdapter);
		if (userInfo == null && Utils.isLogin(getActivity()))
		{
			listView.startRefresh();
		}
		else
		{
			setUserInfo();
		}
	}

	private void setUserBg()
	{
		String skinImagePath = getActivity().getSharedPreferences("more_set", android.content.Context.MODE_PRIVATE).getString("skinImagePath", "");

		if (!"".equals(skinImagePath))
		{
			try
			{
				Bitmap bitmap = BitmapFactory.decodeFile(skinImagePath);
				if (bitmap != null)
				{
					userBg.setImageBitmap(bitmap);
				}
				else
				{
					userBg.setBackgroundResource(R.drawable.me_user_bg);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onRefresh()
	{
		send(1);
		listView.hideLoadMore();
	}

	@Override
	public void onLoadMore()
	{
	}
 
	public void send(int type)
	{
		switch (type)
		{
			case 1:
				UserParameter userParameter = TransceiverApplication.getInstance().getUserParameter();
				if (userParameter != null)
				{
					b.clear();
					b.putString("Uid", userParameter.getUserId());
					sendCMD(560, b);
				}
				break;
			case 2:
				b.clear();
				b.putString("pageIndex", "1");
				b.putString("pageSize", "4");
				sendCMD(573, b);
				break;
			case 3:
				b.clear();
				b.putString("pageIndex", "1");
				b.putString("pageSize", "6");
				sendCMD(561, b);
				break;
			default:
				break;
		}

	}

	@Override
	public boolean updateUI(int code, Bundle bundle)
	{
		switch (code)
		{
			case 560:
				listView.stopLoadMore();
				listView.stopRefresh();
				String uid = bundle.getString("Uid");
				UserParameter userParameter = TransceiverApplication.getInstance().getUserParameter();
				if (userParameter != null && uid.equals(userParameter.getUserId()))
				{
					userInfo = (UserInfo) bundle.getParcelable("result");
					setUserInfo();
				}
				break;
			case 579:
				ArrayList<Parcelable> result = bundle.getParcelableArrayList("result");
				if(result != null && result.size() > 0)
				{
					messageList = result;
					
					if(result.get(0) instanceof MessageInfo)
					{
						MessageInfo mi = (MessageInfo)result.get(0);
						String id = mi.getId();
						
						if(!TextUtils.isEmpty(id))
						{
							if(id.equals(SharePreferenceUtils.getInstance(getActivity()).getMessageId()))
							{
								messageUnread.setVisibility(View.INVISIBLE);
							}
							else
							{
								messageUnread.setVisibility(View.VISIBLE);
								
								SharePreferenceUtils.getInstance(getActivity()).setMessageId(mi.getId());
							}
						}
					}
				}
				break;
			case 643:
				Status status = (Status) bundle.getParcelable("status");
				if (status.getCode().equals("0"))
				{
					if(bitmap!=null)
					{
						userBg.setImageBitmap(bitmap);
					}
				}
				break;
			default:
				break;
		}
		return false;
	}

	private void setUserInfo()
	{
		if (userInfo != null)
		{
			UserParameter userParameter = TransceiverApplication.getInstance().getUserParameter();
			if(userParameter==null || userParameter.getUserId().equals(userInfo.getUserId()))
			{
				SharePreferenceUtils.getInstance(getActivity()).saveUserInSharePrefrence("", "", "", userInfo.getCollegeId());
				
				if (Utils.isLogin(getActivity()))
				{
					mImageLoader.display(userHeadPortrait, userInfo.getHeadUrl(), R.drawable.circle_default_zfx, null);
					spaceBgImageLoader.display(userBg, userInfo.getSpaceImgUrl(), R.drawable.me_user_bg, null);
					userName.setText(userInfo.getNickName());
				}
				else
				{
					mImageLoader.display(userHeadPortrait, "", R.drawable.circle_default_zfx, null);
					userName.setText(getResources().getString(R.string.me_nickname));
					setUserBg();
				}
	 
				friendCount = userInfo.getFriendCount();
				followerCount = userInfo.getFollowerCount();
				subtopicCount = userInfo.getSubtopicCount();
	
				SharedPreferences sp  = getActivity().getSharedPreferences(userInfo.getUserId(),Context.MODE_PRIVATE);  
				String friendCount_before = sp.getString("friendCount", "0");
				String followerCount_before = sp.getString("followerCount", "0");
				String subtopicCount_before = sp.getString("subtopicCount", "0");
	
				if(TextUtils.isEmpty(friendCount)){
					friendCount = "0";
				}
				if(TextUtils.isEmpty(followerCount)){
					followerCount = "0";
				}
				if(TextUtils.isEmpty(subtopicCount)){
					subtopicCount = "0";
				}
				
				if(friendCount_before.equals(friendCount)||"0".equals(friendCount))
				{
					attentionUnread.setVisibility(View.GONE);
				}
				else
				{
					attentionUnread.setVisibility(View.VISIBLE);
				}
				if(followerCount_before.equals(followerCount)||"0".equals(followerCount))
				{
					fansUnread.setVisibility(View.GONE);
				}
				else
				{
					fansUnread.setVisibility(View.VISIBLE);
				}
				if(subtopicCount_before.equals(subtopicCount)||"0".equals(subtopicCount))
				{
					postUnread.setVisibility(View.GONE);
				}
				else
				{
					postUnread.setVisibility(View.VISIBLE);
				}
				
				
				me_attention_value.setText(friendCount);
				me_fans_value.setText(followerCount);

				dingyueText.setText(getResources().getString(R.string.album_like)+"   "+userInfo.getSubscribeCount());
				shoucangText.setText(getResources().getString(R.string.radio_play_favorite)+"   "+userInfo.getCollectionCount());
				zhuanjiText.setText(getResources().getString(R.string.search_album)+"   "+userInfo.getAlbumCount());
			}
		}
		else
		{
			mImageLoader.display(userHeadPortrait, "", R.drawable.circle_default_zfx, null);
			userName.setText(getResources().getString(R.string.me_nickname));
			setUserBg();
		}
	}

	private void showDialog()
	{
		Intent intent = new Intent();
		intent.setClass(getActivity(), LoginActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent();
		SharedPreferences sp = null;
		SharedPreferences.Editor editor = null;
		
		if(userInfo != null)
		{
			sp  = getActivity().getSharedPreferences(userInfo.getUserId(), Context.MODE_PRIVATE);
			editor = sp.edit();
		}
		
		UserParameter userParameter = null;
		switch (v.getId())
		{
			case R.id.user_head_portrait:
			case R.id.me_user_name:
				if (Utils.isLogin(getActivity()))
				{
					intent.setClass(getActivity(), EditorActivity.class);
					Bundle bund = new Bundle();
					if (userInfo != null)
					{
						bund.putParcelable("userInfo", userInfo);
					}
					intent.putExtras(bund);
					getParentFragment().startActivityForResult(intent, RESULT_EDIT_PAGE);
				}
				else
				{
					intent.setClass(getActivity(), LoginActivity.class);
					getParentFragment().startActivityForResult(intent, RESULT_LOGIN_PAGE);
				}
				break;
			case R.id.imv_changeskin:
				choosePicture();
				break;
			case R.id.me_user_attention:
			case R.id.me_attention_value:
			case R.id.me_attention_unread:
				if (Utils.isLogin(getActivity()))
				{
					userParameter = TransceiverApplication.getInstance().getUserParameter();
					if (userParameter != null)
					{
						attentionUnread.setVisibility(View.GONE);
						if(editor != null)
						{
				 			editor.putString("friendCount", friendCount);
				 			//提交
				 			editor.commit();
						}
						b.clear();
						b.putString("uid", userParameter.getUserId());
						b.putString("des", getResources().getString(R.string.me_myattention));
						sendCMD(1529, b);
					}
				}
				else
				{
					showDialog();
				}
				break;
			case R.id.me_user_fans:
			case R.id.me_fans_value:
			case R.id.me_fans_unread:
				if (Utils.isLogin(getActivity()))
				{
					userParameter = TransceiverApplication.getInstance().getUserParameter();
					if (userParameter != null)
					{
						fansUnread.setVisibility(View.GONE);
						if(editor != null)
						{
				 			editor.putString("followerCount", followerCount);
				 			//提交
				 			editor.commit();
						}
						b.clear();
						b.putString("uid", userParameter.getUserId());
						b.putString("des", getResources().getString(R.string.me_myfans));
						sendCMD(1530, b);
					}
				}
				else
				{
					showDialog();
				}
				break;
			case R.id.me_user_message:
			case R.id.me_message_value:
			case R.id.me_message_unread:
				b.clear();
				b.putParcelableArrayList("messageList", messageList);
				sendCMD(1534, b);
				break;
			case R.id.me_user_post:
			case R.id.me_post_unread:
				if (Utils.isLogin(getActivity()))
				{
					userParameter = TransceiverApplication.getInstance().getUserParameter();
					if (userParameter != null)
					{
						postUnread.setVisibility(View.GONE);
						if(editor != null)
						{
				 			editor.putString("subtopicCount", subtopicCount);
				 			//提交
				 			editor.commit();
						}
						b.clear();
						b.putString("uid", userParameter.getUserId());
						sendCMD(1527, b);
					}
				}
				else
				{
					showDialog();
				}
				break;
			case R.id.me_dingyue:
				if (Utils.isLogin(getActivity()))
				{
					userParameter = TransceiverApplication.getInstance().getUserParameter();
					if (userParameter != null)
					{
						b.clear();
						b.putString("uid", userParameter.getUserId());
						b.putString("des", getResources().getString(R.string.me_mysubscription));
						sendCMD(1520, b);
					}
				}
				else
				{
					showDialog();
				}
				break;
			case R.id.me_shoucang:
				if (Utils.isLogin(getActivity()))
				{
					sendCMD(1519);
				}
				else
				{
					showDialog();
				}
				break;
			case R.id.me_zhuanji:
				if (Utils.isLogin(getActivity()))
				{
					userParameter = TransceiverApplication.getInstance().getUserParameter();
					if (userParameter != null)
					{
						b.clear();
						b.putString("uid", userParameter.getUserId());
						b.putString("des", getResources().getString(R.string.me_mytopicalbum));
						sendCMD(1521, b);
					}
				}
				else
				{
					showDialog();
				}
				break;
			case R.id.me_yuyue:
				if (Utils.isLogin(getActivity()))
				{
					userParameter = TransceiverApplication.getInstance().getUserParameter();
					if (userParameter != null)
					{
						b.clear();
						b.putString("uid", userParameter.getUserId());
						sendCMD(1517, b);
					}
				}
				else
				{
					showDialog();
				}
				break;

			case R.id.me_lishi:
				sendCMD(1518);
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
				dialog.dismiss();
				File file = new File(ME_PICTURE_PATH);
				if (!file.exists())
				{
					file.mkdirs();
				}
				File file1 = new File(ME_PICTURE_PATH + ME_PICTURE_FILENAME);
				 
				pictureUri = Uri.fromFile(file1);
				String status = Environment.getExternalStorageState();
				if (status.equals(Environment.MEDIA_MOUNTED))
				{
					try
					{
						// 启动系统相机
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
						intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
						getParentFragment().startActivityForResult(intentFromCapture, RESULT_CAMERA_IMAGE);
					}
					catch (Exception e)
					{
						ToastView.showToast(R.string.no_camara, getActivity());
					}
				}
				else
				{
					ToastView.showToast(R.string.no_envir, getActivity());
				}
				break;
			case R.id.image_Layout:
				dialog.dismiss();
				try
				{
					Intent intentFromGallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
					getParentFragment().startActivityForResult(intentFromGallery, RESULT_LOAD_IMAGE);
				}
				catch (ActivityNotFoundException e)
				{ 
					ToastView.showToast(R.string.no_found_pic, getActivity());
				} 
				break;
			default:
				break;
		}
	}

	public void getResultData(int requestCode, int resultCode, Intent data) 
	{
		if(resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case RESULT_LOAD_IMAGE:
					Uri selectedImage = data.getData();
					String currentFilePath = getPath(selectedImage);
					if (currentFilePath != null && currentFilePath.trim().length() > 0)
					{
						Intent intent = new Intent(getActivity(), CropImageActivity.class);
						intent.putExtra("PATH", currentFilePath);
						intent.putExtra("width", width);
						intent.putExtra("height", width * 3 / 5);
						getParentFragment().startActivityForResult(intent, RESULT_CROP_IMAGE);
					}
					else
					{
						ToastView.showToast(R.string.no_found_file, getActivity());
					}
					break;
				case RESULT_CAMERA_IMAGE:
					Intent intent1 = new Intent(getActivity(), CropImageActivity.class);
					intent1.putExtra("PATH", ME_PICTURE_PATH + ME_PICTURE_FILENAME);
					intent1.putExtra("width", width);
					intent1.putExtra("height", width * 3 / 5);
					getParentFragment().startActivityForResult(intent1, RESULT_CROP_IMAGE);
					break; 
				case RESULT_CROP_IMAGE:
					try
					{
						skinImageStr = data.getStringExtra("PATH");
						bitmap = BitmapFactory.decodeFile(skinImageStr);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
	
					if (!TextUtils.isEmpty(skinImageStr))
					{
						SharedPreferences sp = getActivity().getSharedPreferences("more_set", android.content.Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("skinImagePath", skinImageStr);
						editor.commit();
	
						UserParameter userParameter = TransceiverApplication.getInstance().getUserParameter();
						if (userParameter != null)
						{
							b.clear();
							b.putString("spaceBg", skinImageStr);
							b.putString("userid", userParameter.getUserId());
							sendCMD(643, b);
						}
					}
					break;
					default :
						break;
			} 
		}
		else
		{
			if(requestCode == RESULT_LOGIN_PAGE || requestCode == RESULT_EDIT_PAGE)
			{
				if(Utils.isLogin(getActivity()))
				{
					send(1);
				}
			}
		}
	}
	
	 public String getPath(Uri uri)
	 {
		String path = null;
		if (uri.getAuthority() != null && uri.getAuthority().trim().length() != 0)
		{
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
			int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index != -1 && cursor.moveToFirst())
			{
				path = cursor.getString(column_index);
			}
		}
		return path;
	 }

	private void choosePicture()
	{
		View cameraAndImgView = LayoutInflater.from(getActivity()).inflate(R.layout.picture_select_layout, null);
		View camera = cameraAndImgView.findViewById(R.id.camera_Layout);
		View image = cameraAndImgView.findViewById(R.id.image_Layout);
		camera.setOnClickListener(this);
		image.setOnClickListener(this);

		TextView view_title = (TextView) cameraAndImgView.findViewById(R.id.view_title);
		view_title.setText(R.string.change_skin);

		dialog = new AlertDialog(getActivity());
		dialog.setContextView(cameraAndImgView);
		dialog.show();
	}
 

	@Override
	public void onDestroy()
	{
		// 删除拍照保存的文件
		File f = new File(ME_PICTURE_PATH + ME_PICTURE_FILENAME);
		if (f.exists())
		{
			f.delete(); 
		}
		super.onDestroy();
	}
	
	private void registerRec(Context context)
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.evrerex.broadcastreceiver.loginThird");
		filter.setPriority(Integer.MAX_VALUE);
		context.registerReceiver(myReceiver, filter);
	}

	private void unRegisterRec(Context context)
	{
		context.unregisterReceiver(myReceiver);
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String type = intent.getStringExtra("type");
			if(type.equals("1"))
			{
				UserParameter userParameter = TransceiverApplication.getInstance().getUserParameter();
				if (userParameter != null)
				{
					b.clear();
					b.putString("Uid", userParameter.getUserId());
					sendCMD(560, b);
				}
			}
			else if(type.equals("2"))
			{
				String nickName = intent.getStringExtra("nickName");
				String headUrl = intent.getStringExtra("headUrl");
				if(!TextUtils.isEmpty(nickName))
				{
					userName.setText(nickName);
				}
				
				if(!TextUtils.isEmpty(headUrl))
				{
					mImageLoader.display(userHeadPortrait, headUrl, R.drawable.circle_default_zfx, null);
				}
				
				// 更新userinfo里面信息（第三方登陆）
				if(userInfo != null)
				{
					if(!TextUtils.isEmpty(nickName))
					{
						userInfo.setNickName(nickName);
					}
					if(!TextUtils.isEmpty(headUrl))
					{
						userInfo.setHeadUrl(headUrl);
					}
				}
			}
			else if(type.equals("4"))// 更改信息接收参数
			{
				Bundle bundle = intent.getExtras();
				if(bundle != null && bundle.getParcelable("userInfo") != null)
				{
					UserInfo userInfo = (UserInfo)bundle.getParcelable("userInfo");
					userName.setText(userInfo.getNickName());
					UserParameter userParameter = TransceiverApplication.getInstance().getUserParameter();
					if (userParameter != null)
					{
						b.clear();
						b.putString("Uid", userParameter.getUserId());
						sendCMD(560, b);
					}
				}
			}
			else if(type.equals("3"))
			{
				userName.setText(R.string.me_nickname);
				userHeadPortrait.setImageResource(R.drawable.circle_default_zfx);
				
				userInfo = null;
			}
		}
	};
}

/*
 * Shows a pull-to-refresh list of circle posts, with an optional school header and a header for a
 * post that is still being sent. Requests go out through sendCMD with a command number and the
 * shared Bundle b, and replies come back through updateUI under the same numbers. Refresh and
 * load-more fetch a page, drop hidden ids read from SharedPreferences, hand the page to the
 * adapter, then fetch pinned ids and move them to the top. A release reply uploads the cover,
 * pictures and voices, counts the replies, and posts the entry once every upload has answered; a
 * successful post removes the header, reloads and deletes the local files.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CircleFragmentAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.CircleSchool;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.CollegeEntity;
import cn.evrerex.transceiver.entity.SharedReleaseInfo;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.SubtopicPicture;
import cn.evrerex.transceiver.entity.SubtopicVoice;
import cn.evrerex.transceiver.entity.TagInfo;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.utils.LoadImageUtils;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.CircleImageView;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CircleFragment extends BaseFragment implements View.OnClickListener,
		OnRefreshListener, AdapterView.OnItemClickListener {

	private View view;
	private CircleFragmentAdapter adapter;
	private XListView xlv_circle;
	/**
	 * College id from the user parameters; while empty, no school info is requested and the school
	 * header is never added.
	 */
	private String schoolId = "";
	private String school_name = "";
	/**
	 * One Bundle reused for every outgoing command; each sender clears it before filling it, so
	 * keys from an earlier request are not carried into the next.
	 */
	private Bundle b = new Bundle();
	/**
	 * 1-based page index sent as pageIndex; reset to 1 on refresh and increased on load more, and
	 * it decides whether a page replaces the adapter list or is appended to it.
	 */
	private int currentpage = 1;
	private View headView;
	private View releaseView;
	private ImageLoader imageLoader;

	/** 头部参数组件 */
	private CircleImageView civ_schoolheadimage;
	private TextView tv_schoolname;
	private TextView tv_schoolpeoplecount;
	private TextView tv_albumcount;
	private TextView tv_dynamiccount;
	private TextView tv_incircle;
	private LinearLayout ll_album;
	private LinearLayout ll_dynamic;
	private LinearLayout ll_peoplecount;

	private UserParameter user;
	private CircleSchool circleSchool;
	private int width = 0;
	private int height = 0;
	/**
	 * Snapshot of the adapter list taken after pinned handling; together with a live adapter it
	 * makes init rebuild from kept state instead of refreshing.
	 */
	private ArrayList<Parcelable> result;
	/**
	 * Last page received, with hidden ids removed by dealNoShowData.
	 */
	private ArrayList<Parcelable> lastResult;
	private SharedPreferences sp;
	/**
	 * Comma-separated ids read from the "dynamic_zd" preference, fetched by id and moved to the
	 * top of the list.
	 */
	private String dynamic_zds = "";
	/**
	 * Comma-separated ids read from the "dynamic_ns" preference, removed from each page received.
	 */
	private String dynamic_ns = "";
	private String dynamic_zdarr[];
	private ArrayList<Parcelable> zd_result;
	/**
	 * Keeps the school header from being added to the list twice.
	 */
	private boolean isAddHeadView = false;
	private LayoutInflater inflater;
	/** 获取公共对象 */
	private TransceiverApplication application;
	// 动态属性
	private String bigPicPaths = "";
	private String smallPicPaths = "";
	private String voicePath = "";
	private String bgVoicePath = "";
	private String coverPath = "";
	/**
	 * picCount and voiceCount count the upload requests sent, the two success counts count
	 * successful replies, and the post is sent once each pair is equal.
	 */
	private int picCount = 0;
	private int voiceCount = 0;
	private int picSuccessCount = 0;
	private int voiceSuccessCount = 0;
	/**
	 * Each map holds the "big" and "small" local paths of one picture.
	 */
	private ArrayList<HashMap<String, String>> uploadPaths = new ArrayList<HashMap<String, String>>();
	private String bgCoverPath = "";
	/**
	 * -1 until release info arrives; in uploadVoices, 0 uploads the chosen music file and 1 uses
	 * its path as it is.
	 */
	private int isSystem = -1;
	private String choosedMusicPath = "";
	private String releaseMusicPath = "";
	private String tags = "";
	private String target_path = "";
	private String releaseContent = "";
	private ImageView imv_release_pic;
	private boolean picExists = false;
	private boolean voiceExists = false;
	private TextView tv_releaseText;
	private boolean textRunning = false;
	/**
	 * Volatile so the label loop sees a newer thread reference and ends the older loop.
	 */
	private volatile Thread textThread;
	private String[] releaseTexts = { "正在发送.", "正在发送..", "正在发送..." };

	/**
	 * Index into releaseTexts, advanced by the label thread and read by the handler.
	 */
	private int textPosition = 0;
	/** 播放的回调 */
	private CircleFragmentAdapter.PlayCallBack playCallBack = new CircleFragmentAdapter.PlayCallBack() {

		@Override
		public void play(String id, AudioEntity topic) {
			// For the entity already set: while it is playing the call is ignored, and while
			// paused only 525 is sent; any other case clears the list and album state and starts
			// it with 516.
			AudioEntity oldEntity = application.getAudioEntity();
			if (oldEntity instanceof AudioEntity) {
				if (oldEntity != null && oldEntity.equals(topic)) {
					if (Mp3MediaPlayer.isMP3Playing()) {
						return;
					} else if (Mp3MediaPlayer.isMP3Pause()) {
						sendCMD(525);
						return;
					}
				}
			}
			application.setAudioList(null);
			// 开始播放专辑
			application.setAudioEntity(topic);
			TransceiverApplication.getInstance().setTopicAlbum(null);
			TransceiverApplication.getInstance().setAlbumListPlayAlbumId(id);
			b.clear();
			b.putParcelable("topic", topic);
			sendCMD(516, b);
		};

		@Override
		public void playCircle(String voice, String bgVoice) {
			b.clear();
			b.putString("circle_voiceurl", voice);
			b.putString("circle_bgvoiceurl", bgVoice);
			sendCMD(700, b);
		}

		@Override
		public void pause() {
			// 暂停播放带切换
			sendCMD(502);
			// Two commands are sent in this order, 502 then 524.
			sendCMD(524);
		}

		/** 暂停播放圈子的音频 */
		@Override
		public void pauseCircle() {
			sendCMD(701);

		}

		@Override
		public void toSpace(String userId) {
			b.clear();
			b.putString("uid", userId);
			sendCMD(1522, b);
		}

		@Override
		public void attention(String uid) {
			addAttention(uid);
		}

		@Override
		public void attentionAll(String str) {
			batchAddAttention(str);
		}

		@Override
		public void cancelAttention(String uid) {
			deleteAttention(uid);
		}

		@Override
		public void praiseSubtopic(String id) {
			praise(id);
		}

		@Override
		public void praiseAlbum(String id) {
			praiseAlbumRequest(id);
		}

		@Override
		public void toAlbumDetail(String id) {
			b.clear();
			// Appending "" turns a null id into the text "null". The bundle is rebuilt before 544
			// because it was cleared after 1502.
			b.putString("albumId", id + "");
			sendCMD(1502, b);

			b.clear();
			b.putString("albumId", id + "");
			sendCMD(544, b);

		}

		@Override
		public void toSubtopicDetail(CircleSubtopic circleSubtopic) {
			b.clear();
			b.putParcelable("circleSubtopic", circleSubtopic);
			sendCMD(1525, b);
		}

		@Override
		public void subscribeAlbum(String ID) {
			subscribeAlbumRequest(ID);
		}

		@Override
		public void unSubscribeAlbum(String ID) {
			unSubscribeAlbumRequest(ID);
		}

		@Override
		public void reportDynamic(String id) {
			reportSubtopic(id);
		}

		@Override
		public void showSubtopicByTag(TagInfo tagInfo) {
			showDynamicByTag(tagInfo);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_circle, container, false);
		this.inflater = inflater;
		imageLoader = ImageLoader.getIns(getActivity());
		DisplayMetrics metric = new DisplayMetrics();
		// Screen size kept in width and height for sampling the cover bitmap and passed to the
		// adapter.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		// The "dynamic" preferences file holds the pinned and hidden id lists read by getZdData
		// and dealNoShowData.
		sp = getActivity().getSharedPreferences("dynamic", Context.MODE_PRIVATE);
		application = TransceiverApplication.getInstance();
		init();
		return view;
	}

	private void addHeadView() {
		// Needs a college id, and the flag blocks a second copy of the same header.
		if (!TextUtils.isEmpty(schoolId) && !isAddHeadView) {
			xlv_circle.addHeaderView(headView);
			isAddHeadView = true;
		}
	}

	private void addReleaseView(SharedReleaseInfo info) {
		if (info != null) {
			// Removed first so a repeated release does not stack two release headers.
			xlv_circle.removeHeaderView(releaseView);
			if (TextUtils.isEmpty(bgCoverPath)) {
				imv_release_pic.setImageResource(R.drawable.circle_default_zfx);
			} else {
				Bitmap showBitmap = LoadImageUtils.decodeSampledBitmapFromPath(bgCoverPath, width, height);
				// Square thumbnail of side (width - 25) / 4; on a 1080-pixel-wide screen that is
				// 1055 / 4 = 263 pixels.
				Bitmap showNewBitmap = Utils.extractMiniThumb(showBitmap, (width - 25) / 4, (width - 25) / 4, true);
				imv_release_pic.setImageBitmap(showNewBitmap);
			}
			xlv_circle.addHeaderView(releaseView);
		}
	}

	private void init() {
		headView = inflater.inflate(R.layout.circle_headview, null);
		civ_schoolheadimage = (CircleImageView) headView.findViewById(R.id.civ_schoolheadimage);
		tv_schoolname = (TextView) headView.findViewById(R.id.tv_schoolname);
		tv_schoolpeoplecount = (TextView) headView.findViewById(R.id.tv_peoplecount);
		tv_albumcount = (TextView) headView.findViewById(R.id.tv_albumcount);
		tv_dynamiccount = (TextView) headView.findViewById(R.id.tv_dynamiccount);
		tv_incircle = (TextView) headView.findViewById(R.id.tv_incircle);
		tv_incircle.setOnClickListener(CircleFragment.this);
		ll_album = (LinearLayout) headView.findViewById(R.id.ll_album);
		ll_dynamic = (LinearLayout) headView.findViewById(R.id.ll_dynamic);
		ll_peoplecount = (LinearLayout) headView.findViewById(R.id.ll_peoplecount);
		ll_album.setOnClickListener(CircleFragment.this);
		ll_dynamic.setOnClickListener(CircleFragment.this);
		ll_peoplecount.setOnClickListener(CircleFragment.this);
		releaseView = inflater.inflate(R.layout.topicrelease_view, null);
		imv_release_pic = (ImageView) releaseView.findViewById(R.id.imv_release_pic);
		tv_releaseText = (TextView) releaseView.findViewById(R.id.tv_release);

		xlv_circle = (XListView) view.findViewById(R.id.circle_topic_list);
		xlv_circle.normalHeadView();
		xlv_circle.setOnRefreshListener(CircleFragment.this);
		xlv_circle.setOnItemClickListener(this);
		// When the view is rebuilt while the adapter and snapshot survive, the kept adapter and
		// school info are reused; the flag is reset because the header must be added to the new
		// list view.
		if (adapter != null && result != null) {
			isAddHeadView = false;
			addHeadView();
			if (circleSchool != null) {
				imageLoader.display(civ_schoolheadimage, circleSchool.getImgUrl(), R.drawable.circle_default_zfx);
				tv_schoolname.setText(circleSchool.getName());
				tv_schoolpeoplecount.setText(circleSchool.getUserCount());
				tv_albumcount.setText(circleSchool.getAlbumCount());
				tv_dynamiccount.setText(circleSchool.getDynamicCount());
				school_name = circleSchool.getName();
			}
			xlv_circle.setAdapter(adapter);
			// Restores the load-more footer from the size of the last page received.
			loadmoreresult(lastResult.size());
		} else {
			// First creation: a new adapter wired to the playback callback and image loader, then
			// a refresh.
			adapter = new CircleFragmentAdapter(getActivity());
			adapter.setScreenWH(width, height);
			adapter.setPlayCakkBack(playCallBack);
			adapter.setImageLoader(imageLoader);
			xlv_circle.setAdapter(adapter);
			xlv_circle.startRefresh();
		}
	}

	private void addAttention(String uid) {
		b.clear();
		b.putString("friendId", uid);
		sendCMD(608, b);
	}

	private void batchAddAttention(String uids) {
		b.clear();
		b.putString("FriendIds", uids);
		sendCMD(674, b);
	}

	/** 取消关注接口 */
	private void deleteAttention(String uid) {
		b.clear();
		b.putString("friendId", uid);
		sendCMD(609, b);
	}

	/**
	 * 获取学校圈子信息
	 */
	private void getSchoolInfo() {
		b.clear();
		b.putString("collegeId", schoolId);
		sendCMD(672, b);
	}

	/**
	 * 根据 id 查询动态
	 */
	private void getDynamicByIdList() {
		b.clear();
		b.putString("DynamicIds", dynamic_zds);
		sendCMD(669, b);
	}

	/**
	 * 无登录状态获取动态列表
	 */
	private void getDynamicNoLoginList() {
		b.clear();
		b.putString("pageIndex", currentpage + "");
		b.putString("pageSize", "20");
		sendCMD(666, b);
	}

	/**
	 * 获取动态列表
	 */
	private void getDynamicList() {
		b.clear();
		b.putString("pageIndex", currentpage + "");
		b.putString("pageSize", "20");
		sendCMD(667, b);
	}

	private void getDynamicInfos(boolean isGetSchoolInfo) {
		// With true, the college id is reread from the user parameters and school info is
		// requested when it is non-empty; the page request is always sent, 667 when logged in and
		// 666 otherwise, both with currentpage and page size 20.
		if (isGetSchoolInfo) {
			user = TransceiverApplication.getInstance().getUserParameter();
			schoolId = user.getCollegeId();
			if (!TextUtils.isEmpty(schoolId)) {
				getSchoolInfo();
			}
		}
		if (Utils.isLogin(getActivity())) {
			getDynamicList();
		} else {
			getDynamicNoLoginList();
		}
	}

	/** 专辑订阅请求 */
	private void subscribeAlbumRequest(String AlbumId) {
		b.clear();
		b.putString("AlbumId", AlbumId);
		sendCMD(538, b);
	}

	/** 专辑取消订阅 */
	private void unSubscribeAlbumRequest(String AlbumId) {
		b.clear();
		b.putString("AlbumId", AlbumId);
		sendCMD(539, b);
	}

	/**
	 * 进入圈子的专辑或动态列表
	 * 
	 * @param choose
	 */
	private void inCircle(String choose, String schoolId, String schoolName) {
		// The hit log is sent first and carries this fragment's own schoolId field, while the
		// navigation bundle carries the school passed in, which can differ in case 622.
		addCircleHitLog();
		b.clear();
		b.putString("school_name", schoolName);
		b.putString("school_id", schoolId);
		b.putString("choose", choose);
		sendCMD(1523, b);
	}

	private void showDynamicByTag(TagInfo tagInfo) {
		b.clear();
		b.putParcelable("tagInfo", tagInfo);
		sendCMD(1524, b);
	}

	private void praise(String id) {
		b.clear();
		b.putString("SubTopicId", id);
		sendCMD(630, b);
	}

	private void praiseAlbumRequest(String id) {
		b.clear();
		b.putString("AudioId", id);
		sendCMD(592, b);
	}

	/** 举报圈子动态 */
	private void reportSubtopic(String subTopicId) {
		b.clear();
		b.putString("SubTopicId", subTopicId);
		sendCMD(631, b);
	}

	/** 上传进入圈子日志信息 */
	private void addCircleHitLog() {
		b.clear();
		b.putString("CollegeId", schoolId);
		sendCMD(677, b);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_incircle:
			// Each header tap opens the circle only when school info is loaded and the checked
			// count is non-empty; otherwise the school chooser opens with request code 617.
			if (circleSchool != null && !TextUtils.isEmpty(circleSchool.getDynamicCount())) {
				inCircle("album", circleSchool.getId(), circleSchool.getName());
			} else {
				toSchoolChoose();
			}
			break;
		case R.id.ll_album:
			if (circleSchool != null && !TextUtils.isEmpty(circleSchool.getAlbumCount())) {
				inCircle("album", circleSchool.getId(), circleSchool.getName());
			} else {
				toSchoolChoose();
			}
			break;
		case R.id.ll_dynamic:
			if (circleSchool != null && !TextUtils.isEmpty(circleSchool.getDynamicCount())) {
				inCircle("dynamic", circleSchool.getId(), circleSchool.getName());
			} else {
				toSchoolChoose();
			}
			break;
		case R.id.ll_peoplecount:
			// The people list gets the college id and the school name as its title.
			if (circleSchool != null && !TextUtils.isEmpty(circleSchool.getUserCount())) {
				b.clear();
				b.putString("collegeId", schoolId);
				b.putString("title", school_name);
				sendCMD(1533, b);
			} else {
				toSchoolChoose();
			}
			break;

		}
	}

	private void toSchoolChoose() {
		Intent intentSwitch = new Intent();
		intentSwitch.setClass(getActivity(), SearchAllSchoolActivity.class);
		startActivityForResult(intentSwitch, 617);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public boolean updateUI(int cmd, Bundle data) {
		// Every reply stops the refresh and load-more indicators, whatever its command.
		onLoadStop();
		switch (cmd) {
		case 608:
			// 添加关注
			Status addInfoStatus = data.getParcelable("status");
			"0".equals(addInfoStatus.getCode());
			break;
		case 609:
			// 取消关注
			Status deleteInfoStatus = data.getParcelable("status");
			"0".equals(deleteInfoStatus.getCode());
			break;
		case 694:
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case 667:
		case 666:
			Status status = (Status) data.getParcelable("status");
			// The footer is decided from the page size before hidden ids are removed, so a full
			// page of 20 keeps the footer even if some rows are hidden. Page 1 replaces the
			// adapter list and later pages are appended.
			if ("0".equals(status.getCode())) {
				lastResult = data.getParcelableArrayList("result");
				if (lastResult != null && lastResult.size() > 0) {
					loadmoreresult(lastResult.size());
					dealNoShowData();
					if (currentpage == 1) {
						adapter.setList(lastResult, false);
					} else {
						adapter.setList(lastResult, true);
					}
				} else {
					loadmoreresult(0);
				}
			}
			// Pinned handling runs after every page reply, failed ones included.
			getZdData();
			break;
		case 669:
			Status status1 = (Status) data.getParcelable("status");
			if ("0".equals(status1.getCode())) {
				// This local list shadows the field; the field takes the adapter list once pinned
				// entries are moved.
				ArrayList<Parcelable> result = data.getParcelableArrayList("result");
				zd_result = new ArrayList<Parcelable>();
				dealZdData(result);
			}
			result = adapter.getAlColumns();
			break;
		case 672:
			Status status2 = (Status) data.getParcelable("status");
			if ("0".equals(status2.getCode())) {
				// School info fills the header views, and the header is added only now that the
				// data exists.
				circleSchool = data.getParcelable("result");
				if (circleSchool != null) {
					imageLoader.display(civ_schoolheadimage, circleSchool.getImgUrl(), R.drawable.circle_default_zfx);
					tv_schoolname.setText(circleSchool.getName());
					tv_schoolpeoplecount.setText(circleSchool.getUserCount());
					tv_albumcount.setText(circleSchool.getAlbumCount());
					tv_dynamiccount.setText(circleSchool.getDynamicCount());
					school_name = circleSchool.getName();
					addHeadView();
				}
			}
			break;
		case 622:
			CollegeEntity otherCircleSchool = (CollegeEntity) data.getParcelable("result");
			// Another school was chosen; a user without a school reloads with school info before
			// that school's circle opens.
			if (TextUtils.isEmpty(schoolId)) {
				getDynamicInfos(true);
			}
			inCircle("album", otherCircleSchool.getId(), otherCircleSchool.getName());
			break;
		case 538:
			// 专辑订阅
			Status addStatus = data.getParcelable("status");
			if ("0".equals(addStatus.getCode())) {
				ToastView.showToast(R.string.dynamic_dy_success, getActivity());
			}
			break;
		case 539:
			// 专辑取消订阅
			Status deleteStatus = data.getParcelable("status");
			if ("0".equals(deleteStatus.getCode())) {
				ToastView.showToast(R.string.dynamic_canceldy_success, getActivity());
			}
			break;
		case 705:
			// Clears the previous release's counters and uploaded paths before the new one starts.
			picSuccessCount = 0;
			voiceSuccessCount = 0;
			picCount = 0;
			voiceCount = 0;
			bigPicPaths = "";
			smallPicPaths = "";
			coverPath = "";
			voicePath = "";
			bgVoicePath = "";
			SharedReleaseInfo info = (SharedReleaseInfo) data.getSerializable("releaseInfo");
			releaseContent = info.getContent();
			choosedMusicPath = info.getBgVoice();
			releaseMusicPath = info.getReleaseMusic();
			isSystem = info.getIsSystem();
			tags = info.getLabels();
			uploadPaths = info.getUploadPaths();
			if (uploadPaths == null) {
				uploadPaths = new ArrayList<HashMap<String, String>>();
			}
			target_path = info.getVoice();
			// A voice is sent when there is a recorded voice or release music.
			if (!TextUtils.isEmpty(target_path) || !TextUtils.isEmpty(releaseMusicPath)) {
				voiceExists = true;
			} else {
				voiceExists = false;
			}
			bgCoverPath = info.getBgCoverPath();
			if (uploadPaths != null && uploadPaths.size() > 0) {
				picExists = true;
			} else {
				picExists = false;
			}
			addReleaseView(info);
			textRunning = true;
			// Cycles the "sending" label every 500 ms through indexes 0, 1, 2, 0, and so on. It
			// keeps running until textRunning is cleared or a newer release starts its own thread.
			textThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (textRunning && Thread.currentThread() == textThread) {
						try {
							Thread.sleep(500);
							textPosition++;
							textPosition = textPosition % releaseTexts.length;
							handler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			textThread.start();
			xlv_circle.smoothScrollToPosition(0);
			addSubtopicReleaseLog();
			// The cover is uploaded only when pictures exist and is counted in picCount; with 3
			// pictures picCount is 4, so four 663 replies are needed.
			if (uploadPaths != null && uploadPaths.size() > 0) {

				uploadCover();
				uploadPictures();
			}
			if (voiceExists) {
				uploadVoices();
			}
			// Nothing to upload, so the entry is posted at once.
			if (!picExists && !voiceExists) {
				addSubtopic();
			}

			break;
		case 626:
			// On success the label stops, the header goes, the list reloads with school info and
			// the local files are deleted; on failure only the label stops and the header stays.
			if ("0".equals(((Status) data.getParcelable("status")).getCode())) {
				textRunning = false;
				xlv_circle.removeHeaderView(releaseView);
				getDynamicInfos(true);
				deleteReleaseFile();
			} else {
				textRunning = false;
			}

			break;
		case 663:
			Status pictureStatus = (Status) data.getParcelable("status");
			if ("0".equals(pictureStatus.getCode())) {
				SubtopicPicture subtopicPicture = (SubtopicPicture) data.getParcelable("result");
				boolean isCover = data.getBoolean("isCover");
				// The cover reply sets coverPath alone and is not added to the joined picture
				// paths.
				if (isCover) {
					coverPath = subtopicPicture.getBigPic();
				} else {
					// A comma separates each non-cover path from the one before it, in whatever
					// order the results arrive, giving "a,b".
					if (!TextUtils.isEmpty(bigPicPaths)) {
						bigPicPaths += ",";
						smallPicPaths += ",";
					}
					bigPicPaths += subtopicPicture.getBigPic();
					smallPicPaths += subtopicPicture.getSmallPic();
				}
				picSuccessCount++;
				// Posts only when both pairs match; with picCount 4 and voiceCount 1, the fifth
				// successful reply triggers addSubtopic.
				if (picSuccessCount == picCount && voiceSuccessCount == voiceCount) {
					addSubtopic();
				}
			} else {
				textRunning = false;
			}

			break;
		case 664:
			Status voiceStatus = (Status) data.getParcelable("status");
			if ("0".equals(voiceStatus.getCode())) {
				SubtopicVoice subtopicVoice = (SubtopicVoice) data.getParcelable("result");
				boolean isBgMusic = data.getBoolean("isBgMusic");
				if (isBgMusic) {
					// A background-music reply sets bgVoicePath, while any other voice reply sets
					// voicePath.
					bgVoicePath = subtopicVoice.getPath();
				} else {
					voicePath = subtopicVoice.getPath();
				}
				voiceSuccessCount++;
				if (voiceSuccessCount == voiceCount && picSuccessCount == picCount) {
					addSubtopic();
				}
			} else {
				textRunning = false;
			}

			break;
		default:
			break;
		}
		return false;
	}

	private void deleteReleaseFile() {
		// Deletes the big and small file of each picture, the cover and the recorded voice;
		// release music and chosen music files are left alone.
		if (uploadPaths != null) {
			for (int i = 0; i < uploadPaths.size(); i++) {
				HashMap<String, String> pathMap = uploadPaths.get(i);
				String bigPath = pathMap.get("big");
				String smallPath = pathMap.get("small");
				deleteFile(bigPath);
				deleteFile(smallPath);
			}
		}
		deleteFile(bgCoverPath);
		deleteFile(target_path);
	}

	private void deleteFile(String path) {
		// Empty paths and missing files are skipped, and the delete result is not checked.
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The label thread only posts message 1; the text is set here, on the handler's looper
			// thread, so the worker thread never touches the view.
			tv_releaseText.setText(releaseTexts[textPosition]);
		};
	};

	@Override
	public void onDestroy() {
		// Clearing the flag ends the label loop at its next check, within about 500 ms.
		textRunning = false;
		super.onDestroy();
	}

	/** 用户发表信息行为日志 */
	private void addSubtopicReleaseLog() {
		// Uses the college id from the user parameters; the local shadows the field.
		UserParameter userParameter = TransceiverApplication.getInstance().getUserParameter();
		String schoolId = userParameter.getCollegeId();
		b.clear();
		b.putString("CollegeId", schoolId);
		sendCMD(678, b);
	}

	private void uploadPictures() {
		// Adds the picture count to picCount and sends one 663 request per map, each marked as not
		// a cover.
		picCount += uploadPaths.size();
		for (int i = 0; i < uploadPaths.size(); i++) {
			HashMap<String, String> pathMap = uploadPaths.get(i);
			b.clear();
			b.putBoolean("isCover", false);
			b.putString("bigPic", pathMap.get("big"));
			b.putString("smallPic", pathMap.get("small"));
			sendCMD(663, b);
		}
	}

	private void uploadCover() {
		b.clear();
		b.putBoolean("isCover", true);
		b.putString("bigPic", bgCoverPath);
		sendCMD(663, b);
		picCount++;
	}

	private void uploadVoices() {
		// Without release music, the recorded voice is uploaded, and chosen music is either
		// uploaded as background (isSystem 0) or its path is used directly (isSystem 1). With
		// release music, isSystem 0 uploads it as the main voice and 1 uses its path directly.
		if (TextUtils.isEmpty(releaseMusicPath)) {
			b.clear();
			b.putBoolean("isBgMusic", false);
			b.putString("Voice", target_path);
			sendCMD(664, b);
			voiceCount++;

			if (!TextUtils.isEmpty(choosedMusicPath)) {
				if (isSystem == 0) {
					b.clear();
					b.putBoolean("isBgMusic", true);
					b.putString("Voice", choosedMusicPath);
					sendCMD(664, b);
					voiceCount++;
				} else if (isSystem == 1) {
					bgVoicePath = choosedMusicPath;
				}
			}

		} else {
			if (isSystem == 0) {
				b.clear();
				b.putBoolean("isBgMusic", false);
				b.putString("Voice", releaseMusicPath);
				sendCMD(664, b);
				voiceCount++;
			} else if (isSystem == 1) {
				voicePath = releaseMusicPath;
				// No 664 reply will come in this branch, so a post with no pictures is sent here.
				if (!picExists) {
					addSubtopic();
				}
			}
		}
	}

	private void addSubtopic() {
		// These locals shadow the screen-size fields and hold the cover's pixel size, 0 when there
		// is no cover; the cover is decoded at full size to read them.
		int width = 0;
		int height = 0;
		if (!TextUtils.isEmpty(bgCoverPath)) {
			Bitmap bitmap = BitmapFactory.decodeFile(bgCoverPath);
			width = bitmap.getWidth();
			height = bitmap.getHeight();
		}
		b.clear();
		b.putString("content", releaseContent);
		// Comma-joined paths built from the 663 replies.
		b.putString("bigPic", bigPicPaths);
		b.putString("smallPic", smallPicPaths);
		b.putString("Voice", voicePath);
		b.putString("CoverPic", coverPath);
		b.putString("ImgWidth", width + "");
		b.putString("ImgHeight", height + "");
		b.putString("BackgroundVoice", bgVoicePath);
		b.putString("tagsName", tags);
		sendCMD(626, b);
	}

	private void onLoadStop() {
		if (xlv_circle != null) {
			xlv_circle.stopRefresh();
			xlv_circle.stopLoadMore();
		}
	}

	private void dealNoShowData() {
		dynamic_ns = sp.getString("dynamic_ns", "");
		if (!TextUtils.isEmpty(dynamic_ns)) {
			String[] dynamic_ns_arr;
			// A value without a comma becomes a one-element array, so a single id is handled like
			// a list.
			if (dynamic_ns.contains(",")) {
				dynamic_ns_arr = dynamic_ns.split(",");

			} else {
				dynamic_ns_arr = new String[] { dynamic_ns };
			}

			for (int i = 0; i < dynamic_ns_arr.length; i++) {
				// A placeholder holding only the id; removal matches through
				// CircleSubtopic.equals.
				CircleSubtopic circleSubtopic = new CircleSubtopic();
				circleSubtopic.setId(dynamic_ns_arr[i]);
				if (lastResult.contains(circleSubtopic)) {
					lastResult.remove(circleSubtopic);
				}
			}
		}
	}

	private void getZdData() {
		dynamic_zds = sp.getString("dynamic_zd", "");
		// With pinned ids, they are requested by id and the snapshot is taken when the 669 reply
		// arrives; without them the snapshot is taken now.
		if (!TextUtils.isEmpty(dynamic_zds)) {
			if (dynamic_zds.contains(",")) {
				dynamic_zdarr = dynamic_zds.split(",");
			} else {
				dynamic_zdarr = new String[] { dynamic_zds };
			}
			getDynamicByIdList();

		} else {
			result = adapter.getAlColumns();
		}
	}

	private void dealZdData(ArrayList<Parcelable> result) {
		if (result != null && result.size() > 0) {
			if (dynamic_zdarr != null && dynamic_zdarr.length > 0) {
				for (int i = 0; i < dynamic_zdarr.length; i++) {
					// Every returned entry is removed from the adapter list, and those whose id
					// matches a pinned id go to the front of zd_result. Later ids end up first:
					// pins "a,b" give [A], then [B, A].
					for (int j = 0; j < result.size(); j++) {
						CircleSubtopic circleSubtopic = (CircleSubtopic) result.get(j);
						if (adapter.getAlColumns() != null && adapter.getAlColumns().contains(circleSubtopic)) {
							adapter.getAlColumns().remove(circleSubtopic);
						}
						if (circleSubtopic.getId().equals(dynamic_zdarr[i])) {
							zd_result.add(0, circleSubtopic);
						}
					}
				}
				// The pinned entries are put back at the top only when the adapter list is
				// non-empty, and the list is then replaced, not appended.
				if (adapter.getAlColumns() != null && adapter.getAlColumns().size() > 0) {
					adapter.getAlColumns().addAll(0, zd_result);
					adapter.setList(adapter.getAlColumns(), false);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Refresh starts again at page 1, rereads school info and hides the footer until the page
		// decides it.
		currentpage = 1;
		getDynamicInfos(true);
		xlv_circle.hideLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Load more asks for the next page without refetching school info.
		currentpage++;
		getDynamicInfos(false);
	}

	private void loadmoreresult(int count) {
		// A full page of 20 or more shows the footer and a shorter page hides it; an empty page
		// after page 1 also shows the all-loaded toast.
		if (count > 0) {
			if (count >= 20) {
				xlv_circle.showLoadMore();
			} else {
				xlv_circle.hideLoadMore();
			}
		} else {
			xlv_circle.hideLoadMore();
			if (currentpage != 1) {
				ToastView.showToast(getResources().getString(R.string.all_data), getActivity());
			}
		}
	}

}

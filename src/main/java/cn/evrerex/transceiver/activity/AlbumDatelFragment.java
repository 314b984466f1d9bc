/*
 * Shows one album's detail screen: a header about the album and its creator, above a two-page
 * pager holding the album's audio list and its text brief. On creation it requests the album
 * detail with command 552 for the albumId argument. When that reply reaches updateUI, setData
 * fills the header and asks whether the user follows the creator (645) and subscribes to the album
 * (540). The pull-to-refresh scroll view drives paged list requests (520), and their replies
 * replace or extend the AudioListAdapter contents. Taps on groups, adapter callbacks and header
 * buttons send further commands through sendCMD, and updateUI handles results under the same
 * numbers the requests use.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.AudioListAdapter;
import cn.evrerex.transceiver.adapter.AudioListAdapter.ClickCallBack;
import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.download.DownLoadService;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.IsAttention;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.utils.BitmapBlurTools;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.utils.SharePreferenceUtils;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.utils.SystemManager;
import cn.evrerex.transceiver.utils.ThirdPartyShare;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.AlertDialog;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.imageload.display.ImageLoader.ImageLoadCallback;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XScrollView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Listens for its own view clicks, list item clicks and scroll-view refresh and load-more
 * gestures, so onClick, onItemClick, onRefresh and onLoadMore are its entry points for user input,
 * and updateUI is where command results come back.
 */
public class AlbumDatelFragment extends BaseFragment implements OnClickListener, OnItemClickListener, OnRefreshListener {
	private ImageView albumCover;
	private ImageView albumCoverBg;
	/**
	 * One-based page index sent with each list request. Refresh and a sort flip reset it to 1 and
	 * onLoadMore raises it, and updateUI uses whether it equals 1 to choose between replacing and
	 * appending rows.
	 */
	private int currentpage = 1;
	private View mView;
	private LayoutInflater mInflater;
	private TextView contentTextView;// 内容介绍
	private Button audioListBtn;
	private ImageView audioListLine;
	/**
	 * Shared by most outgoing requests and cleared before each one. Whatever was put in last is
	 * what sendCMD receives.
	 */
	private Bundle b = new Bundle();
	private String albumId;
	/**
	 * Last page of topics taken from a 520 reply; it is null before the first reply or when a
	 * reply carries no list. change() uses its size to re-decide the load-more footer when the
	 * list tab is selected again.
	 */
	ArrayList<AudioEntity> result = null;
	private ImageView albumCallback, rightImg;
	private TextView albumName;
	private TextView albumPrice;
	private TextView albumTitle;
	private TextView layoutLike;
	/**
	 * Null until a 552 reply carries an AlbumEntity; setData returns early while it is null.
	 */
	private AlbumEntity album;
	private AudioListAdapter audioListAdapter;
	private TextView audioCount;
	private TextView fansCount;
	/**
	 * Decides whether tapping the subscribe label sends 539 or 538; the 538, 539 and 540 replies
	 * keep it in step with the label text.
	 */
	private boolean isSubscribedTopicAlbum = false;
	private TextView album_detail_buy;
	private Button albumContentBtn;
	private ImageView albumContentLine;
	private View scrollChildView;
	private DisplayMetrics metric;
	private AlertDialog alert = null;
	private AudioEntity topicShare = null;
	private XScrollView scrollView;
	private TransceiverApplication application;
	private int sort = 1;// 1 正序 0 倒序
	private int price;

	private PopupWindow pw_attention;
	/**
	 * Decides whether tapping the follow label sends 609 or 608; setData, the 645 reply and the
	 * 608 and 609 replies all write it.
	 */
	private boolean isAttention = false;
	private TextView guanzhu;
	private LinearLayout album_detail_layout;
	private View titleLayout;
	private ViewPager viewPager = null;
	private View audioView;
	private ExpandableListView expand_list;
	private ArrayList<View> pageViews = null;
	/**
	 * True while page 0 (the audio list) is selected; the 520 reply resizes the pager only in that
	 * case and otherwise turns pull-load off.
	 */
	private boolean isShowAudioList = true;
	/**
	 * Id of the topic last read by setPlayData, as a decimal string. Being public and static, it
	 * is one value shared by every instance of this fragment and readable from other classes.
	 */
	public static String pm3Id = "";
	/**
	 * Topic last found in the application by setPlayData. Several play paths attach the list and
	 * index to the play bundle only once this is non-null.
	 */
	private AudioEntity playingTopic;

	/**
	 * Index of the group last expanded, or -1 for none; used to collapse the previous group and by
	 * the 592 reply to refresh that group's row.
	 */
	private int expandedGroup = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_album_detail, container, false);
		metric = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Expects an arguments Bundle. A missing albumId leaves it null, which makes send() skip
		// every list request, and a missing price reads as 0.
		Bundle bundle = getArguments();
		albumId = bundle.getString("albumId");
		price = bundle.getInt("price");
		mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		application = TransceiverApplication.getInstance();
		// init must run before addViewPager and change, because it creates audioView,
		// contentTextView, viewPager and the tab views those two methods use.
		init();
		// The request carries classString so that the 552 branch of updateUI can tell this
		// fragment's detail reply apart from others.
		if (album == null) {
			b.clear();
			b.putString("albumid", albumId);
			b.putString("classString", AlbumDatelFragment.class.toString());
			sendCMD(552, b);
			LogTools.i("LQQ", "-------------------请求");
		}

		addViewPager();
		change(R.id.audio_list_btn);
		return mView;
	}

	private void addViewPager() {
		// Page 0 is the audio list and page 1 is the brief; onClick and GuidePageChangeListener
		// both depend on these indices.
		pageViews = new ArrayList<View>();
		pageViews.add(audioView);
		pageViews.add(contentTextView);
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// ViewPager raises any limit below 1 to 1, so with two pages both stay attached.
		viewPager.setOffscreenPageLimit(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads the topic the application currently holds, so the list highlight matches
		// whatever is playing on return.
		setPlayData();
		MobclickAgent.onPageStart("AlbumDatelActivity"); // 统计页面
		MobclickAgent.onResume(this.getActivity()); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AlbumDatelActivity");
		MobclickAgent.onPause(this.getActivity());
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		contentTextView = new TextView(getActivity()); // 内容
		contentTextView.setTextColor(getResources().getColor(R.color.gray_text));
		contentTextView.setPadding(20, 20, 20, 20);
		contentTextView.setTextSize(14);
		contentTextView.setLineSpacing(3.0f, 1.2f);
		contentTextView.setMinHeight(SystemManager.getInstance(getActivity()).dp2xp(200));

		// Header, tabs and pager all live in this inflated child, which is handed to the custom
		// scroll view rather than placed by the fragment layout.
		scrollChildView = mInflater.inflate(R.layout.album_datel_scrollview_child, null);

		titleLayout = mView.findViewById(R.id.top_layout);
		titleLayout.setVisibility(View.VISIBLE);
		audioListBtn = (Button) scrollChildView.findViewById(R.id.audio_list_btn);
		audioListBtn.setOnClickListener(this);

		audioListLine = (ImageView) scrollChildView.findViewById(R.id.audio_list_btn_line);
		albumContentBtn = (Button) scrollChildView.findViewById(R.id.album_content_btn);
		albumContentBtn.setOnClickListener(this);
		albumContentLine = (ImageView) scrollChildView.findViewById(R.id.album_content_btn_line);
		scrollView = (XScrollView) mView.findViewById(R.id.album_sc);
		scrollView.addChildView(scrollChildView);
		// Stays invisible until setData shows it once the album detail has arrived.
		scrollChildView.setVisibility(View.INVISIBLE);
		viewPager = (ViewPager) scrollChildView.findViewById(R.id.view_pager);

		albumName = (TextView) mView.findViewById(R.id.text_album_datel_name);
		albumCallback = (ImageView) mView.findViewById(R.id.img_album_datel_callback);
		albumCallback.setOnClickListener(this);

		rightImg = (ImageView) mView.findViewById(R.id.img_album_datel_right);
		rightImg.setOnClickListener(this);

		albumCover = (ImageView) scrollChildView.findViewById(R.id.img_album_cover);
		albumCoverBg = (ImageView) scrollChildView.findViewById(R.id.img_album_cover_bg);
		guanzhu = (TextView) scrollChildView.findViewById(R.id.album_datel_guanzhu);
		guanzhu.setOnClickListener(this);
		audioCount = (TextView) scrollChildView.findViewById(R.id.album_audio_count);
		fansCount = (TextView) scrollChildView.findViewById(R.id.album_fans_count);
		albumTitle = (TextView) scrollChildView.findViewById(R.id.album_title);
		albumTitle.setOnClickListener(this);
		layoutLike = (TextView) scrollChildView.findViewById(R.id.album_like);
		layoutLike.setOnClickListener(this);
		album_detail_layout = (LinearLayout) scrollChildView.findViewById(R.id.album_detail_layout);
		albumPrice = (TextView) scrollChildView.findViewById(R.id.album_buy_price);
		album_detail_buy = (TextView) scrollChildView.findViewById(R.id.album_detail_buy);
		album_detail_buy.setOnClickListener(this);
		// The purchase label comes from a stored flag keyed by albumId, not from the server reply.
		if (SharePreferenceUtils.getIsBuy(getActivity(), albumId)) {
			album_detail_buy.setText("已购买");
		} else {
			album_detail_buy.setText("购买");
		}

		audioView = mInflater.inflate(R.layout.general_list_view, null);
		expand_list = (ExpandableListView) audioView.findViewById(R.id.expand_list);
		audioListAdapter = new AudioListAdapter(this.getActivity(), expand_list);
		// A null indicator removes the default expand arrow from each group row.
		expand_list.setGroupIndicator(null);

		expand_list.setAdapter(audioListAdapter);
		expand_list.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// 无效
				if (audioListAdapter.getList() == null || audioListAdapter.getGroupCount() <= 0
						|| groupPosition >= audioListAdapter.getGroupCount()) {
					return true;
				}

				AudioEntity topic = audioListAdapter.getList().get(groupPosition);

				AudioEntity par = application.getAudioEntity();
				if (par != null && par.equals(topic)) {
					// 是否是正在播放
					if (Mp3MediaPlayer.isMP3Playing()) {
						return false;
					}

					// 是否是暂停
					if (Mp3MediaPlayer.isMP3Pause()) {
						sendCMD(525);
						return false;
					}
				}
				// The shared bundle is filled before mp3Play runs, and mp3Play is what sets
				// playingTopic. On the first play in a fresh fragment the 1531 bundle therefore
				// carries no index or result list.
				b.clear();
				b.putParcelable("album", album);
				b.putString("comment", "");
				if (playingTopic != null && audioListAdapter.getList() != null && audioListAdapter.getList().size() > 0) {
					b.putInt("index", groupPosition);
					b.putParcelableArrayList("result", audioListAdapter.getList());
				}
				mp3Play(topic);
				application.setPlayMp3Index(groupPosition);

				// 发送cmd 播放界面更新
				sendCMD(1531, b);
				audioListAdapter.notifyDataSetChanged();

				return true;
			}
		});
		expand_list.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				// Returning false leaves child taps to the list's default handling.
				return false;
			}
		});
		expand_list.setOnGroupCollapseListener(new OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {

			}
		});

		// 展开某组时收起上一次展开的组
		expand_list.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses the group opened before, so expansions made through this listener
				// leave only the newest group open.
				if (groupPosition != expandedGroup) {
					expand_list.collapseGroup(expandedGroup);
				}
				expandedGroup = groupPosition;
				expand_list.setSelectedGroup(groupPosition);
				LogTools.i("LQQ", "展开组");

				audioListAdapter.changeOrientationImage(groupPosition);
				audioListAdapter.notifyDataSetChanged();
			}

		});

		audioListAdapter.setPlayCakkBack(new ClickCallBack() {

			@Override
			public void openGroup(int position) {
				// Any open group is collapsed and the marker reset before the new one opens.
				// Example: with group 2 open, openGroup(5) collapses 2 and expands 5, and
				// openGroup(2) collapses 2 and then expands it again.
				if (expandedGroup != -1) {
					expand_list.collapseGroup(expandedGroup);
					expandedGroup = -1;
					if (position != expandedGroup) {
						expandedGroup = position;
						expand_list.expandGroup(position);
					}
				} else {
					expandedGroup = position;
					expand_list.expandGroup(position);
				}

			}

			@Override
			public void addSupport(AudioEntity topic, int position) {
				b.clear();
				// The id goes out as a string under "AudioId"; the 592 reply refreshes the row at
				// expandedGroup, not at this position.
				b.putString("AudioId", new StringBuilder(String.valueOf(topic.getId())).toString());
				sendCMD(592, b);
			}

			@Override
			public void downLoad(AudioEntity topic) {
				// 开启下载服务
				Intent intentService = new Intent(getActivity(), DownLoadService.class);
				// The album and the single topic travel to DownLoadService inside the Intent
				// extras, so both must be Parcelable.
				Bundle bundle = new Bundle();
				bundle.putInt("downType", 2); // 添加在哪里的下载
				bundle.putParcelable("downMessage", album);
				bundle.putParcelable("downList", topic);

				intentService.putExtras(bundle);
				getActivity().startService(intentService);

				if (alert != null) {
					alert.dismiss();
					alert = null;
				}
				ToastView.showToast(R.string.download_start, getActivity());
			}

			@Override
			public void share(AudioEntity topic) {
				// 分享
				sendListShare(topic);

				if (alert != null) {
					alert.dismiss();
					alert = null;
				}
			}

			@Override
			public void comment(AudioEntity topic) {
				// A topic not found in the adapter list gives -1, and then nothing happens.
				// Otherwise the player screen opens with the full list, the topic's index and a
				// "comment" flag, where a plain play sends an empty one.
				int index = audioListAdapter.getList() == null ? -1 : audioListAdapter.getList().indexOf(topic);
				if (index != -1) {
					b.clear();
					b.putParcelable("album", album);
					b.putString("comment", "comment");
					if (!(audioListAdapter.getGroupCount() == 0 || audioListAdapter.getList() == null)) {
						b.putInt("index", index);
						b.putParcelableArrayList("result", audioListAdapter.getList());
						Intent intent = new Intent();
						intent.setClass(getActivity(), AudioPlayFragment.class);
						intent.putExtra("playBundle", b);
						AlbumDatelFragment.this.startActivity(intent);
						AlbumDatelFragment.this.getActivity().overridePendingTransition(R.anim.fragment_slide_bottom_enter,
								R.anim.fragment_slide_bottom_exit);
					}

				}
			}

		});

		// The listener is registered before the refresh starts, so that refresh can call back into
		// onRefresh.
		scrollView.setOnRefreshListener(this);
		scrollView.startRefresh();
	}

	private void showPopupWindow(View tv_attention) {
		// 一个自定义的布局，作为显示的内容
		View contentView = mInflater.inflate(R.layout.popupwindow_album_datel, null);
		TextView shareAlbum = (TextView) contentView.findViewById(R.id.tv_share_album);
		TextView downLoad = (TextView) contentView.findViewById(R.id.tv_download);

		PopupWindwoClickListener listener = new PopupWindwoClickListener();
		shareAlbum.setOnClickListener(listener);
		downLoad.setOnClickListener(listener);

		// 透明背景
		ColorDrawable cd = new ColorDrawable(-0000);
		// The placeholder size of 10 by 20 is replaced right away by wrap-content in both
		// directions.
		pw_attention = new PopupWindow(contentView, 10, 20);
		// 设置弹出窗体的宽
		pw_attention.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		pw_attention.setHeight(LayoutParams.WRAP_CONTENT);

		// A background drawable is set so that touches outside can dismiss the window on platform
		// versions that need one.
		pw_attention.setBackgroundDrawable(cd);
		contentView.setBackgroundResource(R.drawable.circle_dropdown);
		// Drops the menu below the anchor, shifted 25dp left and 5dp down, with both converted to
		// pixels for this screen.
		pw_attention.showAsDropDown(tv_attention, -Utils.dip2px(25f, getActivity()), Utils.dip2px(5f, getActivity()));
		// 设置弹出窗体可获取焦点
		pw_attention.setFocusable(true);
		pw_attention.setOutsideTouchable(true);

		pw_attention.update();
	}

	private void change(int id) {
		// Both tabs are reset to transparent first, and the chosen case then colours one tab and
		// gives the other the gray text and navigation background.
		audioListLine.setBackgroundResource(R.color.transparent);
		albumContentLine.setBackgroundResource(R.color.transparent);
		audioListBtn.setTextColor(this.getResources().getColor(R.color.transparent));
		albumContentBtn.setTextColor(this.getResources().getColor(R.color.transparent));
		switch (id) {
		case R.id.audio_list_btn:
			scrollView.setPullLoadEnable(true);
			scrollView.showLoadMore();
			// 检测是否显示加载更多
			if (result != null) {
				// Re-runs the load-more check with the size of the last page received, because the
				// content tab may have hidden the footer.
				loadmoreresult(result.size());
			}

			isShowAudioList = true;
			audioListLine.setBackgroundResource(R.color.fill_color);
			audioListBtn.setTextColor(this.getResources().getColor(R.color.fill_color));
			albumContentBtn.setTextColor(this.getResources().getColor(R.color.gray_text));
			albumContentLine.setBackgroundResource(R.drawable.main_navigation_bg);
			break;
		case R.id.album_content_btn:
			scrollView.setPullLoadEnable(false);
			isShowAudioList = false;
			albumContentLine.setBackgroundResource(R.color.fill_color);
			albumContentBtn.setTextColor(this.getResources().getColor(R.color.fill_color));
			audioListBtn.setTextColor(this.getResources().getColor(R.color.gray_text));
			audioListLine.setBackgroundResource(R.drawable.main_navigation_bg);

			break;
		default:
			break;
		}
		// measure(0, 0) passes UNSPECIFIED in both directions, so the pager takes the natural
		// height of the child at the current index. Nothing is resized while that child is absent.
		View view = viewPager.getChildAt(viewPager.getCurrentItem());
		if (view != null) {
			view.measure(0, 0);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			params.height = view.getMeasuredHeight();
			viewPager.setLayoutParams(params);
		}

	}

	/**
	 * 设置数据
	 */
	private void setData() {
		if (album == null)
			return;
		UserParameter user = TransceiverApplication.getInstance().getUserParameter();
		if (user != null) {
			// 判断用户是否已经关注了这个人
			b.clear();
			b.putString("friendId", new StringBuilder(String.valueOf(album.getCreatorUserId())).toString());
			b.putString("userid", user.getUserId());
			sendCMD(645, b);

			// 判断用户是否订阅了此专辑
			b.clear();
			b.putString("userid", user.getUserId());
			b.putString("albumid", new StringBuilder(String.valueOf(album.getId())).toString());
			sendCMD(540, b);
		}

		scrollChildView.setVisibility(View.VISIBLE);
		contentTextView.setText(album.getBrief());
		albumName.setText(album.getName());
		if (album.getPictureList() != null) {

			// The cover is found by looking up a 500 by 500 PictureEntity with indexOf, so it
			// depends on PictureEntity equality. When nothing matches, no cover loads and the blur
			// callback never runs.
			PictureEntity pic = new PictureEntity();
			pic.setHeight(500);
			pic.setWidth(500);
			int i = album.getPictureList().indexOf(pic);
			if (i != -1) {
				PictureEntity picture = album.getPictureList().get(i);

				ImageLoader.getIns(getActivity()).display(albumCover, picture.getUrl(), 0,
						new LoadImageCallBack());
			}
		}

		LogTools.i("LQQ", "----------------------------setData");
		albumTitle.setText(album.getCreatorNickName());
		audioCount.setText(album.getAudioCount());
		fansCount.setText(album.getSubscribeCount());
		// Hides the detail layout and the buy button once data is shown.
		album_detail_layout.setVisibility(View.INVISIBLE);
		album_detail_buy.setVisibility(View.INVISIBLE);

		// isAttention starts from the album's issubscribed flag, with "1" meaning true; a later
		// 645 reply may overwrite it.
		if (album.getIssubscribed().equals("1")) {
			isAttention = true;
		} else {
			isAttention = false;
		}

	}

	/**
	 * 播放数据
	 */
	private void setPlayData() {
		// 播放歌曲
		AudioEntity topic = TransceiverApplication.getInstance().getAudioEntity();
		if (topic == null)
			return;
		playingTopic = topic;
		// Stores the playing id as a decimal string, for example 42 becomes "42".
		pm3Id = new StringBuilder(String.valueOf(topic.getId())).toString();
		audioListAdapter.notifyDataSetChanged();
	}

	private void send() {
		// Skipped when albumId is null or empty. Every value is sent as a string, and classString
		// tags the request as coming from this class.
		if (!TextUtils.isEmpty(albumId)) {
			b.clear();
			b.putString("albumId", albumId);
			b.putString("pageIndex", new StringBuilder(String.valueOf(currentpage)).toString());
			b.putString("sort", new StringBuilder(String.valueOf(sort)).toString());
			b.putString("classString", AlbumDatelFragment.class.toString());
			sendCMD(520, b);
		}
	}

	private void sendShare() {
		if (album != null) {
			b.clear();
			b.putString("albumId", new StringBuilder(String.valueOf(album.getId())).toString());
			// The reply comes back as 549 and is handled by the shared share branch of updateUI.
			sendCMD(549, b);
		}
	}

	private void sendListShare(AudioEntity topic) {
		if (topic != null) {
			b.clear();
			b.putString("audioId", new StringBuilder(String.valueOf(topic.getId())).toString());
			sendCMD(550, b);
		}
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {

		// This parameter hides the field of the same name, so b inside updateUI is the reply
		// bundle, not the shared request bundle.
		String classString = b.getString("classString");

		switch (cmd) {
		case 520:// 请求专辑内容
			onLoad();
			// Page 1 replaces the adapter contents and later pages append. Example: a page-2 reply
			// with 20 topics is appended and keeps load-more visible, while one with 12 topics
			// hides it.
			result = b.getParcelableArrayList("result");
			if (result != null && result.size() > 0) {
				if (currentpage == 1) {
					audioListAdapter.setList(result, false);
				} else {
					audioListAdapter.setList(result, true);
				}
				loadmoreresult(result.size());

			} else {
				// An empty or missing list hides load-more. On page 1 the status code is turned
				// into a toast, and on later pages loadmoreresult shows its own "all data" toast.
				loadmoreresult(0);
				if (currentpage == 1) {
					Status status = b.getParcelable("status");
					String str = StatusCodeTools.stringStates(Integer.parseInt(status.getCode()), cmd);
					if (!TextUtils.isEmpty(str)) {
						ToastView.showToast(str, getActivity());
					}
				}
			}
			// Both the pager and the list take the measured height of the current page, so the
			// outer scroll view scrolls the whole content.
			if (isShowAudioList) {

				View view = viewPager.getChildAt(viewPager.getCurrentItem());
				view.measure(0, 0);
				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.height = view.getMeasuredHeight();
				viewPager.setLayoutParams(params);


				LayoutParams paramsList = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				paramsList.height = view.getMeasuredHeight();
				expand_list.setLayoutParams(paramsList);

			} else {
				scrollView.setPullLoadEnable(false);
			}
			break;
		case 527:
			onLoad();
			break;
		case 528:// 超时
			onLoad();
			ToastView.showToast(R.string.exception_timeout, getActivity());
			break;
		case 529:
			onLoad();
			break;
		case 530:
			onLoad();
			break;
		case 531:
			onLoad();
			ToastView.showToast(R.string.networkerror, getActivity());
			break;

		case 537:// mp3开始播放
			setPlayData();
			break;

		// 订阅专辑结果
		case 538:

			Status subResult = b.getParcelable("status");
			if (subResult != null) {
				// Code "0" counts as success; any other code sets the label back to unsubscribed.
				// In both cases the code is parsed as an integer to look up a toast text.
				if (subResult.getCode().equals("0")) {
					layoutLike.setText("已订阅");
					isSubscribedTopicAlbum = true;
					if (album != null) {
						album.setIssubscribed("1");
					}
					String str = StatusCodeTools.stringStates(Integer.parseInt(subResult.getCode()), cmd);
					if (!TextUtils.isEmpty(str)) {
						ToastView.showToast(str, getActivity());
					}
				} else {
					layoutLike.setText("订阅");
					isSubscribedTopicAlbum = false;
					if (album != null) {
						album.setIssubscribed("0");
					}
					String str = StatusCodeTools.stringStates(Integer.parseInt(subResult.getCode()), cmd);
					if (!TextUtils.isEmpty(str)) {
						ToastView.showToast(str, getActivity());
					}
				}
			}

			break;

		case 539:// 取消订阅
			Status unSubResult = b.getParcelable("status");
			if (unSubResult != null) {
				if (unSubResult.getCode().equals("0")) {
					layoutLike.setText("订阅");
					isSubscribedTopicAlbum = false;
					if (album != null) {
						album.setIssubscribed("0");
					}
					String str = StatusCodeTools.stringStates(Integer.parseInt(unSubResult.getCode()), cmd);
					if (!TextUtils.isEmpty(str)) {
						ToastView.showToast(str, getActivity());
					}
				} else {
					layoutLike.setText("已订阅");
					isSubscribedTopicAlbum = true;
					if (album != null) {
						album.setIssubscribed("1");
					}
					String str = StatusCodeTools.stringStates(Integer.parseInt(unSubResult.getCode()), cmd);
					if (!TextUtils.isEmpty(str)) {
						ToastView.showToast(str, getActivity());
					}
				}

			}
			break;

		case 540:// 是否已订阅

			String collectedResult = b.getString("result");

			// A substring test, so any result text that contains "true" counts as subscribed.
			if (collectedResult.contains("true")) {
				layoutLike.setText("已订阅");
				isSubscribedTopicAlbum = true;

			} else {
				layoutLike.setText("订阅");
				isSubscribedTopicAlbum = false;
			}

			break;

		case 549:
		case 550:// 分享
			Parcelable share = b.getParcelable("result");
			if (share != null) {
				// Album shares (549) and audio shares (550) go through the same path; the result
				// is cast to ShareData.
				new ThirdPartyShare().share("", (ShareData) share, getActivity(), cmd);
			}
			break;

		case 552: // 专辑的详情
			LogTools.i("LQQ", "---------------------------请求了专辑详情");
			Parcelable detail = b.getParcelable("result");
			// Only replies tagged with this class name are handled. A null detail shows the status
			// toast, and a result that is not an AlbumEntity is ignored.
			if (!TextUtils.isEmpty(classString)) {
				if (classString.equals(AlbumDatelFragment.class.toString())) {

					if (detail == null) {
						Status status = b.getParcelable("status");
						String str = StatusCodeTools.stringStates(Integer.parseInt(status.getCode()), cmd);
						if (!TextUtils.isEmpty(str)) {
							ToastView.showToast(str, getActivity());
						}
						break;
					}else{
						 if (detail instanceof AlbumEntity) {
							 album = (AlbumEntity) detail;
							 setData();
						 }
					}
					
					
				}
			}
			break;
		case 592:// 点赞
			Status supportResult = b.getParcelable("status");
			if (supportResult != null) {
				if (supportResult.getCode().equals("0")) {

					// Refreshes the row of the currently expanded group.
					audioListAdapter.updateView(expandedGroup);
				}
				String str = StatusCodeTools.stringStates(Integer.parseInt(supportResult.getCode()), cmd);
				if (!TextUtils.isEmpty(str)) {
					ToastView.showToast(str, getActivity());
				}
			}

			break;
		case 608:// 关注
			Status followStatus = b.getParcelable("status");
			if (followStatus != null) {
				if (followStatus.getCode().equals("0")) {
					// A failed follow leaves the label reading "关注", and success sets isAttention
					// and the label together.
					isAttention = true;
					guanzhu.setText("已关注");
					String str = StatusCodeTools.stringStates(Integer.parseInt(followStatus.getCode()), cmd);
					if (!TextUtils.isEmpty(str)) {
						ToastView.showToast(str, getActivity());
					}
				} else {
					isAttention = false;
					guanzhu.setText("关注");
					String str = StatusCodeTools.stringStates(Integer.parseInt(followStatus.getCode()), cmd);
					if (!TextUtils.isEmpty(str)) {
						ToastView.showToast(str, getActivity());
					}
				}
			}
			break;
		case 609:// 取消关注
			Status unfollowStatus = b.getParcelable("status");
			if (unfollowStatus != null) {
				if (unfollowStatus.getCode().equals("0")) {
					// A failed unfollow puts the label back to "已关注" and isAttention back to true.
					isAttention = false;
					guanzhu.setText("关注");
					String str = StatusCodeTools.stringStates(Integer.parseInt(unfollowStatus.getCode()), cmd);
					if (!TextUtils.isEmpty(str)) {
						ToastView.showToast(str, getActivity());
					}
				} else {
					isAttention = true;
					guanzhu.setText("已关注");
					String str = StatusCodeTools.stringStates(Integer.parseInt(unfollowStatus.getCode()), cmd);
					if (!TextUtils.isEmpty(str)) {
						ToastView.showToast(str, getActivity());
					}
				}
			}
			break;
		case 645:// 是否已关注
			Status statusIsAttention = b.getParcelable("status");
			if (statusIsAttention != null) {
				// The result is read only for status "0". parseBoolean gives false for any text
				// other than "true" in any letter case, so such values show the label as not
				// followed.
				if ("0".equals(statusIsAttention.getCode())) {
					IsAttention attention = b.getParcelable("result");
					String attentionValue = attention.getValue();
					if (!TextUtils.isEmpty(attentionValue)) {
						try {
							isAttention = Boolean.parseBoolean(attentionValue);
							if (isAttention) {
								isAttention = true;
								guanzhu.setText("已关注");
							}
							else {
								isAttention = false;
								guanzhu.setText("关注");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}

			}
			break;
		case 1531:
			audioListAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// Every branch falls through to false.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_album_datel_callback:
			// Sent without a bundle.
			sendCMD(1501);
			break;
		case R.id.img_album_datel_right:
			showPopupWindow(rightImg);
			break;
		// 打开作者主页
		case R.id.user_head_portrait:
			if (album != null) {
				b.clear();
				b.putString("uid", new StringBuilder(String.valueOf(album.getCreatorUserId()))
						.toString());
				sendCMD(1522, b);
			}
			break;
		case R.id.play_layout:// 播放

			b.clear();
			b.putParcelable("album", album);
			b.putString("comment", "");
			// Opens the player only once something has played here and the list is non-empty; the
			// index comes from the application rather than from a tapped row.
			if (!(playingTopic == null || audioListAdapter.getList() == null || audioListAdapter.getGroupCount() <= 0)) {
				b.putInt("index", TransceiverApplication.getInstance().getPlayMp3Index());
				b.putParcelableArrayList("result", audioListAdapter.getList());
				Intent intent = new Intent();
				intent.setClass(getActivity(), AudioPlayFragment.class);
				intent.putExtra("playBundle", b);
				AlbumDatelFragment.this.startActivity(intent);
				AlbumDatelFragment.this.getActivity().overridePendingTransition(R.anim.fragment_slide_bottom_enter,
						R.anim.fragment_slide_bottom_exit);
			}
			break;
		case R.id.audio_list_btn:// 专辑
			// Tapping the list tab while it is showing flips the sort order and reloads from the
			// first page. From the other tab it only switches pages.
			if (viewPager.getCurrentItem() == 0) {
				if (sort == 0) {
					// Example: with sort 1, a tap sets sort to 0, relabels the button "倒序" and
					// requests page 1 with sort "0".
					sort = 1;
					audioListBtn.setText("正序");
				} else if (sort == 1) {
					sort = 0;
					audioListBtn.setText("倒序");
				}
				currentpage = 1;
				this.send();
			} else {
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.album_content_btn:// 内容介绍
			viewPager.setCurrentItem(1);
			break;
		case R.id.album_title://专辑主名称
			b.clear();
			b.putString("uid", new StringBuilder(String.valueOf(album.getCreatorUserId()))
					.toString());
			sendCMD(1522, b);
			break;
		case R.id.album_like://订阅
			if (album != null) {
				if (isSubscribedTopicAlbum) {

					b.clear();
					b.putString("AlbumId", new StringBuilder(String.valueOf(album.getId())).toString());
					sendCMD(539, b);
				} else {
					b.clear();
					b.putString("AlbumId", new StringBuilder(String.valueOf(album.getId())).toString());
					sendCMD(538, b);
				}
			}
			break;
		// 关注作者
		case R.id.album_datel_guanzhu:
			// isAttention is set to false before either request is sent; the 608 or 609 reply
			// decides its final value.
			b.clear();
			b.putString("friendId", new StringBuilder(String.valueOf(album.getCreatorUserId())).toString());
			if (isAttention) {
				isAttention = false;
				sendCMD(609, b);
			} else {
				isAttention = false;
				sendCMD(608, b);
			}
			break;
		case R.id.main_play_and_pause:
			// Three cases: while playing it sends 524, while paused it sends 525, and otherwise it
			// plays playingTopic.
			if (Mp3MediaPlayer.isMP3Playing()) {
				mp3Pause();
			} else if (Mp3MediaPlayer.isMP3Pause()) {
				mp3PauseToPlay();
			} else {
				mp3Play(playingTopic);
			}
			break;
		default:
			break;
		}
	}

	private void mp3Pause() {
		sendCMD(524);
	}

	private void mp3PauseToPlay() {
		sendCMD(525);
	}

	/**
	 * 点击播放
	 * 
	 * @param topic
	 */
	private void mp3Play(AudioEntity topic) {
		// The application is updated before 516 is sent, and setPlayData runs last because it
		// reads the entity stored here to set playingTopic and pm3Id.
		application.setAudioEntity(topic);
		application.setAudioList(audioListAdapter.getList());

		if (album != null) {
			TransceiverApplication.getInstance().setTopicAlbum(album);
		}
		TransceiverApplication.getInstance().setAlbumListPlayAlbumId(null);

		Bundle playBundle = new Bundle();
		playBundle.putParcelable("topic", topic);
		sendCMD(516, playBundle);
		setPlayData();
	}

	/**
	 * Same play logic as the group click, but without the 1531 update.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 无效
		if (audioListAdapter.getList() == null || audioListAdapter.getGroupCount() <= 0
				|| position >= audioListAdapter.getGroupCount()) {
			// Positions outside the adapter list are ignored.
			return;
		}

		AudioEntity topic = audioListAdapter.getList().get(position);

		AudioEntity par = application.getAudioEntity();
		// Tapping the current topic while it plays does nothing, and while it is paused sends 525;
		// any other tap starts the tapped topic.
		if (par != null && par.equals(topic)) {
			// 是否是正在播放
			if (Mp3MediaPlayer.isMP3Playing()) {
				return;
			}

			// 是否是暂停
			if (Mp3MediaPlayer.isMP3Pause()) {
				sendCMD(525);
				return;
			}
		}
		b.clear();
		b.putParcelable("album", album);
		b.putString("comment", "");
		if (!(playingTopic == null || audioListAdapter.getList() == null || audioListAdapter.getList().size() <= 0)) {
			b.putInt("index", position);
			b.putParcelableArrayList("result", audioListAdapter.getList());
		}
		mp3Play(topic);
		application.setPlayMp3Index(position);
	}

	@Override
	public void onRefresh() {
		currentpage = 1;
		// Clears the adapter before asking for page 1 and hides the footer until the reply decides
		// whether it should show.
		audioListAdapter.RemoveAll();
		send();
		scrollView.hideLoadMore();
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request. If the reply holds no topics,
		// loadmoreresult shows the "all data" toast.
		currentpage++;
		send();
	}

	private void onLoad() {
		// Called for list replies and for the 527 to 531 results, so a failed request also stops
		// both indicators.
		scrollView.stopRefresh();
		scrollView.stopLoadMore();
	}

	private void loadmoreresult(int result) {
		// 动态设置listview的高度
		setListViewHeightBasedOnChildren();
		// 检测是否显示加载更多
		if (result > 0) {

			// A page of at least 20 topics keeps load-more visible and a shorter one hides it.
			// Example: 20 shows it, 19 hides it, and 0 on page 3 hides it and shows the toast.
			if (result >= 20) {
				scrollView.showLoadMore();
			} else {
				scrollView.hideLoadMore();
			}
		} else {
			scrollView.hideLoadMore();
			if (currentpage != 1) {
				String msg = getResources().getString(R.string.all_data);
				ToastView.showToast(msg, getActivity());
			}
		}
	}

	/**
	 * ListView动态设置高度
	 */
	private void setListViewHeightBasedOnChildren() {
		if (audioListAdapter == null) {
			return;
		}

		// The list sits inside a scroll view, so its height is summed by hand: each group row
		// built by the adapter is measured at its natural size.
		int totalHeight = 0;
		for (int i = 0; i < audioListAdapter.getGroupCount(); i++) {
			View groupItem = audioListAdapter.getGroupView(i, true, null, expand_list);
			groupItem.measure(0, 0);
			totalHeight += groupItem.getMeasuredHeight();
		}

		LogTools.i("LQQ", totalHeight + "                  ~~~~~~~~~~~~~~~~~~~~~~           " + audioListAdapter.getGroupCount());
		ViewGroup.LayoutParams params = expand_list.getLayoutParams();

		// One child view, built for group 1 child 1, is added on top of the group rows, followed
		// by the divider gaps.
		View childItem = audioListAdapter.getChildView(1, 1, true, null, expand_list);
		childItem.measure(0, 0);
		totalHeight += childItem.getMeasuredHeight();
		LogTools.i("LQQ", totalHeight + "                  ~~~~~~~~~~~~~~~~~~~~~~           " + audioListAdapter.getGroupCount());

		// Example: 5 groups of 60px, a 120px child and 1px dividers give 300 + 120 + 4 = 424.
		params.height = totalHeight + expand_list.getDividerHeight() * (audioListAdapter.getGroupCount() - 1);

		expand_list.setLayoutParams(params);
	}

	// 指引页面监听器
	class GuidePageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the tab styling in step when the pager is swiped and not tapped.
			switch (position) {
			case 0:
				change(R.id.audio_list_btn);
				break;
			case 1:
				change(R.id.album_content_btn);
				break;
			default:
				break;
			}

		}
	}

	private class LoadImageCallBack implements ImageLoadCallback {

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap, String imagePath) {
			// A null bitmap leaves the background image unchanged.
			if (bitmap != null) {
				if (Build.VERSION.SDK_INT > 17) {// andriod4.2.2以上才有使用特效
					new BitmapBlurTools().blur(bitmap, albumCoverBg, 10, getActivity());
					albumCoverBg.setPadding(0, -80, 0, 0);// 填充一点上，巧妙去掉上边显示异常的地方
				} else {
					albumCoverBg.setImageResource(R.drawable.defaultplaybg_horizontal);
				}
			}

		}

	}

	class PopupWindwoClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			/** 关闭popwindow **/
			if (null != pw_attention && pw_attention.isShowing()) {
				pw_attention.dismiss();
				pw_attention = null;
			}
			switch (v.getId()) {
			case R.id.tv_share_album:
				sendShare();
				break;
			case R.id.tv_download:
				// The download screen gets the album and the whole current adapter list.
				Intent intent = new Intent();
				intent.setClass(getActivity(), DownloadSecondActivity.class);
				intent.putExtra("topicAlbum", album);
				intent.putParcelableArrayListExtra("result", audioListAdapter.getList());
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}
}

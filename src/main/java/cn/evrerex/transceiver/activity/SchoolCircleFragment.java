/*
 * Shows one college's circle as two swipeable lists in a ViewPager: an album list and a dynamic
 * list, with tab buttons kept in step with page swipes through change and the page listener. User
 * actions from both list adapters go out through sendCMD as numbered commands. Their arguments sit
 * in one shared extras Bundle, which each sender clears before filling, and replies come back into
 * updateUI keyed by the same numbers. Each list keeps its own page counter: refresh resets it to
 * 1, load-more raises it, and a failed or empty later page lowers it again. After each dynamic
 * list reply, ids stored in the "dynamic" preferences are used to drop hidden entries and to
 * request pinned ones, which are then placed at the top.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CircleAlbumAdapter;
import cn.evrerex.transceiver.adapter.CircleFragmentAdapter;
import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.CollegeEntity;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.TagInfo;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;

import java.util.ArrayList;

/**
 * Serves as its own click, item-click and pull-refresh listener. onRefresh and onLoadMore act on
 * whichever list isAlbum names, so they depend on the tab state set by change or onPageSelected.
 */
public class SchoolCircleFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

	/**
	 * Both are read from the fragment arguments in onCreateView and replaced when a 622 reply
	 * carries a CollegeEntity. school_id is sent as collegeId with both list requests.
	 */
	private String school_name = "";
	private String school_id = "";

	private TextView tv_title;
	private Button btn_album;
	private Button btn_dynamic;
	private ImageView imv_album_line;
	private ImageView imv_dynamic_line;
	private ViewPager viewPager;

	private View view;
	private ImageLoader imageLoader;
	/**
	 * Screen size in pixels, measured once in onCreateView and handed to both adapters in init.
	 */
	private int width = 0;
	private int height = 0;
	private LayoutInflater mInflater;
	private ArrayList<View> pageViews = null;
	private View album_view;
	private View dynamic_view;
	private XListView xlv_album;
	private XListView xlv_dynamic;
	private CircleAlbumAdapter album_adapter;
	private CircleFragmentAdapter dynamic_adapter;
	/**
	 * True while the album page is shown. It picks the list that refresh, load-more and the
	 * fallback indicator stop in onLoad apply to.
	 */
	private boolean isAlbum = true;
	/**
	 * Page indexes start at 1 and are sent as pageIndex. Each list has its own counter, so paging
	 * one list leaves the other's position alone.
	 */
	private int dynamicCurrentPage = 1;
	private int albumCurrentPage = 1;

	/**
	 * Shared by every sender. Each one clears it before putting its keys, so a previous command's
	 * keys never reach the next command.
	 */
	private Bundle extras = new Bundle();

	/**
	 * Raw comma-separated pinned ids from the preference key dynamic_zd, sent unchanged as
	 * DynamicIds by getDynamicByIdList.
	 */
	private String dynamic_zds = "";
	/**
	 * Comma-separated ids from the preference key dynamic_ns; dealNoShowData drops their entries
	 * from each loaded dynamic page.
	 */
	private String dynamic_ns = "";
	private SharedPreferences sp;
	private String[] dynamic_zdarr;
	/**
	 * Pinned entries collected from a 669 reply. It is recreated on each successful reply before
	 * dealZdData fills it.
	 */
	private ArrayList<Parcelable> zd_result;
	/**
	 * Last page received for each list. Both stay null until the first successful reply, and a tab
	 * switch checks for null to decide whether to start a refresh.
	 */
	private ArrayList<Parcelable> result;
	private ArrayList<Parcelable> albumResult;
	private TransceiverApplication application;
	/**
	 * Placeholders shown in place of a list only when page 1 fails or comes back empty.
	 */
	private View dynamicNoData;
	private View albumNoData;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_schoolcircle, container, false);
		school_id = getArguments().getString("school_id");
		school_name = getArguments().getString("school_name");
		// getArguments must be non-null and carry these keys. Any choose value other than "album",
		// null included, opens the dynamic tab.
		String choose = getArguments().getString("choose");

		mInflater = inflater;
		imageLoader = ImageLoader.getIns(getActivity());
		application = TransceiverApplication.getInstance();
		// The "dynamic" preferences file holds the dynamic_ns and dynamic_zd id lists read by
		// dealNoShowData and getZdData.
		sp = getActivity().getSharedPreferences("dynamic", Context.MODE_PRIVATE);

		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		// init needs mInflater, width and height already set, because it inflates both pages and
		// passes the size to the adapters.
		init();

		// addViewPager must run before change, since change calls setCurrentItem on the pager that
		// addViewPager gives its pages.
		addViewPager();
		
		if ("album".equals(choose)) {
			change(R.id.btn_album);
		}else {
			change(R.id.btn_dynamic);
		}

		return view;
	}

	private void init() {
		TextView tv_left = (TextView) view.findViewById(R.id.main_left_button);
		tv_left.setOnClickListener(this);

		tv_title = (TextView) view.findViewById(R.id.main_center);
		tv_title.setText(school_name);
		btn_album = (Button) view.findViewById(R.id.btn_album);
		btn_album.setOnClickListener(this);
		btn_dynamic = (Button) view.findViewById(R.id.btn_dynamic);
		btn_dynamic.setOnClickListener(this);
		imv_album_line = (ImageView) view.findViewById(R.id.imv_album_line);
		imv_dynamic_line = (ImageView) view.findViewById(R.id.imv_dynamic_line);
		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		// With only two pages, a limit of 2 keeps both list views alive while the other page is
		// shown.
		viewPager.setOffscreenPageLimit(2);

		// Inflated without a parent; addViewPager later hands both views to GuidePageAdapter as
		// pages.
		album_view = mInflater.inflate(R.layout.list_view, null);
		dynamic_view = mInflater.inflate(
				R.layout.school_dynamic_list_view, null);

		xlv_dynamic = (XListView) dynamic_view.findViewById(R.id.program_list);
		dynamic_adapter = new CircleFragmentAdapter(getActivity());
		dynamic_adapter.setScreenWH(width, height);
		dynamic_adapter.setPlayCakkBack(playCallBack);
		dynamic_adapter.setImageLoader(imageLoader);
		xlv_dynamic.normalHeadView();
		xlv_dynamic.setOnItemClickListener(this);
		xlv_dynamic.setAdapter(dynamic_adapter);
		// Both lists use this fragment as their refresh listener, so isAlbum, not the list that
		// was pulled, decides which one reloads.
		xlv_dynamic.setOnRefreshListener(this);
		dynamicNoData = dynamic_view.findViewById(R.id.layout_not_data);
		dynamicNoData.setVisibility(View.GONE);

		xlv_album = (XListView) album_view.findViewById(R.id.program_list);
		album_adapter = new CircleAlbumAdapter(getActivity());
		album_adapter.setWidth(width);
		album_adapter.setPlayCakkBack(callBack);
		xlv_album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is offset by one for the list header
				if (album_adapter.getAlColumns() != null
						&& album_adapter.getAlColumns().size() > 0 && position > 0) {
					// Only AlbumEntity rows react, and position 1 maps to index 0 of the adapter's
					// items. The Bundle is cleared and refilled between the two commands, so each
					// carries only albumId.
					if (album_adapter.getAlColumns().get(position - 1) instanceof AlbumEntity) {
						AlbumEntity album = (AlbumEntity) album_adapter.getAlColumns().get(position - 1);
						extras.clear();
						extras.putString("albumId", album.getId() + "");
						sendCMD(1502, extras);
						
						extras.clear();
						extras.putString("albumId", album.getId() + "");
						sendCMD(544, extras);
					}
				}
			}
		});
		xlv_album.setAdapter(album_adapter);
		xlv_album.setOnRefreshListener(this);
		albumNoData = album_view.findViewById(R.id.layout_not_data);
		albumNoData.setVisibility(View.GONE);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapters are null only if onCreateView has not run. Otherwise both lists are rebound
		// on every resume.
		if (dynamic_adapter != null) {
			dynamic_adapter.notifyDataSetChanged();
		}
		if (album_adapter != null) {
			album_adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns 0 before the pager exists, which is also the album page index.
	 */
	public int getViewPagerCurrentItem() {
		int item = 0;
		if (viewPager != null) {
			item = viewPager.getCurrentItem();
		}
		return item;
	}

	/**
	 * Handles actions from dynamic rows. Most map to one numbered command; play also updates the
	 * shared playback state held in TransceiverApplication.
	 */
	private CircleFragmentAdapter.PlayCallBack playCallBack = new CircleFragmentAdapter.PlayCallBack() {

		@Override
		public void play(String albumId, AudioEntity topic) {

			// If the tapped audio equals the one the application holds, nothing happens while it
			// plays, and only 525 is sent while it is paused. Otherwise the audio list is cleared,
			// the new entity and album id are stored, and 516 is sent with the topic.
			Object par = application.getAudioEntity();
			if (par instanceof AudioEntity && par != null
					&& ((AudioEntity) par).equals(topic)) {
				if (Mp3MediaPlayer.isMP3Playing()) {
					return;
				}
				if (Mp3MediaPlayer.isMP3Pause()) {
					sendCMD(525);
					return;
				}
			}
			application.setAudioList(null);
			application.setAudioEntity(topic);
			TransceiverApplication.getInstance()
					.setAlbumListPlayAlbumId(albumId);
			extras.clear();
			extras.putParcelable("topic", topic);
			sendCMD(516, extras);
		}

		@Override
		public void pause() {
			sendCMD(502);
			sendCMD(524);
		}

		@Override
		public void toSpace(String uid) {
			extras.clear();
			extras.putString("uid", uid);
			sendCMD(1522, extras);

		}

		@Override
		public void attention(String friendId) {
			addAttention(friendId);
		}

		@Override
		public void praiseSubtopic(String circleSubtopicId) {
			praise(circleSubtopicId);
		}

		@Override
		public void praiseAlbum(String audioId) {
			praiseAlbumRequest(audioId);
		}

		@Override
		public void toAlbumDetail(String albumId) {
			// Same pair of commands, with the same refill, as a tap on an album row.
			extras.clear();
			extras.putString("albumId", albumId + "");
			sendCMD(1502, extras);

			extras.clear();
			extras.putString("albumId", albumId + "");
			sendCMD(544, extras);

		}

		@Override
		public void toSubtopicDetail(CircleSubtopic circleSubtopic) {
			extras.clear();
			extras.putParcelable("circleSubtopic", circleSubtopic);
			sendCMD(1525, extras);
		}

		@Override
		public void subscribeAlbum(String albumId) {
			subscribeAlbumRequest(albumId);
		}

		@Override
		public void unSubscribeAlbum(String albumId) {
			unSubscribeAlbumRequest(albumId);
		}

		@Override
		public void cancelAttention(String friendId) {
			deleteAttention(friendId);
		}

		@Override
		public void reportDynamic(String circleSubtopicId) {
			reportSubtopic(circleSubtopicId);
		}

		@Override
		public void showSubtopicByTag(TagInfo tagInfo) {
			showDynamicByTag(tagInfo);
		}

		@Override
		public void attentionAll(String friendIds) {
			batchAddAttention(friendIds);
		}

		// Both voice URLs go under their own keys; pauseCircle sends 701 with no arguments.
		@Override
		public void playCircle(String voice, String bgVoice) {
			extras.clear();
			extras.putString("circle_voiceurl", voice);
			extras.putString("circle_bgvoiceurl", bgVoice);
			sendCMD(700, extras);
		}

		@Override
		public void pauseCircle() {
			sendCMD(701);
		}
	};

	private void addAttention(String friendId) {
		extras.clear();
		extras.putString("friendId", friendId);
		sendCMD(608, extras);
	}
	
	/**
	 * Keys are case-sensitive: this one is FriendIds, while addAttention and deleteAttention use
	 * friendId.
	 */
	private void batchAddAttention(String friendIds) {
		extras.clear();
		extras.putString("FriendIds", friendIds);
		sendCMD(674, extras);
	}

	private void deleteAttention(String friendId) {
		extras.clear();
		extras.putString("friendId", friendId);
		sendCMD(609, extras);
	}

	/**
	 * Asks for page albumCurrentPage with 20 rows and Sort 1. The 20 matches the threshold in
	 * loadmoreresult, which shows load-more only when a page comes back with at least 20 rows.
	 */
	private void getAlbumList() {
		extras.clear();
		extras.putString("collegeId", school_id);
		extras.putString("pageIndex", albumCurrentPage + "");
		extras.putString("pageSize", "20");
		extras.putString("Sort", "1");
		sendCMD(671, extras);
	}

	/**
	 * Same paging as getAlbumList, also 20 rows per page, but with no Sort key.
	 */
	private void getDynamicList() {
		extras.clear();
		extras.putString("collegeId", school_id);
		extras.putString("pageIndex", dynamicCurrentPage + "");
		extras.putString("pageSize", "20");
		sendCMD(668, extras);
	}

	private void praise(String circleSubtopicId) {
		extras.clear();
		extras.putString("SubTopicId", circleSubtopicId);
		sendCMD(630, extras);
	}
	
	private void praiseAlbumRequest(String audioId) {
		extras.clear();
		extras.putString("AudioId", audioId);
		sendCMD(592, extras);
	}
	
	private void subscribeAlbumRequest(String albumId) {
		extras.clear();
		extras.putString("AlbumId", albumId);
		sendCMD(538, extras);
	}
	
	private void unSubscribeAlbumRequest(String albumId) {
		extras.clear();
		extras.putString("AlbumId", albumId);
		sendCMD(539, extras);
	}

	private void reportSubtopic(String circleSubtopicId) {
		extras.clear();
		extras.putString("SubTopicId", circleSubtopicId);
		sendCMD(631, extras);
	}
	
	private void showDynamicByTag(TagInfo tagInfo) {
		extras.clear();
		extras.putParcelable("tagInfo", tagInfo);
		sendCMD(1524, extras);
	}
	
	/**
	 * Sends the whole raw dynamic_zds string, commas included. The split array is kept only for
	 * matching in dealZdData.
	 */
	private void getDynamicByIdList() {
		extras.clear();
		extras.putString("DynamicIds", dynamic_zds);
		sendCMD(669, extras);
	}

	// 初始化ViewPager页面列表
	private void addViewPager() {
		// This order fixes the indexes used elsewhere: 0 is the album list and 1 the dynamic list.
		pageViews = new ArrayList<View>();
		pageViews.add(album_view);
		pageViews.add(dynamic_view);
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	// viewPager的监听事件方法
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Resets both tabs, then highlights the chosen one. If that list has never loaded, it
		 * starts a pull refresh, which ends in onRefresh. isShow ends up 1 only on the dynamic
		 * page and is passed to showCircleBottom.
		 */
		@Override
		public void onPageSelected(int position) {
			imv_dynamic_line.setBackgroundResource(R.color.transparent);
			imv_album_line.setBackgroundResource(R.color.transparent);
			btn_dynamic.setTextColor(getResources().getColor(
					R.color.transparent));
			btn_album.setTextColor(getResources().getColor(
					R.color.transparent));
			btn_dynamic.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			btn_album.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			int isShow = 0;
			switch (position) {
			case 0:
				isAlbum = true;
				imv_album_line.setBackgroundResource(R.color.fill_color);
				btn_album.setTextColor(getResources()
						.getColor(R.color.fill_color));
				btn_dynamic.setTextColor(getResources().getColor(
						R.color.gray_text));
				if (albumResult == null) {
					xlv_album.startRefresh();
				}
				break;
			case 1:
				isShow = 1;
				isAlbum = false;
				imv_dynamic_line.setBackgroundResource(R.color.fill_color);
				btn_dynamic.setTextColor(getResources().getColor(
						R.color.fill_color));
				btn_album.setTextColor(getResources().getColor(
						R.color.gray_text));
				if (result == null) {
					xlv_dynamic.startRefresh();
				}
				break;
			}
			showCircleBottom(isShow);
		}

	}

	/**
	 * Sends 676 with isshowcirclebottom set to 0 or 1. Only onPageSelected calls it.
	 */
	private void showCircleBottom(int isShow) {
		extras.clear();
		extras.putInt("isshowcirclebottom", isShow);
		sendCMD(676, extras);
	}

	/**
	 * Handles button taps and the starting tab by highlighting the same way as onPageSelected,
	 * then moving the pager. The dynamic branch starts no refresh itself; when the page changes to
	 * 1, onPageSelected does.
	 */
	private void change(int id) {
		imv_dynamic_line.setBackgroundResource(R.color.transparent);
		imv_album_line.setBackgroundResource(R.color.transparent);
		btn_dynamic.setTextColor(getResources().getColor(R.color.transparent));
		btn_album.setTextColor(getResources().getColor(R.color.transparent));
		switch (id) {
		case R.id.btn_album:
			isAlbum = true;
			imv_album_line.setBackgroundResource(R.color.fill_color);
			btn_album.setTextColor(getResources().getColor(R.color.fill_color));
			btn_dynamic.setTextColor(getResources().getColor(R.color.gray));
			if (albumResult == null) {
				xlv_album.startRefresh();
			}

			viewPager.setCurrentItem(0);
			break;
		case R.id.btn_dynamic:
			isAlbum = false;
			imv_dynamic_line.setBackgroundResource(R.color.fill_color);
			btn_dynamic.setTextColor(getResources().getColor(R.color.fill_color));
			btn_album.setTextColor(getResources().getColor(R.color.gray_text));
			viewPager.setCurrentItem(1);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			// The back button sends 1501 with no arguments.
			sendCMD(1501);
			break;
		case R.id.btn_album:
			change(R.id.btn_album);
			break;
		case R.id.btn_dynamic:
			change(R.id.btn_dynamic);
			break;
		}
	}

	/**
	 * Plays entry 0 of the album's audio list, so the album must hold at least one audio. The
	 * playing and paused checks match those of the dynamic play path.
	 */
	private CircleAlbumAdapter.PlayCallBack callBack = new CircleAlbumAdapter.PlayCallBack() {

		@Override
		public void play(AlbumEntity album) {
			AudioEntity topic = album.getAudioList().get(0);
			Object par = application.getAudioEntity();
			if (par instanceof AudioEntity && par != null
					&& ((AudioEntity) par).equals(topic)) {
				if (Mp3MediaPlayer.isMP3Playing()) {
					return;
				}

				if (Mp3MediaPlayer.isMP3Pause()) {
					sendCMD(525);
					return;
				}
			}
			application.setAudioList(null);
			mp3Play(topic, album);
		}
	};

	/**
	 * Unlike the dynamic play path, this also records the whole album through setTopicAlbum before
	 * storing the album id and sending 516.
	 */
	private void mp3Play(AudioEntity topic, AlbumEntity album) {
		application.setAudioEntity(topic);
		if (album != null) {
			TransceiverApplication.getInstance().setTopicAlbum(album);
		}
		TransceiverApplication.getInstance().setAlbumListPlayAlbumId(
				album.getId() + "");
		extras.clear();
		extras.putParcelable("topic", topic);
		sendCMD(516, extras);
	}

	@Override
	public boolean updateUI(int actionType, Bundle extras) {
		// A list reply stops the indicators of the list it belongs to. Any other reply, like a
		// timeout, stops those of the tab now visible.
		XListView loaded = actionType == 671 ? xlv_album
				: (actionType == 668 ? xlv_dynamic : null);
		if (loaded != null) {
			loaded.stopRefresh();
			loaded.stopLoadMore();
		} else {
			onLoad();
		}
		switch (actionType) {
		case 671:
			// Status code "0" is success. On page 1, any other code, like an empty result, swaps
			// the list for the no-data view.
			if ("0".equals(((Status) extras.getParcelable("status")).getCode())) {
				// Example: page 2 returning 20 rows keeps load-more shown. If page 3 then returns
				// 0 rows, load-more is hidden, all_data is toasted and albumCurrentPage goes back
				// to 2, so the next load-more asks for page 3 again.
				albumResult = extras.getParcelableArrayList("result");
				if (albumResult!=null && albumResult.size()>0) {
					loadmoreresult(albumResult.size(), xlv_album,
							albumCurrentPage);
					if (albumCurrentPage == 1) {
						album_adapter.setList(albumResult, false);
					}else {
						album_adapter.setList(albumResult, true);
					}
					albumNoData.setVisibility(View.GONE);
					xlv_album.setVisibility(View.VISIBLE);
				}else if (albumCurrentPage > 1) {
					loadmoreresult(0, xlv_album, albumCurrentPage);
					albumCurrentPage--;
				}else {
					albumNoData.setVisibility(View.VISIBLE);
					xlv_album.setVisibility(View.GONE);
				}
			}else if (albumCurrentPage > 1) {
				albumCurrentPage--;
			}else {
				albumNoData.setVisibility(View.VISIBLE);
				xlv_album.setVisibility(View.GONE);
			}
			break;
		case 668:
			if ("0".equals(((Status) extras.getParcelable("status")).getCode())) {
				// Hidden ids are removed after loadmoreresult has counted the page, so a page of
				// 20 with some hidden entries still counts as full.
				result = extras.getParcelableArrayList("result");
				if (result != null && result.size() > 0) {
					loadmoreresult(result.size(), xlv_dynamic,
							dynamicCurrentPage);
					dealNoShowData();
					if (dynamicCurrentPage == 1) {
						dynamic_adapter.setList(result, false);
					} else {
						dynamic_adapter.setList(result, true);
					}
					dynamicNoData.setVisibility(View.GONE);
					xlv_dynamic.setVisibility(View.VISIBLE);
				} else if (dynamicCurrentPage > 1) {
					loadmoreresult(0, xlv_dynamic, dynamicCurrentPage);
					dynamicCurrentPage--;
				} else {
					dynamicNoData.setVisibility(View.VISIBLE);
					xlv_dynamic.setVisibility(View.GONE);
				}
			} else if (dynamicCurrentPage > 1) {
				dynamicCurrentPage--;
			} else {
				dynamicNoData.setVisibility(View.VISIBLE);
				xlv_dynamic.setVisibility(View.GONE);
			}
			// Runs after every dynamic reply, success or not, to fetch the pinned entries.
			getZdData();
			break;
		case 608:
			"0".equals(((Status) extras.getParcelable("status")).getCode());
			break;
		case 609:
			"0".equals(((Status) extras.getParcelable("status")).getCode());
			break;
		case 669:
			if ("0".equals(((Status) extras.getParcelable("status")).getCode())) {
				// This local result hides the field of the same name. zd_result is rebuilt before
				// dealZdData fills it.
				ArrayList<Parcelable> result = extras
						.getParcelableArrayList("result");
				zd_result = new ArrayList<Parcelable>();
				dealZdData(result);
			}
			break;
		case 622:
			// A 622 reply switches college. The title and id change, and both lists restart from
			// page 1 whichever tab is shown.
			CollegeEntity school = (CollegeEntity) extras.getParcelable("result");
			school_id = school.getId();
			school_name = school.getName();
			tv_title.setText(school_name);
			
			albumCurrentPage = 1;
			xlv_album.hideLoadMore();
			getAlbumList();
			
			dynamicCurrentPage = 1;
			xlv_dynamic.hideLoadMore();
			getDynamicList();
			break;
		case 695:
			if (dynamic_adapter != null) {
				dynamic_adapter.notifyDataSetChanged();
			}
			break;
		case 538:
			// The toast appears only on success; a failed subscribe or unsubscribe shows nothing.
			if ("0".equals(((Status) extras.getParcelable("status")).getCode())) {
				ToastView.showToast(R.string.dynamic_dy_success,
						getActivity());
			}
			break;
		case 539:
			if ("0".equals(((Status) extras.getParcelable("status")).getCode())) {
				ToastView.showToast(R.string.dynamic_canceldy_success,
						getActivity());
			}
			break;
		}
		return false;
	}

	// removes locally hidden dynamics from the loaded result
	private void dealNoShowData() {
		dynamic_ns = sp.getString("dynamic_ns", "");
		if (TextUtils.isEmpty(dynamic_ns)) {
			return;
		}
		// A value without commas becomes a one-element array. Each id is wrapped in a bare
		// CircleSubtopic, so matching goes through CircleSubtopic.equals, and ArrayList.remove
		// drops only the first equal entry.
		String[] dynamic_ns_arr;
		if (dynamic_ns.contains(",")) {
			dynamic_ns_arr = dynamic_ns.split(",");
		} else {
			dynamic_ns_arr = new String[] { dynamic_ns };
		}
		for (int i = 0; i < dynamic_ns_arr.length; i++) {
			CircleSubtopic circleSubtopic = new CircleSubtopic();
			circleSubtopic.setId(dynamic_ns_arr[i]);
			if (result.contains(circleSubtopic)) {
				result.remove(circleSubtopic);
			}
		}
	}

	private void getZdData() {
		dynamic_zds = sp.getString("dynamic_zd", "");
		// Returns early when nothing is pinned, leaving dynamic_zdarr as an earlier call set it.
		if (TextUtils.isEmpty(dynamic_zds)) {
			return;
		}
		if (dynamic_zds.contains(",")) {
			dynamic_zdarr = dynamic_zds.split(",");
		} else {
			dynamic_zdarr = new String[] { dynamic_zds };
		}
		getDynamicByIdList();
	}

	// moves the pinned dynamics to the top of the list
	private void dealZdData(ArrayList<Parcelable> result) {
		if (result == null || result.size() <= 0) {
			return;
		}
		if (dynamic_zdarr == null || dynamic_zdarr.length <= 0) {
			return;
		}
		// For each pinned id in order, every returned entry is removed from the adapter rows, and
		// the entry with that id is inserted at index 0 of zd_result, so the last pinned id ends
		// up first. Example: pinned a,b gives [b, a]. These are then placed ahead of the adapter
		// rows unless no rows remain. The returned items must be CircleSubtopic.
		for (int i = 0; i < dynamic_zdarr.length; i++) {
			for (int j = 0; j < result.size(); j++) {
				CircleSubtopic circleSubtopic = (CircleSubtopic) result.get(j);
				if (dynamic_adapter.getAlColumns() != null
						&& dynamic_adapter.getAlColumns().contains(
								circleSubtopic)) {
					dynamic_adapter.getAlColumns().remove(circleSubtopic);
				}
				if (circleSubtopic.getId().equals(dynamic_zdarr[i])) {
					zd_result.add(0, circleSubtopic);
				}
			}
		}
		if (dynamic_adapter.getAlColumns() == null
				|| dynamic_adapter.getAlColumns().size() <= 0) {
			return;
		}
		dynamic_adapter.getAlColumns().addAll(0, zd_result);
		dynamic_adapter.setList(dynamic_adapter.getAlColumns(), false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onRefresh() {
		if (isAlbum) {
			albumCurrentPage = 1;
			xlv_album.hideLoadMore();
			getAlbumList();
		}else {
			dynamicCurrentPage = 1;
			xlv_dynamic.hideLoadMore();
			getDynamicList();
		}
	}

	@Override
	public void onLoadMore() {
		if (isAlbum) {
			albumCurrentPage++;
			getAlbumList();
		}else {
			dynamicCurrentPage++;
			getDynamicList();
		}
	}

	/**
	 * Fallback for replies that are not list replies. The null checks cover calls that arrive
	 * before init.
	 */
	private void onLoad() {
		if (isAlbum) {
			if (xlv_album!=null) {
				xlv_album.stopRefresh();
				xlv_album.stopLoadMore();
			}
		}else {
			if (xlv_dynamic!=null) {
				xlv_dynamic.stopRefresh();
				xlv_dynamic.stopLoadMore();
			}
		}
	}

	/**
	 * Example: 20 or more rows shows load-more, and 1 to 19 rows hides it. 0 rows hides it and,
	 * past page 1, toasts all_data. Callers pass 0 only for an empty later page.
	 */
	private void loadmoreresult(int resultSize, XListView xlistview,
			int currentPage) {
		if (resultSize > 0) {
			if (resultSize >= 20) {
				xlistview.showLoadMore();
			} else {
				xlistview.hideLoadMore();
			}
		} else {
			xlistview.hideLoadMore();
			if (currentPage != 1) {
				ToastView.showToast(getResources().getString(R.string.all_data), getActivity());
			}
		}
	}

}

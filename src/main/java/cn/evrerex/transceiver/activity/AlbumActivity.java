/*
 * Shows one pull-to-refresh list of recommended albums inside a one-page ViewPager. The list loads
 * in pages of 20 through outgoing commands and is filled from the updateUI callback. Refresh and
 * load-more both go through send(), which posts the current page number. updateUI then stops the
 * list indicators, hands page 1 or a later page to the adapter, and decides whether load-more
 * stays visible. Tapping an item's play control resumes, ignores or starts playback by storing the
 * audio and album on the application object before sending a play command.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.BangDanDayAdapter;
import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 专辑列表
 * 
 */
public class AlbumActivity extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

	private View mView; // 主view
	private TextView titleLeft; // 左侧按钮
	private TextView titleRight; // 右侧按钮
	private TextView titleCenter; // 标题
	private View albumRecommentView;
	private Button albumRecommend;
	private Button albumHot;
	private Button albumNew;
	private ImageView albumRecommentLine;
	private ImageView albumHotLine;
	private ImageView albumNewLine;
	private int currentpageRecommend = 1;
	private XListView albumRecommentList;
	private BangDanDayAdapter albumRecommentAdapter;
	private ViewPager viewPager;
	/**
	 * Reused for every outgoing command; each sender clears it first so keys from an earlier
	 * request do not travel with the next one.
	 */
	private Bundle b = new Bundle();
	private TransceiverApplication application;
	/**
	 * Holds only the last page received, not the whole list; change() uses it just to decide
	 * whether the tab is still empty and needs a load.
	 */
	public ArrayList<Parcelable> albumRecommentResult;
	private final int ALBUM_RECOMMENT = 1;
	/**
	 * Checked by onItemClick, onRefresh, onLoadMore and onLoad, which act only while it equals
	 * ALBUM_RECOMMENT; onCreateView overwrites it from the fragment arguments.
	 */
	private int showView = ALBUM_RECOMMENT;
	LayoutInflater inflater;
	private ArrayList<View> pageViews = null;
	String albumId = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.album_view, container, false);
		// getArguments() must be non-null here, and the value read decides whether the list
		// callbacks below respond at all.
		showView = getArguments().getInt("showView");
		this.inflater = inflater;
		application = TransceiverApplication.getInstance();
		// init() must run before addViewPager(), because it inflates the list page that
		// addViewPager() hands to the pager.
		init();
		addViewPager();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AlbumActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AlbumActivity");
	}

	private void init() {
		titleLeft = (TextView) mView.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);

		titleRight = (TextView) mView.findViewById(R.id.main_menu_button);
		titleRight.setBackgroundResource(R.xml.main_search_btn_click);
		titleRight.setOnClickListener(this);

		titleCenter = (TextView) mView.findViewById(R.id.main_center);
		titleCenter.setText("每日精选");

		viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
		// Keeps up to three pages on each side of the current one alive, so a page's list does not
		// have to be rebuilt when swiping back.
		viewPager.setOffscreenPageLimit(3);
		// Inflated with no parent so it can serve as a pager page; the tab buttons and underlines
		// are found in mView, but the list is found inside this page view.
		albumRecommentView = inflater.inflate(R.layout.list_view, null);
		albumRecommend = (Button) mView.findViewById(R.id.album_recomment);
		albumRecommend.setOnClickListener(this);
		albumHot = (Button) mView.findViewById(R.id.album_hot);
		albumHot.setOnClickListener(this);
		albumNew = (Button) mView.findViewById(R.id.album_new);
		albumNew.setOnClickListener(this);

		albumRecommentLine = (ImageView) mView.findViewById(R.id.album_recomment_line);
		albumHotLine = (ImageView) mView.findViewById(R.id.album_hot_line);
		albumNewLine = (ImageView) mView.findViewById(R.id.album_new_line);

		albumRecommentList = (XListView) albumRecommentView.findViewById(R.id.program_list);
		albumRecommentList.setOnItemClickListener(this);
		albumRecommentList.setOnRefreshListener(this);

		albumRecommentAdapter = new BangDanDayAdapter(getActivity(), ImageLoader.getIns(getActivity()));
		albumRecommentAdapter.setPlayCallBack(new BangDanDayAdapter.PlayCallback() {

			@Override
			public void onClickPlay(AlbumEntity album) {
				// 每个条目的播放
				AudioEntity topic = album.getAudioList().get(0);
				// Compared with the audio the application currently holds: the same audio while
				// playing is ignored, and while paused command 525 is sent and nothing else
				// happens.
				AudioEntity par = application.getAudioEntity();
				if (par != null && par.equals(topic)) {// 同一音频：正在播放则不处理，暂停则继续播放
					if (Mp3MediaPlayer.isMP3Playing()) {
						return;
					} else if (Mp3MediaPlayer.isMP3Pause()) {
						sendCMD(525);
						return;
					}
				}
				// Reached for a different audio, or for the same one when it is neither playing
				// nor paused; the stored audio list is cleared before the new play, and updateUI's
				// 520 branch stores a new one.
				application.setAudioList(null);
				mp3Play(topic, album);
			}
		});
		albumRecommentList.setAdapter(albumRecommentAdapter);
		// Asks the list for its first refresh as soon as the adapter is attached.
		albumRecommentList.startRefresh();
	}

	/**
	 * Records the chosen audio and its album on the application object, stores the album id as a
	 * string, then sends command 516 with the audio under the key "topic".
	 */
	private void mp3Play(AudioEntity topic, AlbumEntity album) {
		// 开始播放音频
		application.setAudioEntity(topic);
		if (album != null) {
			TransceiverApplication.getInstance().setTopicAlbum(album);
		}
		TransceiverApplication.getInstance().setAlbumListPlayAlbumId(album.getId() + "");
		b.clear();
		b.putParcelable("topic", topic);
		sendCMD(516, b);
	}

	// 添加Viewpager
	private void addViewPager() {
		pageViews = new ArrayList<View>();
		pageViews.add(albumRecommentView);
		// The adapter gets a single page, so the listener's cases for positions 1 and 2 have no
		// page to match.
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				change(R.id.album_recomment);
				break;
			case 1:
				change(R.id.album_new);
				break;
			case 2:
				change(R.id.album_hot);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Resets the underline and text colour of all three tabs, then restores the highlight for the
	 * recommend id; the hot and new ids match no case, so after them every tab stays in the reset
	 * state.
	 */
	private void change(int id) {
		albumHotLine.setBackgroundResource(R.color.transparent);
		albumNewLine.setBackgroundResource(R.color.transparent);
		albumRecommentLine.setBackgroundResource(R.color.transparent);
		albumHot.setTextColor(getResources().getColor(R.color.transparent));
		albumNew.setTextColor(getResources().getColor(R.color.transparent));
		albumRecommend.setTextColor(getResources().getColor(R.color.transparent));
		switch (id) {
		case R.id.album_recomment:
			showView = ALBUM_RECOMMENT;
			// Loads only when the last reply was missing or empty, so switching back to a filled
			// tab keeps its items without a new request.
			if (albumRecommentResult == null || albumRecommentResult.size() == 0) {
				albumRecommentList.startRefresh();
			}
			viewPager.setCurrentItem(0);
			albumRecommentLine.setBackgroundResource(R.color.search_select_line);
			albumRecommend.setTextColor(getResources().getColor(R.color.search_select_line));
			albumNew.setTextColor(getResources().getColor(R.color.gray_text));
			albumHot.setTextColor(getResources().getColor(R.color.gray_text));
			break;
		}

	}

	/**
	 * 刷新推荐列表
	 */
	public void getData() {
		// Guarded because the list exists only after onCreateView has run init(); called earlier,
		// this does nothing.
		if (albumRecommentList != null) {
			albumRecommentList.startRefresh();
		}
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		// Runs before the switch, so the refresh and load-more indicators stop for every reply,
		// including the timeout and network-error ones.
		onLoad();
		switch (cmd) {

		case 553:// 节目列表返回数据
			albumRecommentResult = b.getParcelableArrayList("result");
			if (albumRecommentResult != null && albumRecommentResult.size() > 0) {
				// Example: a page of 20 items keeps load-more visible, while a page of 7 hides it.
				loadmoreresult(albumRecommentResult.size(), albumRecommentList, currentpageRecommend);
				// Page 1 passes false to the adapter and later pages pass true, so a refresh and a
				// load-more reach the adapter differently.
				if (currentpageRecommend == 1) {
					albumRecommentAdapter.setList(albumRecommentResult, false);
				} else {
					albumRecommentAdapter.setList(albumRecommentResult, true);
				}
				albumRecommentList.setVisibility(View.VISIBLE);
				albumRecommentAdapter.notifyDataSetChanged();
			} else {
				// On an empty or missing result the reply must still carry a status whose code is
				// numeric, because it is parsed as an int and mapped to a message; an empty
				// message shows no toast.
				loadmoreresult(0, albumRecommentList, currentpageRecommend);
				Status status = b.getParcelable("status");
				String result = StatusCodeTools.stringStates(Integer.parseInt(status.getCode()), cmd);
				if (!TextUtils.isEmpty(result)) {
					ToastView.showToast(result, getActivity());
				}
			}

			break;
		case 520:
			// The returned audio list is stored on the application object only when it has at
			// least one item.
			ArrayList<AudioEntity> result = b.getParcelableArrayList("result");
			if (result != null && result.size() > 0) {
				application.setAudioList(result);
				String id = result.get(0).getAlbumid();
				if (albumId.equals(id)) {
					break;
				}
			}
			break;
		case 528:
			ToastView.showToast(R.string.exception_timeout, getActivity());
			break;
		case 531:
			ToastView.showToast(R.string.networkerror, getActivity());
			break;
		default:
			break;
		}
		// Returns false for every command.
		return false;
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.main_left_button:// 左侧按钮
			sendCMD(1501);
			break;
		case R.id.main_menu_button:// 搜索按钮
			sendCMD(1504);
			break;
		case R.id.album_recomment:

			change(R.id.album_recomment);
			break;
		case R.id.album_new:
			change(R.id.album_new);

			break;
		case R.id.album_hot:
			change(R.id.album_hot);

			break;
		default:
			break;
		}

	}

	/**
	 * Requests page currentpageRecommend with 20 items and type "3"; that page size must stay
	 * equal to the 20 threshold in loadmoreresult, or load-more will show or hide wrongly.
	 */
	private void send() {
		b.clear();
		b.putString("pageSize", "20");
		b.putString("pageIndex", currentpageRecommend + "");
		b.putString("type", "3");
		sendCMD(553, b);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (showView) {
		case ALBUM_RECOMMENT:
			// The list reports positions one higher than the adapter index, so position - 1 maps back.
			// The size check keeps that index below the adapter's item count.
			if (albumRecommentAdapter.getAlColumns() != null && albumRecommentAdapter.getAlColumns().size() > 0 && position - 1 >= 0 && position - 1 < albumRecommentAdapter.getAlColumns().size()) {
				// Sends command 1502 and then 544 with the same album id; b is cleared between
				// them so each carries only albumId.
				if (albumRecommentAdapter.getAlColumns().get(position - 1) instanceof AlbumEntity) {
					AlbumEntity album = (AlbumEntity) albumRecommentAdapter.getAlColumns().get(position - 1);
					b.clear();
					b.putString("albumId", album.getId() + "");
					sendCMD(1502, b);
					b.clear();
					b.putString("albumId", album.getId() + "");
					sendCMD(544, b);
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 判断数据是否已完全加载
	 * 
	 * @param count
	 */
	private void loadmoreresult(int count, XListView listView, int currentpage) {
		// A full page (count >= 20) shows load-more and a shorter one hides it. Zero also hides
		// it, and past page 1 it toasts the all-data message; for example, an empty page 3 tells
		// the user everything is loaded.
		if (count > 0) {
			if (count >= 20) {
				listView.showLoadMore();
			} else {
				listView.hideLoadMore();
			}
		} else {
			listView.hideLoadMore();
			if (currentpage != 1) {
				String msg = getResources().getString(R.string.all_data);
				ToastView.showToast(msg, getActivity());
			}
		}
	}

	@Override
	public void onRefresh() {
		if (showView == ALBUM_RECOMMENT) {
			// Resetting to page 1 before sending makes updateUI pass false to the adapter;
			// load-more stays hidden until a reply brings a full page.
			currentpageRecommend = 1;
			send();
			albumRecommentList.hideLoadMore();
		}
	}

	@Override
	public void onLoadMore() {
		if (showView == ALBUM_RECOMMENT) {
			// The page advances before the request; after page 1, for example, this asks for page
			// 2.
			currentpageRecommend++;
			send();
		}
	}

	/**
	 * Stops both indicators only while the recommend tab is the selected view.
	 */
	private void onLoad() {
		if (showView == ALBUM_RECOMMENT) {
			albumRecommentList.stopLoadMore();
			albumRecommentList.stopRefresh();
		}

	}

}

/*
 * Shows the album ranking for one album category as a paged pull-to-refresh list, with a grid of
 * categories that can be toggled open to switch between them. The starting category comes from the
 * fragment arguments: either an index into a passed category list or a passed album's own class.
 * Pages of 20 are requested by getDayBangData and arrive in updateUI as command 591; page 1 and
 * later pages are handed to the adapter with different flags. Timeouts and network errors take
 * back a pending load-more page, and a 670 reply sets userorder "1" on matching categories.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.AlbumClassGridAdapter;
import cn.evrerex.transceiver.adapter.BangDanDayAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumClass;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.imageload.display.ScrollListViewListener;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 专辑的某一类：如：历史、情感。。。
 *
 */
public class AlbumClassFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

	private View mView;
	private TextView titleLeft; // 左侧按钮
	private TextView titleRight; // 右侧按钮
	private TextView titleCenter; // 标题
	private TextView titleTwoRight;
	private GridView albumClassGrid;
	private AlbumClassGridAdapter albumClassAdapter;
	private ArrayList<Parcelable> albumClassList;//分类列表
	private ArrayList<Parcelable> SubscribedList;//已订阅的分类列表

	// 榜单-聆听-每日排行
	private int currentpageDayBang = 1;
	/**
	 * True only between onLoadMore and its reply; it lets the timeout and network-error branches
	 * undo the page increment that onLoadMore made.
	 */
	private boolean loadingMoreDayBang = false;
	private XListView dayBangList;
	public ArrayList<Parcelable> dayBangResult;
	private BangDanDayAdapter bangdanDayAdapter;
	/**
	 * Shared by every outgoing command; each sender clears it before filling it.
	 */
	private Bundle b = new Bundle();
	private final int BANGDAN_DAY = 1;
	private int showView = BANGDAN_DAY;
	private ImageLoader imageLoader;
	private String albumClassId = "";

	private TransceiverApplication application;

	/**
	 * Read from the arguments and sent along with command 1502 when an album in the list is
	 * opened.
	 */
	private int price;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.bangdan_more_view, container, false);
		application = TransceiverApplication.getInstance();
		imageLoader = TransceiverApplication.getInstance().getImageLoader();
		albumClassList = getArguments().getParcelableArrayList("result");
		// Defaults to -1 when the key is absent, which marks a launch without a category index.
		int albumClassIdIndex = getArguments().getInt("index", -1);
		price = getArguments().getInt("price");
		Log.i("skk", price + "");
		init();
		// The index must lie inside the list; for example, index 2 in a list of 5 selects the
		// third category and uses its id and name.
		if (albumClassList != null && albumClassList.size() > albumClassIdIndex && albumClassIdIndex != -1) {
			AlbumClass topicAlbumClass = (AlbumClass) albumClassList.get(albumClassIdIndex);
			albumClassId = topicAlbumClass.getId();
			titleCenter.setText(topicAlbumClass.getName());
		}

		// With neither a list nor an index, the category is taken from the passed album, and both
		// right-hand title buttons are hidden.
		if (albumClassList == null && albumClassIdIndex == -1) {
			AlbumEntity album = getArguments().getParcelable("album");
			if (album != null) {
				albumClassId = album.getClassId();
				titleCenter.setText(album.getClassName());
				titleTwoRight.setVisibility(View.GONE);
				titleRight.setVisibility(View.GONE);
			}
		}

		// Runs after the category id has been chosen above, so the first request is for that
		// category.
		dayBangList.startRefresh();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AlbumClassActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AlbumClassActivity");
	}

	/**
	 * init UI
	 */
	private void init() {

		titleLeft = (TextView) mView.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);

		titleRight = (TextView) mView.findViewById(R.id.main_right_button);
		titleRight.setBackgroundResource(R.xml.album_search_btn_click);
		titleRight.setOnClickListener(this);

		titleCenter = (TextView) mView.findViewById(R.id.main_center);

		titleTwoRight = (TextView) mView.findViewById(R.id.main_menu_button);
		titleTwoRight.setBackgroundResource(R.xml.album_menu_btn_click);
		titleTwoRight.setOnClickListener(this);

		// 专辑菜单分类menu列表
		albumClassGrid = (GridView) mView.findViewById(R.id.album_cladd_grid);
		albumClassAdapter = new AlbumClassGridAdapter(getActivity());
		albumClassGrid.setAdapter(albumClassAdapter);
		// Filled from the arguments before any 670 reply; that reply may later set it again with
		// marked items.
		albumClassAdapter.setList(albumClassList, true);
		albumClassAdapter.setGridItemClick(new AlbumClassGridAdapter.GridItemClick() {

			@Override
			public void onItemClick(AlbumClass albumClass, int position) {
				// 切换到所选分类
				albumClassId = albumClass.getId();
				// The new category is sent as command 706, the list reloads for it, and the grid
				// is hidden after the pick.
				b.clear();
				b.putString("classid", albumClassId);
				sendCMD(706, b);
				titleCenter.setText(albumClass.getName());
				if (showView == BANGDAN_DAY) {
					dayBangList.startRefresh();
				}
				albumClassGrid.setVisibility(View.INVISIBLE);
			}
		});

		dayBangList = (XListView) mView.findViewById(R.id.program_list);

		dayBangList.setOnItemClickListener(this);
		dayBangList.setOnRefreshListener(this);
		// 滚动时由图片加载器控制图片的加载
		dayBangList.setOnScrollListener(new ScrollListViewListener(imageLoader));

		bangdanDayAdapter = new BangDanDayAdapter(getActivity(), imageLoader);
		bangdanDayAdapter.setPlayCallBack(new BangDanDayAdapter.PlayCallback() {

			@Override
			public void onClickPlay(AlbumEntity album) {
				// 每个条目的播放
				AudioEntity topic = album.getAudioList().get(0);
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
				// nor paused; the stored audio list is cleared before playback starts.
				application.setAudioList(null);
				mp3Play(topic, album);
			}
		});
		dayBangList.setAdapter(bangdanDayAdapter);
		// Asks for the list that the 670 branch of updateUI matches against the categories; it is
		// sent from init(), before onCreateView picks the starting category.
		sendCMD(670);
	}

	/**
	 * Stores the audio and album on the application object, records the album id as a string, and
	 * sends command 516 with the audio under "topic".
	 */
	private void mp3Play(AudioEntity topic, AlbumEntity album) {
		application.setAudioEntity(topic);
		if (album != null) {
			TransceiverApplication.getInstance().setTopicAlbum(album);
		}
		TransceiverApplication.getInstance().setAlbumListPlayAlbumId(album.getId()+"");
		b.clear();
		b.putParcelable("topic", topic);
		sendCMD(516, b);
	}

	/**
	 * 接收回调的数据,更新UI
	 */
	@Override
	public boolean updateUI(int cmd, Bundle b) {

		// Runs before the switch so that every reply, including errors, stops the refresh and
		// load-more indicators.
		onLoad();
		switch (cmd) {
		case 520:
			ArrayList<AudioEntity> result = b.getParcelableArrayList("result");
			if (result != null && result.size() > 0) {
				application.setAudioList(result);
			}
	      break;
		case 591:// 专辑分类的每日排行

			// A reply has arrived, so the pending load-more is settled and the error branches will
			// not roll the page back.
			loadingMoreDayBang = false;
			if (showView == BANGDAN_DAY) {
				dayBangResult = b.getParcelableArrayList("result");
				if (dayBangResult != null && dayBangResult.size() > 0) {
					loadmoreresult(dayBangResult.size(), dayBangList, currentpageDayBang);
					// Page 1 passes false to the adapter and later pages pass true; a full page of
					// 20 keeps load-more visible.
					if (currentpageDayBang == 1) {
						bangdanDayAdapter.setList(dayBangResult, false);
					} else {
						bangdanDayAdapter.setList(dayBangResult, true);
					}
					dayBangList.setVisibility(View.VISIBLE);
					bangdanDayAdapter.notifyDataSetChanged();
				} else {
					// An empty result raises the status toast only on page 1. An empty load-more
					// page hides load-more and shows the all-data message.
					loadmoreresult(0, dayBangList, currentpageDayBang);
					if (currentpageDayBang == 1) {
						Status status = b.getParcelable("status");
						String result1 = StatusCodeTools.stringStates(Integer.parseInt(status.getCode()), cmd);
						if (!TextUtils.isEmpty(result1)) {
							ToastView.showToast(result1, getActivity());
						}
					}
				}
			}
			break;
		case 528:
			// A timeout during load-more takes back the page onLoadMore added, so the next
			// load-more asks for the same page again; for example, if page 3 fails, the counter
			// returns to 2.
			if (loadingMoreDayBang) {
				currentpageDayBang--;
				loadingMoreDayBang = false;
			}
			ToastView.showToast(R.string.exception_timeout, getActivity());
			break;
		case 531:
			if (loadingMoreDayBang) {
				currentpageDayBang--;
				loadingMoreDayBang = false;
			}
			ToastView.showToast(R.string.networkerror, getActivity());
			break;
		case 670:
			SubscribedList =  b.getParcelableArrayList("result");

			// Each returned item is found in albumClassList with indexOf, which relies on the item
			// type's equals; matches get userorder "1", and the grid is reloaded once after the
			// loop.
			if(albumClassList!=null && SubscribedList!=null && SubscribedList.size()>0)
			{
				for(int i=0;i<SubscribedList.size();i++)
				{
					int index = albumClassList.indexOf(SubscribedList.get(i));
					if(index != -1)
					{
						AlbumClass albumClass = (AlbumClass)albumClassList.get(index);
						albumClass.setUserorder("1");
						albumClassList.set(index, albumClass);
					}
				}
				albumClassAdapter.setList(albumClassList, true);
			}
			break;
		}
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
		case R.id.main_right_button:// 搜索按钮
			sendCMD(1504);
			break;
		case R.id.main_menu_button:// 菜单按钮
			// The menu button toggles the category grid between visible and invisible.
			if (albumClassGrid.getVisibility() == View.VISIBLE) {
				albumClassGrid.setVisibility(View.INVISIBLE);
			} else {
				albumClassGrid.setVisibility(View.VISIBLE);
			}
			break;
		}

	}

	/**
	 * 获取榜单节目
	 */
	private void getDayBangData() {

		// Posts the current page, page size 20 and sort "0" for albumClassId; the size must match
		// the 20 threshold in loadmoreresult.
		b.clear();
		b.putString("pageIndex", currentpageDayBang + "");
		b.putString("pageSize", "20");
		b.putString("sort", "0");
		b.putString("classId", albumClassId);
		sendCMD(591, b);

	}

	/**
	 * 点击item事件处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (showView) {
		case BANGDAN_DAY:
			// While the category grid is open, tapping the list only closes the grid and opens no
			// album.
			if(albumClassGrid.getVisibility() == View.VISIBLE)
			{
				albumClassGrid.setVisibility(View.INVISIBLE);
			}
			else
			{
				if (bangdanDayAdapter.getAlColumns() != null && bangdanDayAdapter.getAlColumns().size() > 0 && position - 1 >= 0 && position - 1 < bangdanDayAdapter.getAlColumns().size()) {
					if (bangdanDayAdapter.getAlColumns().get(position - 1) instanceof AlbumEntity) {
						AlbumEntity album = (AlbumEntity) bangdanDayAdapter.getAlColumns().get(position - 1);
						b.clear();
						b.putString("albumId", album.getId() + "");
						// Command 1502 also carries the price from the arguments; the following
						// command 544 carries only the album id.
						b.putInt("price", price);
						sendCMD(1502, b);
						b.clear();
						b.putString("albumId", album.getId() + "");
						sendCMD(544, b);
					}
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
		// A full page (count >= 20) shows load-more and a shorter one hides it. An empty page
		// hides it, and past page 1 it toasts the all-data message.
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
		// Resets to page 1 and clears the load-more flag, so a refresh is never rolled back by an
		// error reply.
		currentpageDayBang = 1;
		loadingMoreDayBang = false;
		getDayBangData();
		dayBangList.hideLoadMore();

	}

	@Override
	public void onLoadMore() {

		// The page counter and the flag are set before the request, so a failed reply can undo
		// exactly this increment.
		currentpageDayBang++;
		loadingMoreDayBang = true;
		getDayBangData();

	}

	/**
	 * Stops both list indicators once any reply has arrived.
	 */
	private void onLoad() {
		dayBangList.stopLoadMore();
		dayBangList.stopRefresh();
	}
}

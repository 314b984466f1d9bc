/*
 * Shows the user's collected albums and radio programs as two list pages in a ViewPager, page 0
 * for albums and page 1 for programs. Refresh and load-more events from either XListView reach the
 * same two handlers. Those handlers use albumTabActive to pick which page counter to reset or
 * advance and which request to send through sendCMD: 554 for albums, 508 for programs. Replies
 * come back in updateUI by command id, where page 1 replaces an adapter's rows and later pages
 * append. The album list starts loading in initViews, and the program list loads the first time
 * its page is selected.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CollectionTopicAdapter;
import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.adapter.MyCollectionAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 类说明 : "我的收藏"</br></br>
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener {

	/**
	 * 标题文本、左侧按钮文本、右侧按钮文本
	 */
	private TextView titleView, leftButton, rightButton, programDescription, albumDescription;
	/**
	 * 专辑列表控件、节目列表控件
	 */
	XListView albumListView, programListView;
	/**
	 * 节目列表适配器
	 */
	MyCollectionAdapter programAdapter;
	/**
	 * 节目列表数据集
	 */
	ArrayList programItems,
	/**
	 * 专辑列表数据集
	 */
	albumItems;
	/**
	 * 专辑列表页数
	 */
	private int albumPage,
	/**
	 * 节目列表页数
	 */
	programPage = 1;

	/**
	 * 节目空白提示
	 */
	private View programEmptyLayout,
	/**
	 * 专辑空白提示
	 */
	albumEmptyLayout;

	/**
	 * Obtained in onCreate before initViews, which inflates both list pages with it.
	 */
	private LayoutInflater inflater;

	private ViewPager viewPager;
	// 列表页面
	private ArrayList pageViews = null;
	private View programPageView, albumPageView;
	/**
	 * 分割条
	 */
	ImageView broadcastLine, albumLine;
	/**
	 * "电台节目、"专辑"按钮
	 */
	Button broadcastButton, albumButton;
	// 专辑列表适配器
	CollectionTopicAdapter albumAdapter;
	/**
	 * 请求参数
	 */
	Bundle requestParams = new Bundle();
	/**
	 * 专辑界面激活时为true，广播界面激活时为false
	 */
	boolean albumTabActive = true;

	/**
	 * 选择按钮
	 * 
	 * @param id
	 */
	@SuppressWarnings("deprecation")
	private void selectTab(int id) {
		// Both tabs are reset to transparent first, so only the tab chosen below keeps the
		// highlight, whatever was selected before.
		broadcastLine.setBackgroundResource(R.color.transparent);
		albumLine.setBackgroundResource(R.color.transparent);
		broadcastButton.setTextColor(getResources().getColor(R.color.transparent));
		albumButton.setTextColor(getResources().getColor(R.color.transparent));
		broadcastButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		albumButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		switch (id) {
		// The program tab maps to pager page 1 and the album tab to page 0, matching the order
		// pages are added in initViewPager.
		case R.id.search_bradcast:
			broadcastLine.setBackgroundResource(R.color.search_select_line);
			broadcastButton.setTextColor(getResources().getColor(R.color.search_select_line));
			albumButton.setTextColor(getResources().getColor(R.color.gray_text));
			albumButton.setBackgroundResource(R.drawable.main_navigation_bg);
			// When this moves the pager to a different page,
			// CollectionPageChangeListener.onPageSelected runs, and that listener is what sets
			// albumTabActive; selectTab never changes the flag itself.
			viewPager.setCurrentItem(1);
			break;
		case R.id.search_album:
			albumLine.setBackgroundResource(R.color.search_select_line);
			albumButton.setTextColor(getResources().getColor(R.color.search_select_line));
			broadcastButton.setTextColor(getResources().getColor(R.color.gray));
			broadcastButton.setBackgroundResource(R.drawable.main_navigation_bg);
			viewPager.setCurrentItem(0);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新列表状态
	 * 
	 * @param length
	 * @param listView
	 * @param page
	 */
	private void updateListState(int length, XListView listView, int page) {
		if (length > 0) {
			// Twenty is the page size sent in requestProgramList, so a full page keeps load-more
			// on: 20 rows enable it, 7 rows disable it.
			if (length >= 20) {
				listView.enableLoadMore();
			} else {
				listView.disableLoadMore();
			}
		} else {
			// An empty reply ends paging; the "all data" toast is shown only past page 1.
			listView.disableLoadMore();
			if (page != 1) {
				ToastUtil.show(getResources().getString(R.string.all_data), this);
			}
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		leftButton = (TextView) findViewById(R.id.main_left_button);
		leftButton.setBackgroundResource(R.xml.main_back_click);
		leftButton.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.main_right_button);
		rightButton.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.main_center);
		titleView.setText(getResources().getString(R.string.collection_title));
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Each page gets its own inflation of the same layout, so the views inside it are looked
		// up on that page view, not on the activity.
		programPageView = inflater.inflate(R.layout.list_view_old, null);
		albumPageView = inflater.inflate(R.layout.list_view_old, null);
		programEmptyLayout = programPageView.findViewById(R.id.layout_not_data);
		programDescription = (TextView) programPageView.findViewById(R.id.tv_description);
		albumEmptyLayout = albumPageView.findViewById(R.id.layout_not_data);
		albumDescription = (TextView) albumPageView.findViewById(R.id.tv_description);
		// 节目列表
		programListView = (XListView) programPageView.findViewById(R.id.program_list);
		programListView.setOnItemClickListener(this);
		programListView.setXListViewListener(this);
		programAdapter = new MyCollectionAdapter(this);
		// The row's right-hand image calls CollectionProgramListener, which drops the row and
		// sends command 518.
		programAdapter.setRoghtImgOnClick(new CollectionProgramListener(this));
		programListView.setAdapter(programAdapter);

		// 专辑列表
		albumListView = (XListView) albumPageView.findViewById(R.id.program_list);
		albumListView.setOnItemClickListener(new CollectionAlbumItemClickListener(this));
		// Both lists share this activity as their XListViewListener, so onRefresh and onLoadMore
		// tell the lists apart only by albumTabActive.
		albumListView.setXListViewListener(this);
		albumAdapter = new CollectionTopicAdapter(this);
		albumAdapter.setRoghtImgOnClick(new CollectionAlbumListener(this));
		albumListView.setAdapter(albumAdapter);

		broadcastLine = (ImageView) findViewById(R.id.search_bradcast_line);
		albumLine = (ImageView) findViewById(R.id.search_album_line);
		broadcastButton = (Button) findViewById(R.id.search_bradcast);
		broadcastButton.setOnClickListener(this);
		albumButton = (Button) findViewById(R.id.search_album);
		albumButton.setOnClickListener(this);
		// albumTabActive starts true, so a refresh started here is routed to the album list.
		albumListView.startRefresh();
	}

	/**
	 * 初始化viewPger Tab
	 */
	private void initViewPager() {
		pageViews = new ArrayList();
		// Insertion order fixes the page indices, albums at 0 and programs at 1; selectTab and
		// CollectionPageChangeListener both depend on it.
		pageViews.add(albumPageView);
		pageViews.add(programPageView);
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new CollectionPageChangeListener(this));
	}

	/**
	 * 请求电台节目收藏列表
	 */
	private void requestProgramList() {
		// requestParams is shared by every request in this activity, so it is cleared first to
		// keep keys from an earlier call, such as channelid, out of this one.
		requestParams.clear();
		requestParams.putString("pageIndex", programPage + "");
		requestParams.putString("pageSize", "20");
		sendCMD(508, requestParams);
	}

	/**
	 * 请求专辑收藏列表
	 */
	private void requestAlbumList() {
		requestParams.clear();
		// The album request carries only pageIndex.
		requestParams.putString("pageIndex", albumPage + "");
		sendCMD(554, requestParams);
	}

	/**
	 * 完成刷新
	 */
	private void finishRefresh() {
		// Both lists have their refresh and load-more indicators stopped, whichever tab is active.
		albumListView.stopRefresh();
		albumListView.stopLoadMore();
		programListView.stopRefresh();
		programListView.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts the active list at page 1 and turns load-more off until
		// updateListState sees a full page again. albumPage has no initializer and stays 0 until
		// this sets it.
		if (albumTabActive) {
			albumPage = 1;
			albumListView.disableLoadMore();
			requestAlbumList();
		} else {
			programPage = 1;
			programListView.disableLoadMore();
			requestProgramList();
		}
	}

	@Override
	public void onLoadMore() {
		if (albumTabActive) {
			// The active list's counter is advanced before the request; it is not rolled back if
			// that page comes back empty.
			albumPage++;
			requestAlbumList();
		} else {
			programPage++;
			requestProgramList();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_bradcast:
			selectTab(R.id.search_bradcast);
			break;
		case R.id.search_album:
			selectTab(R.id.search_album);
			break;
		case R.id.main_left_button:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// initViews must run before selectTab, which uses the tab buttons, line images and
		// viewPager that initViews assigns.
		initViews();
		// 激活专辑收藏列表
		selectTab(R.id.search_album);
		// The page-change listener is attached only here, after the first selectTab call, so that
		// call leaves albumTabActive at its initial true.
		initViewPager();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击底部"加载更多"项时不跳转
		if (position - 2 != programAdapter.getCount() - 1) {
			Intent intent = new Intent(this, RadioPlayActivity.class);
			// The player gets the whole current program list plus the tapped index, not only the
			// tapped item.
			intent.putParcelableArrayListExtra("result", programAdapter.getAlColumns());
			intent.putExtra("index", position - 1);
			startActivity(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page tracking ends here and starts in onResume under the same page name, so the
		// analytics agent can pair the two calls.
		MobclickAgent.onPageEnd("MyCollectionActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyCollectionActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean updateUI(int act_id, Bundle result) {
		// Runs for every reply before the switch, including errors and removal confirmations, so
		// no indicator is left running whichever command returned.
		finishRefresh();
		switch (act_id) {
		// 电台节目收藏列表
		case 508:
			programItems = result.getParcelableArrayList("result");
			if (programItems != null && programItems.size() > 0) {
				updateListState(programItems.size(), programListView, programPage);
				// Page 1 replaces the adapter rows (append flag false); later pages append to them
				// (true).
				if (programPage == 1) {
					programAdapter.setList(programItems, false);
				} else {
					programAdapter.setList(programItems, true);
				}
				programEmptyLayout.setVisibility(View.GONE);
				programListView.setVisibility(View.VISIBLE);
			} else if (programPage != 1) {
				updateListState(0, programListView, programPage);
			} else {
				programEmptyLayout.setVisibility(View.VISIBLE);
				programDescription.setText(getResources().getString(R.string.me_mycollection));
				programListView.setVisibility(View.GONE);
			}
			break;
		// 专辑收藏列表
		case 554:
			// Handled the same way as 508, using the album counter, adapter and views.
			albumItems = result.getParcelableArrayList("result");
			if (albumItems != null && albumItems.size() > 0) {
				updateListState(albumItems.size(), albumListView, albumPage);
				if (albumPage == 1) {
					albumAdapter.setList(albumItems, false);
				} else {
					albumAdapter.setList(albumItems, true);
				}
				albumEmptyLayout.setVisibility(View.GONE);
				albumListView.setVisibility(View.VISIBLE);
			} else if (albumPage != 1) {
				updateListState(0, albumListView, albumPage);
			} else {
				albumEmptyLayout.setVisibility(View.VISIBLE);
				albumDescription.setText(getResources().getString(R.string.me_mycollection));
				albumListView.setVisibility(View.GONE);
			}
			break;
		// Confirms a removal sent by CollectionProgramListener; the row was already dropped
		// locally, so only the server message is shown and the list redrawn.
		case 518:
			ArrayList res1 = result.getParcelableArrayList("result");
			if (res1 != null && res1.size() > 0) {
				GetResult getResult = (GetResult) res1.get(0);
				ToastUtil.show(getResult.getReturnmsg(), this);
				programAdapter.notifyDataSetChanged();
			}
			break;

		// 返回结果
		case 542:
			ArrayList subList = result.getParcelableArrayList("result");
			// The instanceof check keeps a reply of another type from failing the cast below.
			if (subList != null && subList.size() > 0 && subList.get(0) instanceof GetResult) {
				GetResult res = (GetResult) subList.get(0);
				ToastUtil.show(res.getReturnmsg(), this);
			}
			break;
		// 网络超时
		case 528:
			ToastUtil.show(R.string.exception_timeout, this);
			break;
		// 网络错误
		case 531:
			ToastUtil.show(R.string.networkerror, this);
			break;
		default:
			break;
		}
		// Returns false for every command id.
		return false;
	}

	/**
	 * 电台收藏条目右侧按钮：取消收藏（518），并从列表中移除
	 */
	class CollectionProgramListener implements MyCollectionAdapter.RightImgOnClick {
		private MyCollectionActivity activity;

		CollectionProgramListener(MyCollectionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(boolean boo, RadioChannel radio) {
			// The shared bundle is cleared so keys from list requests are not sent with the
			// removal.
			activity.requestParams.clear();
			activity.requestParams.putString("channelid", radio.getId());
			activity.requestParams.putString("ttype", "2");
			activity.sendCMD(518, activity.requestParams);
			// The row is removed from the adapter right after the request is sent, without waiting
			// for the 518 reply, and updateUI does not put it back.
			activity.programAdapter.getAlColumns().remove(radio);
			activity.programAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 专辑收藏条目右侧按钮：取消收藏（542），并从列表中移除
	 */
	class CollectionAlbumListener implements CollectionTopicAdapter.RightImgOnClick {
		private MyCollectionActivity activity;

		CollectionAlbumListener(MyCollectionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(boolean mistrue, AudioEntity alEntity) {
			activity.requestParams.clear();
			// The id goes out as a string; the entity is then taken out of albumAdapter's list
			// with remove(Object), which matches by equals.
			activity.requestParams.putString("AudioId", alEntity.getId() + "");
			activity.sendCMD(542, activity.requestParams);
			activity.albumAdapter.getAlColumns().remove(alEntity);
			activity.albumAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 点击收藏的音频：设为当前播放列表并播放
	 */
	class CollectionAlbumItemClickListener implements AdapterView.OnItemClickListener {
		private MyCollectionActivity activity;

		CollectionAlbumItemClickListener(MyCollectionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ArrayList<AudioEntity> list = activity.albumAdapter.getAlColumns();
			// position - 1 maps the tapped row to a list index; position 0 and positions past the
			// end are ignored, so with 3 items only positions 1 to 3 play.
			if (list != null && position - 1 >= 0 && position - 1 < list.size()) {
				AudioEntity topic = list.get(position - 1);
				// Stores the tapped item and the whole list in the application object as the
				// playback list, clears the album id, then sends 516 with the item.
				TransceiverApplication.getInstance().setAudioEntity(topic);
				TransceiverApplication.getInstance().setAudioList(list);
				TransceiverApplication.getInstance().setAlbumListPlayAlbumId(null);
				activity.requestParams.clear();
				activity.requestParams.putParcelable("topic", topic);
				activity.sendCMD(516, activity.requestParams);
			}
		}
	}

	/**
	 * 翻页：第0页为专辑，第1页为电台；某页第一次显示时加载
	 */
	class CollectionPageChangeListener implements ViewPager.OnPageChangeListener {
		private MyCollectionActivity activity;

		CollectionPageChangeListener(MyCollectionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				// The flag is set first, so a refresh started below is routed by onRefresh to this
				// page's list.
				activity.albumTabActive = true;
				activity.selectTab(R.id.search_album);
				// A null list means no list reply has been stored yet, so the first visit triggers
				// a load; later visits keep the rows already shown.
				if (activity.albumItems == null) {
					activity.albumListView.startRefresh();
				}
			} else {
				activity.albumTabActive = false;
				activity.selectTab(R.id.search_bradcast);
				if (activity.programItems == null) {
					activity.programListView.startRefresh();
				}
			}
		}
	}
}

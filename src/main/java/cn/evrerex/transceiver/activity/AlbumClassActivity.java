/*
 * Lists the albums of one album class under three tabs, 推荐, 最新 and 最热, each a paged XListView on a
 * ViewPager page, with a grid for switching class. onCreate takes the class list and index from
 * the launching intent, builds views and pager, then selects 推荐. Tab buttons and page swipes both
 * go through selectTab, which asks a tab's list to refresh when it still needs data. Refresh and
 * load-more send command 591 with that tab's page index, sort and classId through one shared
 * params Bundle, and updateUI routes each reply back to its tab by its sort.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.AlbumClassGridAdapter;
import cn.evrerex.transceiver.adapter.AlbumDayAdapter;
import cn.evrerex.transceiver.adapter.AlbumMonthAdapter;
import cn.evrerex.transceiver.adapter.AlbumWeekAdapter;
import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumClass;
import cn.evrerex.transceiver.entity.TopicAlbum;
import cn.evrerex.transceiver.entity.TopicAlbumClass;
import cn.evrerex.transceiver.entity.TopicList;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AlbumClassActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener{
	private LayoutInflater inflater;

	GridView classGrid;
	/**
	 * Album classes from the launching intent, minus its first entry; also the data shown in the
	 * class grid.
	 */
	private ArrayList classList;
	private AlbumClassGridAdapter gridAdapter;

	/**
	 * The last page received for each tab, not the whole list; selectTab checks them to decide
	 * whether a tab needs a refresh.
	 */
	public ArrayList dayAlbums, weekAlbums, monthAlbums;

	// 三个listView（分页）
	XListView dayListView, weekListView, monthListView;

	// 三个View
	private View dayView, weekView, monthView;

	private TextView leftButton, rightButton;
	TextView centerTitle;
	private TextView menuButton;

	// 三个Adapter
	private AlbumDayAdapter dayAdapter;
	private AlbumWeekAdapter weekAdapter;
	private AlbumMonthAdapter monthAdapter;

	// 三个Button
	private Button dayButton, weekButton, monthButton;

	// View下面的三个线
	private ImageView dayLine, weekLine, monthLine;

	// 三个页面的index
	private int dayPage = 1, monthPage = 1, weekPage = 1;
	/**
	 * One Bundle reused for every request this screen sends; each sender clears it before filling
	 * it, so keys from an earlier request never carry into the next.
	 */
	private Bundle params = new Bundle();
	// 三个页面
	private final int dayTabId = 1;
	/**
	 * Tab ids 1, 2 and 3 must stay consecutive: updateUI maps a reply's sort 0, 1 or 2 to a tab by
	 * adding it to dayTabId, so sort 2 gives 3, the 最热 tab.
	 */
	private final int weekTabId = 2;
	private final int monthTabId = 3;

	/**
	 * The tab that receives refreshes, load-more, item clicks and every reply other than 591;
	 * selectTab keeps it in step with the pager.
	 */
	int currentTab = dayTabId;

	private ViewPager pager = null;
	private ArrayList pageViews = null;

	/**
	 * Empty until onCreate or the class grid picks a class; sent as classId with every album
	 * request.
	 */
	String classId = "";
	/**
	 * True means the tab must fetch on its next selection: selectTab skips the refresh only when
	 * the flag is false and the tab already holds albums, and clears the flag when it starts one.
	 * All three start true so each tab loads the first time it is shown.
	 */
	boolean dayLoaded = true;
	boolean weekLoaded = true;
	boolean monthLoaded = true;

	/**
	 * Shows the tab whose button has the layout id ids: every underline and button text is first
	 * reset to transparent, then the chosen underline and text take the highlight color, the other
	 * two texts turn gray and the pager moves to page 0, 1 or 2. An unknown id leaves everything
	 * transparent.
	 */
	final void selectTab(int ids) {
		monthLine.setBackgroundResource(R.color.transparent);
		weekLine.setBackgroundResource(R.color.transparent);
		dayLine.setBackgroundResource(R.color.transparent);
		monthButton.setTextColor(this.getResources().getColor(
				R.color.transparent));
		weekButton
				.setTextColor(this.getResources().getColor(R.color.transparent));
		dayButton.setTextColor(this.getResources().getColor(R.color.transparent));
		switch (ids) {
		case R.id.bangdan_more_day:// 推荐
			currentTab = dayTabId;
			// Example: returning to 推荐 after a page of albums arrived and dayLoaded was cleared
			// does nothing here, so the rows already shown stay.
			if (!dayLoaded && dayAlbums != null && dayAlbums.size() != 0) {

			} else {
				dayLoaded = false;
				dayListView.startRefresh();
			}
			pager.setCurrentItem(0);

			dayLine.setBackgroundResource(R.color.search_select_line);
			dayButton.setTextColor(this.getResources().getColor(
					R.color.search_select_line));
			weekButton.setTextColor(this.getResources().getColor(
					R.color.gray_text));
			monthButton.setTextColor(this.getResources().getColor(
					R.color.gray_text));

			break;

		case R.id.bangdan_more_week:// 最新
			currentTab = weekTabId;
			if (!weekLoaded && weekAlbums != null && weekAlbums.size() != 0) {
			} else {
				weekLoaded = false;
				weekListView.startRefresh();
			}
			pager.setCurrentItem(1);

			weekLine.setBackgroundResource(R.color.search_select_line);
			weekButton.setTextColor(this.getResources().getColor(
					R.color.search_select_line));
			monthButton.setTextColor(this.getResources().getColor(
					R.color.gray_text));
			dayButton.setTextColor(this.getResources().getColor(
					R.color.gray_text));

			break;
		case R.id.bangdan_more_month:// 最热
			currentTab = monthTabId;
			if (!monthLoaded && monthAlbums != null && monthAlbums.size() != 0) {
			} else {
				monthListView.startRefresh();
				monthLoaded = false;
			}
			pager.setCurrentItem(2);

			monthLine.setBackgroundResource(R.color.search_select_line);
			monthButton.setTextColor(this.getResources().getColor(
					R.color.search_select_line));
			weekButton.setTextColor(this.getResources().getColor(
					R.color.gray_text));
			dayButton.setTextColor(this.getResources().getColor(
					R.color.gray_text));
			break;

		default:

			break;
		}

	}

	/**
	 * Whatever the command, the spinners of the resolved tab are stopped first, so a failed or
	 * empty request never leaves a list stuck refreshing.
	 */
	@Override
	public boolean updateUI(int cmd, Bundle packet) {
		// A 591 reply carries the sort of its request (0 推荐, 1 最新, 2 最热), so it stops the spinners
		// of the tab that sent it and is stored there; other replies go to the current tab.
		int tab = cmd == 591 ? dayTabId + Integer.parseInt(packet.getString("sort")) : currentTab;
		stopRefreshing(tab);
		switch (cmd) {
		case 520:
			// A 520 reply carries a topic list, which is handed to the application object only
			// when it is not empty.
			ArrayList al = packet.getParcelableArrayList("result");
			if (al != null && al.size() > 0) {				
				TransceiverApplication.getInstance().setTopicList(al);
				TopicList topicList = (TopicList) al.get(0);
				topicList.getAlbumid();

			}

			break;
		case 528:
			// A timeout undoes the page step taken by onLoadMore, so the next load-more asks for
			// the same page again; rollbackPage works on currentTab.
			rollbackPage();
			ToastUtil.show(R.string.exception_timeout, this);
			break;
		case 531:
			rollbackPage();
			ToastUtil.show(R.string.networkerror, AlbumClassActivity.this);
			break;
		case 591:
			if (tab == dayTabId) {
				dayAlbums = packet.getParcelableArrayList("result");
				// finishLoad sees only the size of this reply; a null result counts as 0, which on
				// page 1 just disables load-more and on later pages also tells the user everything
				// is loaded.
				finishLoad(dayAlbums == null ? 0 : dayAlbums.size(), dayListView, dayPage);
				// A null or empty page leaves the adapter and list visibility unchanged.
				if (dayAlbums != null && dayAlbums.size() > 0) {
					// Page 1 comes from a refresh and later pages from load-more; the second
					// setData argument is true only for the latter.
					if (dayPage == 1) {
						dayAdapter.setData(dayAlbums, false);
					} else {
						dayAdapter.setData(dayAlbums, true);
					}
					dayListView.setVisibility(View.VISIBLE);
					dayAdapter.notifyDataSetChanged();
				}
				
			} else if (tab == weekTabId) {
				// Same handling as the 推荐 branch, on the 最新 tab's list, page and adapter.
				weekAlbums = packet.getParcelableArrayList("result");
				finishLoad(weekAlbums == null ? 0 : weekAlbums.size(), weekListView, weekPage);
				if (weekAlbums != null && weekAlbums.size() > 0) {
					if (weekPage == 1) {
						weekAdapter.setData(weekAlbums, false);
					} else {
						weekAdapter.setData(weekAlbums, true);
					}
					weekListView.setVisibility(View.VISIBLE);
					weekAdapter.notifyDataSetChanged();
				}
				
			} else if (tab == monthTabId) {
				// Same handling again, on the 最热 tab's list, page and adapter.
				monthAlbums = packet.getParcelableArrayList("result");
				finishLoad(monthAlbums == null ? 0 : monthAlbums.size(), monthListView, monthPage);
				if (monthAlbums != null && monthAlbums.size() > 0) {					
					if (monthPage == 1) {
						monthAdapter.setData(monthAlbums, false);
					} else {
						monthAdapter.setData(monthAlbums, true);
					}
					monthListView.setVisibility(View.VISIBLE);
					monthAdapter.notifyDataSetChanged();
				}
				
			}
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Decides from the size of the page just received whether the tab may load more: a full page
	 * of 20, the pageSize every request asks for, keeps load-more on since more may follow, and a
	 * shorter page turns it off. Examples: 20 enables, 7 disables, 0 on page 3 disables and shows
	 * the all-data toast, 0 on page 1 disables silently.
	 */
	private void finishLoad(int count, XListView listView, int page) {
		if (count > 0) {
			if (count >= 20) {
				listView.enableLoadMore();
			} else {
				listView.disableLoadMore();
			}
		} else {
			listView.disableLoadMore();
			if (page != 1)
				ToastUtil.show(getResources().getString(R.string.all_data), this);
		}
	}

	/**
	 * Needs inflater and classList, so onCreate sets both before calling it.
	 */
	private void initViews() {
		leftButton = (TextView) findViewById(R.id.main_left_button);
		leftButton.setBackgroundResource(R.xml.main_back_click);
		leftButton.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.main_right_button);
		rightButton.setBackgroundResource(R.xml.album_search_btn_click);
		rightButton.setOnClickListener(this);
		centerTitle = (TextView) findViewById(R.id.main_center);
		menuButton = (TextView) findViewById(R.id.main_menu_button);
		menuButton.setBackgroundResource(R.xml.album_menu_btn_click);
		menuButton.setOnClickListener(this);

		pager = (ViewPager) findViewById(R.id.view_pager);
		// A limit of 3 keeps all three tab pages alive, so each list keeps its rows while another
		// tab is shown.
		pager.setOffscreenPageLimit(3);

		classGrid = (GridView) findViewById(R.id.album_cladd_grid);
		gridAdapter = new AlbumClassGridAdapter(this);
		classGrid.setAdapter(gridAdapter);
		gridAdapter.setList(classList, true);
		gridAdapter.setGridItemClick(new ClassItemListener(this));

		// The three pages share one layout, so each list below is looked up inside its own
		// inflated view rather than in the activity, where the id would be ambiguous.
		dayView = inflater.inflate(R.layout.list_view_old, null);
		weekView = inflater.inflate(R.layout.list_view_old, null);
		monthView = inflater.inflate(R.layout.list_view_old, null);

		dayButton = (Button) findViewById(R.id.bangdan_more_day);
		dayButton.setText("推荐");
		dayButton.setOnClickListener(this);
		monthButton = (Button) findViewById(R.id.bangdan_more_month);
		monthButton.setText("最热");
		monthButton.setOnClickListener(this);
		weekButton = (Button) findViewById(R.id.bangdan_more_week);
		weekButton.setText("最新");
		weekButton.setOnClickListener(this);

		dayLine = (ImageView) findViewById(R.id.bangdan_more_day_line);
		monthLine = (ImageView) findViewById(R.id.bangdan_more_month_line);
		weekLine = (ImageView) findViewById(R.id.bangdan_more_week_line);

		dayListView = (XListView) dayView.findViewById(R.id.program_list);
		// All three lists share this activity as item-click and refresh listener; the handlers
		// tell them apart by currentTab, not by the view that fired.
		dayListView.setOnItemClickListener(this);
		dayListView.setXListViewListener(this);
		dayAdapter = new AlbumDayAdapter(this);
		dayListView.setAdapter(dayAdapter);

		weekListView = (XListView) weekView.findViewById(R.id.program_list);
		weekListView.setOnItemClickListener(this);
		weekListView.setXListViewListener(this);
		weekListView.setBackgroundColor(getResources().getColor(android.R.color.black));
		weekAdapter = new AlbumWeekAdapter(this);
		weekListView.setAdapter(weekAdapter);

		monthListView = (XListView) monthView.findViewById(R.id.program_list);
		monthListView.setOnItemClickListener(this);
		monthListView.setXListViewListener(this);
		monthAdapter = new AlbumMonthAdapter(this);
		monthListView.setAdapter(monthAdapter);

	}

	/**
	 * 初始化滚动的ViewPager
	 */
	private void initPager() {

		// Page order must match the positions selectTab and PagerChangeListener3 use: 0 推荐, 1 最新,
		// 2 最热.
		pageViews = new ArrayList();
		pageViews.add(dayView);
		pageViews.add(weekView);
		pageViews.add(monthView);
		GuidePageAdapter pageAdapter = new GuidePageAdapter(pageViews);

		pager.setAdapter(pageAdapter);

		pager.setOnPageChangeListener(new PagerChangeListener3(this));
	}

	/**
	 * Requests one page of the current class with sort 0; the 591 reply carries this sort, which
	 * makes updateUI route it to the 推荐 tab.
	 */
	private void loadRecommend() {
		params.clear();
		params.putString("pageIndex", String.valueOf(dayPage));
		params.putString("pageSize", "20");
		params.putString("sort", "0");
		params.putString("classId", classId);
		sendCMD(591, params);
		
	}

	/**
	 * Same request with sort 1 and the 最新 page index.
	 */
	private void loadLatest() {
		params.clear();
		params.putString("pageIndex", String.valueOf(weekPage));
		params.putString("pageSize", "20");
		params.putString("sort", "1");
		params.putString("classId", classId);
		sendCMD(591, params);
	}

	/**
	 * Same request with sort 2 and the 最热 page index.
	 */
	private void loadHottest() {
		params.clear();
		params.putString("pageIndex", String.valueOf(monthPage));
		params.putString("pageSize", "20");
		params.putString("sort", "2");
		params.putString("classId", classId);
		sendCMD(591, params);
	}

	/**
	 * Ends both the pull-to-refresh and the load-more spinner, since a reply does not say which of
	 * the two it answers; any tab id other than 1 to 3 does nothing.
	 */
	private void stopRefreshing(int tab) {
		if (tab == dayTabId) {
			dayListView.stopRefresh();
			dayListView.stopLoadMore();
		} else if (tab == weekTabId) {
			weekListView.stopRefresh();
			weekListView.stopLoadMore();
		} else if (tab == monthTabId) {
			monthListView.stopRefresh();
			monthListView.stopLoadMore();
		}
	}

	/**
	 * Never drops a page below 1, so a failed refresh stays on page 1. Example: dayPage 2,
	 * load-more makes it 3, the request times out and it returns to 2, so the next load-more asks
	 * for 3 again.
	 */
	private void rollbackPage() {
		if (currentTab == dayTabId && dayPage > 1) {
			dayPage--;
		} else if (currentTab == weekTabId && weekPage > 1) {
			weekPage--;
		} else if (currentTab == monthTabId && monthPage > 1) {
			monthPage--;
		}
	}

	/**
	 * Restarts the current tab at page 1 and keeps load-more off until finishLoad sees a full
	 * page.
	 */
	@Override
	public void onRefresh() {
		if (currentTab == dayTabId) {
			dayPage = 1;
			loadRecommend();
			dayListView.disableLoadMore();

		} else if (currentTab == weekTabId) {
			weekPage = 1;
			loadLatest();
			weekListView.disableLoadMore();
		} else if (currentTab == monthTabId) {
			monthPage = 1;
			loadHottest();
			monthListView.disableLoadMore();
		}
	}

	/**
	 * Advances the current tab's page before requesting it; rollbackPage undoes the step if the
	 * request times out or hits a network error.
	 */
	@Override
	public void onLoadMore() {
		if (currentTab == dayTabId) {
			dayPage++;
			loadRecommend();

		} else if (currentTab == weekTabId) {
			weekPage++;
			loadLatest();
		} else if (currentTab == monthTabId) {
			monthPage++;
			loadHottest();
		}
	}

	/**
	 * The menu button toggles the class grid between visible and invisible, and each tab button
	 * passes its own id to selectTab.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_left_button:
			finish();
			break;
		case R.id.main_menu_button:
			if (classGrid.getVisibility() == View.VISIBLE)
				classGrid.setVisibility(View.INVISIBLE);
			else {
				classGrid.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.main_right_button:
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.bangdan_more_day:
			selectTab(R.id.bangdan_more_day);
			break;

		case R.id.bangdan_more_week:
			selectTab(R.id.bangdan_more_week);
			break;
		case R.id.bangdan_more_month:
			selectTab(R.id.bangdan_more_month);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangdan_more_view);
		inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		classList = this.getIntent()
				.getParcelableArrayListExtra("result");

		// The first entry of the incoming class list is dropped and index moved back by one so it
		// still names the same class: index 3 becomes 2. An incoming index of 0 thus becomes -1,
		// which the check below skips, leaving classId empty and the title unset.
		int index = this.getIntent().getIntExtra("index", 0);
		if (classList != null && classList.size() > 0) {
			classList.remove(0);
			index--;
		}
		// Runs after classList is trimmed, so the grid shows the trimmed list.
		initViews();

		if (classList != null && classList.size() > index && index != -1) {
			TopicAlbumClass topic = (TopicAlbumClass) classList.get(index);
			classId = topic.getId();
			centerTitle.setText(topic.getName());
		}
		dayListView.startRefresh();
		// initPager must come before selectTab, which moves the pager to the chosen page.
		initPager();
		selectTab(R.id.bangdan_more_day);
	}

	/**
	 * List positions run one ahead of adapter data: position 0 is ignored and position n opens
	 * item n - 1. Only TopicAlbum items open the album detail screen, after which the same album
	 * id is sent as command 544.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		switch (currentTab) {
		case dayTabId: {
			if (dayAdapter.getData() != null && dayAdapter.getData().size() > 0
					&& position > 0 && position - 1 < dayAdapter.getData().size()) {
				Intent mIntent = new Intent();
				mIntent.setClass(this, AlbumDatelActivity.class);
				if (dayAdapter.getData().get(position - 1) instanceof TopicAlbum) {
					TopicAlbum topic = (TopicAlbum) dayAdapter.getData().get(
							position - 1);
					mIntent.putExtra("albumId", topic.getAlbumid());
					startActivity(mIntent);
					params.clear();
					params.putString("albumId", topic.getAlbumid());			
					sendCMD(544, params);
				}
			}

		}
			break;
		case weekTabId: {
			if (weekAdapter.getData() != null && weekAdapter.getData().size() > 0
					&& position > 0 && position - 1 < weekAdapter.getData().size()) {
				Intent mIntent = new Intent();
				mIntent.setClass(this, AlbumDatelActivity.class);
				if (weekAdapter.getData().get(position - 1) instanceof TopicAlbum) {
					TopicAlbum topic = (TopicAlbum) weekAdapter.getData().get(
							position - 1);
					mIntent.putExtra("albumId", topic.getAlbumid());
					startActivity(mIntent);
					params.clear();
					params.putString("albumId", topic.getAlbumid());			
					sendCMD(544, params);
				}
			}

		}
			break;
		case monthTabId: {

			if (monthAdapter.getData() != null && monthAdapter.getData().size() > 0
					&& position > 0 && position - 1 < monthAdapter.getData().size()) {
				Intent mIntent = new Intent();
				mIntent.setClass(this, AlbumDatelActivity.class);
				if (monthAdapter.getData().get(position - 1) instanceof TopicAlbum) {
					TopicAlbum topic = (TopicAlbum) monthAdapter.getData().get(
							position - 1);
					mIntent.putExtra("albumId", topic.getAlbumid());
					startActivity(mIntent);
					params.clear();
					params.putString("albumId", topic.getAlbumid());			
					sendCMD(544, params);
				}
			}

		}
			break;
		default:
			break;
		}
	}

	/**
	 * Ends the analytics page that onResume opens under the same name.
	 */
	@Override
	public void onPause() {
		super.onPause();
		 MobclickAgent.onPageEnd("AlbumClassActivity");
	}
	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("AlbumClassActivity");

	}
	/**
	 * 分类菜单的点击：切换到所选分类，重新加载当前页
	 */
	static class ClassItemListener implements AlbumClassGridAdapter.GridItemClick {
		private final AlbumClassActivity activity;

		ClassItemListener(AlbumClassActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AlbumClass albumClass, int position) {
			// The class switch goes out as command 706 under the key classid, unlike the classId
			// key the album requests use.
			activity.classId = albumClass.getId();
			activity.params.clear();
			activity.params.putString("classid", activity.classId);
			activity.sendCMD(706, activity.params);
			activity.centerTitle.setText(albumClass.getName());
			activity.classGrid.setVisibility(View.INVISIBLE);
			// every tab fetches the new class when it is next selected
			activity.dayLoaded = activity.weekLoaded = activity.monthLoaded = true;
			// Only the visible tab reloads at once; the other tabs keep their old rows until they
			// are selected.
			if (activity.currentTab == activity.dayTabId) {
				activity.dayListView.startRefresh();
			} else if (activity.currentTab == activity.weekTabId) {
				activity.weekListView.startRefresh();
			} else {
				activity.monthListView.startRefresh();
			}
		}
	}

	/**
	 * 滑动换页时选中对应的标签：0 推荐，1 最新，2 最热
	 */
	static class PagerChangeListener3 implements ViewPager.OnPageChangeListener {
		private final AlbumClassActivity activity;

		PagerChangeListener3(AlbumClassActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		/**
		 * Any position above 1 counts as 最热; selectTab then also refreshes the tab if it still
		 * needs data.
		 */
		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				activity.selectTab(R.id.bangdan_more_day);
			} else if (position == 1) {
				activity.selectTab(R.id.bangdan_more_week);
			} else {
				activity.selectTab(R.id.bangdan_more_month);
			}
		}
	}
}

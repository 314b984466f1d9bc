/*
 * Shows the subtopics of one topic on three swipeable pages: newest, hottest and the user's own.
 * Each page is a paged XListView with its own adapter and page counter. Refresh and load more act
 * on currentTab: the newest and hottest pages share command 616 with sort 0 or 1, the user's page
 * uses 627, and updateUI routes each reply back to its tab. The adapters report playback and item
 * actions to shared handlers, which stop sound on the other tabs, open details, or show a share
 * and delete dialog whose delete path sends 648. Publishing is allowed only to a logged-in user
 * whose college id equals the school id passed in.
 */
package cn.evrerex.transceiver.activity;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.adapter.HotSubtopicsAdapter;
import cn.evrerex.transceiver.adapter.MySubtopicsAdapter;
import cn.evrerex.transceiver.adapter.NewSubtopicsAdapter;
import cn.evrerex.transceiver.adapter.SubtopicActionListener;
import cn.evrerex.transceiver.adapter.SubtopicPlayListener;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.CircleTopic;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.utils.ShareHelper;
import cn.evrerex.transceiver.utils.UserSession;
import cn.evrerex.transceiver.widget.TipDialog;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 对话主题下的子话题界面，分最新、热门和我的三个列表。
 */
public class SchoolSubTopicsActivity extends BaseActivity implements
		View.OnClickListener, XListViewListener {
	/**
	 * Static so the nested static handlers can reach the adapters directly; each onCreate replaces
	 * them with this instance's adapters.
	 */
	public static NewSubtopicsAdapter newAdapter;
	public static HotSubtopicsAdapter hotAdapter;
	public static MySubtopicsAdapter myAdapter;

	/**
	 * Each holds only the last page received for its tab, not the whole list; selectTab loads a
	 * tab when that last page is null or empty.
	 */
	public ArrayList newList;// 最新发布的话题内容相关信息
	public ArrayList hotList;// 热门话题
	public ArrayList myList;// 我的话题

	private XListView newListView;
	private XListView hotListView;
	private XListView myListView;

	private LayoutInflater inflater;
	TipDialog tipDialog;// 引用提示框

	private View newPageView;// 最新
	private View hotPageView;// 热门
	private View myPageView;// 我的

	private TextView leftButton;
	private TextView rightButton;
	private TextView titleView;
	private Button newButton;// 最新
	private Button hotButton;// 热门
	private Button myButton;// 我的
	private ImageView newLine;
	private ImageView hotLine;
	private ImageView myLine;

	private ImageView recorderButton;// 录制按钮

	/**
	 * 1-based and sent as strings; refresh resets a counter to 1 and load more increments it.
	 */
	private int newPage = 1;
	private int hotPage = 1;
	private int myPage = 1;

	/**
	 * One Bundle is reused by every request, which is why each request method clears it before
	 * filling it.
	 */
	private Bundle params = new Bundle();

	/**
	 * These tab codes are one more than their pager page: tabNew is page 0, tabHot page 1, tabMy
	 * page 2.
	 */
	private final int tabNew = 1;
	private final int tabHot = 2;
	private final int tabMy = 3;

	/**
	 * Decides which tab refresh, load more, resume, the delete option and non-616 replies apply
	 * to.
	 */
	int currentTab = tabNew;

	private ViewPager pager = null;
	private ArrayList pageViews = null;

	private CircleTopic topic = null;
	/**
	 * The subtopic last chosen through onMore; share and delete both act on it.
	 */
	CircleSubtopic subtopic = null;
	private String schoolId = "";

	/**
	 * Resets all three underlines and labels to transparent and stops playback on every adapter.
	 * It then highlights the chosen tab, greys the other two labels, moves the pager and starts a
	 * refresh when that tab has no data yet. Both the tab buttons and the pager listener call it.
	 */
	final void selectTab(int columnId) {
		newLine.setBackgroundResource(R.color.transparent);
		hotLine.setBackgroundResource(R.color.transparent);
		myLine.setBackgroundResource(R.color.transparent);
		newButton.setTextColor(getResources().getColor(R.color.transparent));
		hotButton.setTextColor(getResources().getColor(R.color.transparent));
		myButton.setTextColor(getResources().getColor(R.color.transparent));

		if (newAdapter != null) {
			newAdapter.stopPlayback();
		}
		if (hotAdapter != null) {
			hotAdapter.stopPlayback();
		}
		if (myAdapter != null) {
			myAdapter.stopPlayback();
		}

		switch (columnId) {
		case R.id.btn_new:
			currentTab = tabNew;

			// newList is null before the first reply and empty after an empty one; in either case
			// the tab's list is asked to start refreshing.
			if (newList == null || newList.size() == 0)
				newListView.startRefresh();

			pager.setCurrentItem(0);

			newLine.setBackgroundResource(R.color.search_select_line);
			newButton.setTextColor(getResources().getColor(
					R.color.search_select_line));
			hotButton.setTextColor(getResources()
					.getColor(R.color.gray_text));
			myButton.setTextColor(getResources()
					.getColor(R.color.gray_text));
			break;

		case R.id.btn_hot:
			currentTab = tabHot;

			if (hotList == null || hotList.size() == 0)
				hotListView.startRefresh();

			pager.setCurrentItem(1);

			hotLine.setBackgroundResource(R.color.search_select_line);
			hotButton.setTextColor(getResources().getColor(
					R.color.search_select_line));
			newButton.setTextColor(getResources()
					.getColor(R.color.gray_text));
			myButton.setTextColor(getResources()
					.getColor(R.color.gray_text));
			break;

		case R.id.btn_my:
			currentTab = tabMy;

			if (myList == null || myList.size() == 0)
				myListView.startRefresh();

			pager.setCurrentItem(2);

			myLine.setBackgroundResource(R.color.search_select_line);
			myButton.setTextColor(getResources().getColor(
					R.color.search_select_line));
			newButton.setTextColor(getResources()
					.getColor(R.color.gray_text));
			hotButton.setTextColor(getResources()
					.getColor(R.color.gray_text));

			break;

		}
	}

	// 更新加载数据状态
	private void updateLoadState(int dataSize, XListView listView, int pageindex) {
		if (dataSize > 0) {
			if (dataSize >= 20) {
				listView.enableLoadMore();
			} else {
				listView.disableLoadMore();
			}
		} else {
			listView.disableLoadMore();
			if (pageindex != 1) {
				ToastUtil.show(getResources().getString(R.string.all_data), this);
			}
		}
	}

	private void initViews() {
		leftButton = (TextView) findViewById(R.id.main_left_button);
		leftButton.setBackgroundResource(R.xml.main_back_click);
		leftButton.setOnClickListener(this);

		rightButton = (TextView) findViewById(R.id.main_right_button);
		rightButton.setBackgroundResource(R.xml.school_subtopics_edit);
		rightButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.main_center);

		pager = (ViewPager) findViewById(R.id.view_pager);
		// Keeps all three pages built while swiping, so their lists survive tab changes.
		pager.setOffscreenPageLimit(3);

		// All three pages come from one layout, so each list is looked up inside its own page view
		// rather than through the activity.
		newPageView = inflater.inflate(R.layout.list_view_old, null);
		hotPageView = inflater.inflate(R.layout.list_view_old, null);
		myPageView = inflater.inflate(R.layout.list_view_old, null);

		newButton = (Button) findViewById(R.id.btn_new);
		newButton.setOnClickListener(this);

		hotButton = (Button) findViewById(R.id.btn_hot);
		hotButton.setOnClickListener(this);

		myButton = (Button) findViewById(R.id.btn_my);
		myButton.setOnClickListener(this);

		newLine = (ImageView) findViewById(R.id.imv_new_line);
		hotLine = (ImageView) findViewById(R.id.imv_hot_line);
		myLine = (ImageView) findViewById(R.id.imv_my_line);

		newListView = (XListView) newPageView.findViewById(R.id.program_list);
		newListView.setXListViewListener(this);
		newListView.setDivider(null);

		newAdapter = new NewSubtopicsAdapter(this);
		newListView.setAdapter(newAdapter);
		// Only the newest tab starts loading here; the other two wait until selectTab finds them
		// empty.
		newListView.startRefresh();

		newAdapter.setPlayListener(playListener);
		newAdapter.setActionListener(actionListener);

		hotListView = (XListView) hotPageView.findViewById(R.id.program_list);
		hotListView.setXListViewListener(this);
		hotListView.setDivider(null);
		hotListView.setBackgroundColor(getResources().getColor(android.R.color.black));
		hotAdapter = new HotSubtopicsAdapter(this);
		hotListView.setAdapter(hotAdapter);

		hotAdapter.setPlayListener(playListener);
		hotAdapter.setActionListener(actionListener);

		myListView = (XListView) myPageView.findViewById(R.id.program_list);
		myListView.setXListViewListener(this);
		myListView.setDivider(null);
		myAdapter = new MySubtopicsAdapter(this);
		myListView.setAdapter(myAdapter);

		myAdapter.setPlayListener(playListener);
		myAdapter.setActionListener(actionListener);

		recorderButton = (ImageView) findViewById(R.id.imv_recorder);
		recorderButton.setOnClickListener(this);
	}

	/**
	 * 初始化子话题查看 - 最新 / 热门 / 我的 导航切换功能
	 */
	private void initPager() { 
		// This order fixes the page numbers (0 newest, 1 hottest, 2 mine) that selectTab and
		// TopicPageChangeListener rely on.
		pageViews = new ArrayList();
		pageViews.add(newPageView);
		pageViews.add(hotPageView);
		pageViews.add(myPageView);
		pager.setAdapter(new GuidePageAdapter(pageViews));
		pager.setOnPageChangeListener(new TopicPageChangeListener(this));
	}

	/**
	 * Its OK and Cancel buttons route to onClick as tv_ok and tv_cancel. It replaces tipDialog so
	 * that those handlers dismiss this dialog.
	 */
	private void showDeleteDialog() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.tip_deletesubtopic, null);

		TextView btnOk = (TextView) contentView.findViewById(R.id.tv_ok);
		btnOk.setOnClickListener(this);

		TextView btnCancel = (TextView) contentView
				.findViewById(R.id.tv_cancel);
		btnCancel.setOnClickListener(this);

		tipDialog = new TipDialog(this);
		tipDialog.setContent(contentView);
		tipDialog.show();
	}

	private void showNotPublishDialog() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.tip_notpublish, null);

		TextView publishView = (TextView) contentView
				.findViewById(R.id.view_btn_ok);
		publishView.setOnClickListener(new NotPublishOkListener(this));

		tipDialog = new TipDialog(this);
		tipDialog.setContent(contentView);
		tipDialog.show();
	}

	// remoteCall

	private void deleteSubtopic() {
		params.clear();
		// Uses the subtopic last set by onMore; the reply comes back to updateUI as 648.
		params.putString("subtopicId", subtopic.getId());

		sendCMD(648, params);
	}

	// 发送请求最新子话题列表，并跟新列表
	private void requestNewList() {
		params.clear();
		params.putString("topicId", topic.getId());
		params.putString("pageIndex", newPage + "");
		// The page size of 20 matches the threshold in updateLoadState.
		params.putString("pageSize", "20");
		// Sort 0 marks the newest list; updateUI reads it back from the reply to pick the tab.
		params.putString("sort", "0");

		sendCMD(616, params);
	}

	// 发送请求热门子话题列表，并跟新列表
	private void requestHotList() {
		params.clear();
		params.putString("topicId", topic.getId());
		params.putString("pageIndex", hotPage + "");
		params.putString("pageSize", "20");
		params.putString("sort", "1");

		sendCMD(616, params);
	}

	// 发送请求我的子话题列表，并跟新列表
	private void requestMyList() {
		UserParameter user = TransceiverApplication.getInstance()
				.getUserParameter();
		// Without a stored user, no request is sent for this tab.
		if (user != null) {
			params.clear();
			params.putString("topicId", topic.getId());
			// This command uses the paging keys pindex and psize instead of pageIndex and
			// pageSize.
			params.putString("pindex", myPage + "");
			params.putString("psize", "20");
			params.putString("Uid", user.getUserId());

			sendCMD(627, params);
		}
	}

	private void stopListRefresh(int tab) {
		// Only the given tab's list has its indicators stopped.
		if (tab == tabNew) {
			newListView.stopRefresh();
			newListView.stopLoadMore();
		} else if (tab == tabHot) {
			hotListView.stopRefresh();
			hotListView.stopLoadMore();
		} else if (tab == tabMy) {
			myListView.stopRefresh();
			myListView.stopLoadMore();
		}
	}

	final void showShareDialog() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.share_delete_layout, null);
		View shareLayout = contentView.findViewById(R.id.share_Layout);
		View deleteLayout = contentView.findViewById(R.id.delete_Layout);

		shareLayout.setOnClickListener(this);
		deleteLayout.setOnClickListener(this);

		// Delete is offered only on the user's own tab; the other tabs get share only.
		if (currentTab == tabMy) {
			deleteLayout.setVisibility(View.VISIBLE);
		} else {
			deleteLayout.setVisibility(View.GONE);
		}

		tipDialog = new TipDialog(this);
		tipDialog.setContent(contentView);
		tipDialog.show();
	}

	// 交给三个列表适配器的回调
	private SubtopicPlayListener playListener = new SubtopicPlayHandler(this);

	/**
	 * Built as field initializers, so both handlers exist before initViews passes them to all
	 * three adapters.
	 */
	private SubtopicActionListener actionListener = new SubtopicActionHandler(this);

	// for XListViewListener
	@Override
	public void onRefresh() {
		// Each tab resets only its own counter; load more stays off until that tab's reply turns
		// it back on.
		if (currentTab == tabNew) {
			newPage = 1;
			requestNewList();
			newListView.disableLoadMore();
		} else if (currentTab == tabHot) {
			hotPage = 1;
			requestHotList();
			hotListView.disableLoadMore();
		} else if (currentTab == tabMy) {
			myPage = 1;
			requestMyList();
			myListView.disableLoadMore();
		}
	}

	// for XListViewListener
	@Override
	public void onLoadMore() {
		// The counter moves before the request, so updateUI sees the new page number when the
		// reply arrives.
		if (currentTab == tabNew) {
			newPage = newPage + 1;
			requestNewList();
		} else if (currentTab == tabHot) {
			hotPage = hotPage + 1;
			requestHotList();
		} else if (currentTab == tabMy) {
			myPage = myPage + 1;
			requestMyList();
		}
	}

	// 处理界面上的点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_right_button:
		case R.id.imv_recorder:
			// 如果当前用户未登陆则跳转到登陆界面
			if (TextUtils.isEmpty(UserSession.getInstance(this).getUserId())) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {

				String userSchoolId = UserSession.getInstance(this).getUserInfo()
						.getCollegeId();
				// Publishing needs a non-empty school id equal to the user's college id; otherwise
				// a dialog says the user cannot publish.
				if (!"".equals(schoolId) && schoolId.equals(userSchoolId)) {
					Intent intent = new Intent(this,
							PublishSubTopicsActivity.class);
					// The extra named subtopicId carries the parent topic's id.
					intent.putExtra("subtopicId", topic.getId());
					startActivity(intent);
				} else {
					showNotPublishDialog();
				}
			}
			break;
		case R.id.btn_new:
			selectTab(R.id.btn_new);
			break;
		case R.id.btn_hot:
			selectTab(R.id.btn_hot);
			break;
		case R.id.btn_my:
			selectTab(R.id.btn_my);
			break;
		case R.id.main_left_button:
			finish();
			break;
		case R.id.share_Layout:
			// Each dialog action first closes whatever tipDialog is showing, since all dialogs
			// share that one field.
			if (tipDialog != null && tipDialog.isShowing()) {
				tipDialog.dismiss();
			}

			// Share data is filled from the subtopic chosen through onMore.
			ShareData data = new ShareData();
			data.setTitle(subtopic.getTitle());
			data.setContent(subtopic.getContent());
			data.setImage(subtopic.getSmallpic());
			data.setFileurl(subtopic.getVoice());
			new ShareHelper().share(data, this, 647);
			break;
		case R.id.delete_Layout:
			if (tipDialog != null && tipDialog.isShowing()) {
				tipDialog.dismiss();
			}

			showDeleteDialog();
			break;
		case R.id.tv_ok:
			if (tipDialog != null && tipDialog.isShowing()) {
				tipDialog.dismiss();
			}
			deleteSubtopic();
			break;
		case R.id.tv_cancel:
			if (tipDialog != null && tipDialog.isShowing()) {
				tipDialog.dismiss();
			}
			break;
		}
	}

	// 覆盖当前函数，实现子话题查看界面的绘图及初始化列表等操作
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_subtopics);

		// The inflater must exist before initViews, which inflates the three pages with it.
		inflater = (LayoutInflater) getSystemService(Service.LAYOUT_INFLATER_SERVICE);

		// 初始化数据和控件
		Intent intent = getIntent();
		// Needs the circleTopic extra: its id goes into every list request and its title becomes
		// the screen title.
		topic = intent.getParcelableExtra("circleTopic");
		schoolId = intent.getStringExtra("schoolId");

		// initViews must run before initPager, which collects the page views that initViews
		// creates.
		initViews();

		titleView.setText(topic.getTitle());

		initPager();

	}

	@Override
	protected void onDestroy() {

		// Releases each adapter's media player before the activity goes; null means that adapter
		// holds no player.
		MediaPlayer newPlayer = newAdapter.getMediaPlayer();
		if (newPlayer != null) {
			newPlayer.release();
		}
		MediaPlayer hotPlayer = hotAdapter.getMediaPlayer();
		if (hotPlayer != null) {
			hotPlayer.release();
		}
		MediaPlayer myPlayer = myAdapter.getMediaPlayer();
		if (myPlayer != null) {
			myPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SchoolSubTopicsActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SchoolSubTopicsActivity");
		// Runs on every resume, including the first after onCreate, and reloads the current tab
		// from its first page.
		switch (currentTab) {
		case tabNew:
			newPage = 1;
			requestNewList();
			break;
		case tabHot:
			hotPage = 1;
			requestHotList();
			break;
		case tabMy:
			myPage = 1;
			requestMyList();
			break;
		}
	}

	@Override
	public boolean updateUI(int cmd, Bundle data) {
		// Indicators stop before routing, for errors too. A 616 reply carries the sort of its request
		// (0 new, 1 hot) and goes to that tab; any other reply goes to the current tab.
		int tab = cmd == 616 ? ("1".equals(data.getString("sort")) ? tabHot : tabNew) : currentTab;
		stopListRefresh(tab);
		switch (cmd) {
		case 528:
			ToastUtil.show(R.string.exception_timeout, this);
			break;
		case 531:
			ToastUtil.show(R.string.networkerror, this);
			break;
		case 616:
		case 627:
			// A null or empty result ends loading for its tab and clears its adapter only for page 1.
			if (tab == tabNew) {
				newList = data.getParcelableArrayList("result");
				if (newList != null && newList.size() > 0) {
					updateLoadState(newList.size(), newListView, newPage);
					if (newPage == 1) {
						// Page 1 passes false to setData and later pages pass true; that flag is
						// the only difference between the two calls.
						newAdapter.setData(newList, false);
					} else {
						newAdapter.setData(newList, true);
					}
					// The list view is set visible on any non-empty reply.
					newListView.setVisibility(View.VISIBLE);
					newAdapter.notifyDataSetChanged();
				} else {
					updateLoadState(0, newListView, newPage);
					if (newPage == 1) {
						newAdapter.clearData();
					}
				}
			} else if (tab == tabHot) {
				hotList = data.getParcelableArrayList("result");
				if (hotList != null && hotList.size() > 0) {
					updateLoadState(hotList.size(), hotListView, hotPage);
					if (hotPage == 1) {
						hotAdapter.setData(hotList, false);
					} else {
						hotAdapter.setData(hotList, true);
					}
					hotListView.setVisibility(View.VISIBLE);
					hotAdapter.notifyDataSetChanged();
				} else {
					updateLoadState(0, hotListView, hotPage);
					if (hotPage == 1) {
						hotAdapter.clearData();
					}
				}
			} else if (tab == tabMy) {
				myList = data.getParcelableArrayList("result");
				if (myList != null && myList.size() > 0) {
					updateLoadState(myList.size(), myListView, myPage);
					if (myPage == 1) {
						myAdapter.setData(myList, false);
					} else {
						myAdapter.setData(myList, true);
					}
					myListView.setVisibility(View.VISIBLE);
					myAdapter.notifyDataSetChanged();
				} else {
					updateLoadState(0, myListView, myPage);
					if (myPage == 1) {
						myAdapter.clearData();
					}
				}
			}
			break;
		case 648:
			ArrayList list = data.getParcelableArrayList("result");
			if (list != null && list.size() > 0) {
				// Only the first Status is read. Code "0" means success and reloads the user's tab
				// from page 1; any other code, or a missing or empty list, shows the failure
				// toast.
				Status result = (Status) list.get(0);
				if ("0".equals(result.getCode())) {
					ToastUtil.show(R.string.delete_subtopic_success,
							this);
					myPage = 1;
					requestMyList();
				} else {
					ToastUtil.show(R.string.delete_subtopic_fail, this);
				}
			} else {
				ToastUtil.show(R.string.delete_subtopic_fail, this);
			}
			break;
		}
		return false;
	}

	/** 左右滑动切换最新 / 热门 / 我的 */
	static class TopicPageChangeListener implements ViewPager.OnPageChangeListener {
		private SchoolSubTopicsActivity activity;

		TopicPageChangeListener(SchoolSubTopicsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Maps each page to the same button id a tap uses, so a swipe and a tap end in the
			// same selectTab state.
			switch (position) {
			case 0:
				activity.selectTab(R.id.btn_new);
				break;
			case 1:
				activity.selectTab(R.id.btn_hot);
				break;
			case 2:
				activity.selectTab(R.id.btn_my);
				break;
			}
		}
	}

	/** 不能发表提示框的确定按钮 */
	static class NotPublishOkListener implements View.OnClickListener {
		private SchoolSubTopicsActivity activity;

		NotPublishOkListener(SchoolSubTopicsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Dismisses the not-publish dialog, which is the one stored in tipDialog while this
			// button is on screen.
			if (activity.tipDialog != null && activity.tipDialog.isShowing()) {
				activity.tipDialog.dismiss();
			}
		}
	}

	/** 一个列表开始放声音时，停掉电台、专辑和另外两个列表 */
	static class SubtopicPlayHandler implements SubtopicPlayListener {
		private SchoolSubTopicsActivity activity;

		SubtopicPlayHandler(SchoolSubTopicsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onPlay(CircleSubtopic subtopic) {
			// Commands 502 and 524 are sent before the other tabs are stopped.
			activity.sendCMD(502);
			activity.sendCMD(524);
			// Uses currentTab, not the adapter that started playing, to decide which two adapters
			// to stop.
			if (activity.currentTab != activity.tabNew && newAdapter != null) {
				newAdapter.stopPlayback();
			}
			if (activity.currentTab != activity.tabHot && hotAdapter != null) {
				hotAdapter.stopPlayback();
			}
			if (activity.currentTab != activity.tabMy && myAdapter != null) {
				myAdapter.stopPlayback();
			}
		}

		@Override
		public void onStop(CircleSubtopic subtopic) {
		}
	}

	/** 点话题打开详情，点更多弹出分享 / 删除 */
	static class SubtopicActionHandler implements SubtopicActionListener {
		private SchoolSubTopicsActivity activity;

		SubtopicActionHandler(SchoolSubTopicsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onOpen(CircleSubtopic subtopic) {
			Intent intent = new Intent(activity, SchoolSubtopicDetailActivity.class);
			intent.putExtra("circleSubtopic", subtopic);
			activity.startActivity(intent);
		}

		@Override
		public void onMore(CircleSubtopic subtopic) {
			// Stores the chosen subtopic before showing the dialog, since share and delete later
			// read activity.subtopic.
			activity.subtopic = subtopic;
			activity.showShareDialog();
		}
	}
}

/*
 * Shows a user's subscriptions as lists inside a ViewPager: radio program categories fetched with
 * command 563 and albums fetched with command 564, both requested 18 rows at a time. The owner
 * uid, title and empty-state text come from the launching Intent and are read in onCreate before
 * the views are built. One refresh/load-more pair uses albumTabActive to choose which counter and
 * request to use. updateUI then applies replies by command id, replacing rows on page 1 and
 * appending later pages. The right title button toggles an edit mode in the active adapter;
 * leaving that mode sends the selected ids for deletion (539 or 565) and drops those rows locally.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.adapter.SubscriptionAlbumAdapter;
import cn.evrerex.transceiver.adapter.SubscriptionProgramAdapter;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.SubscriptionsRadioClass;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MySubscriptionActivity extends BaseActivity implements View.OnClickListener, XListViewListener {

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
	private SubscriptionProgramAdapter programAdapter;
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
	private SubscriptionAlbumAdapter albumAdapter;
	/**
	 * 请求参数
	 */
	Bundle requestParams = new Bundle();
	/**
	 * 专辑界面激活时为true，广播界面激活时为false
	 */
	boolean albumTabActive = true;
	/**
	 * 为true时点击右侧按钮进入编辑状态
	 */
	private boolean editMode = true;

	/**
	 * Set from the Intent extras uid, title and des in onCreate, where any missing extra becomes
	 * null; initViews falls back to a default title in that case.
	 */
	private String ownerUid = "", pageTitle = "", pageDescription = "";

	/**
	 * 选择按钮
	 * 
	 * @param id
	 */
	@SuppressWarnings("deprecation")
	private void selectTab(int id) {
		// Both tabs are cleared first, so only the tab chosen below is highlighted.
		broadcastLine.setBackgroundResource(R.color.transparent);
		albumLine.setBackgroundResource(R.color.transparent);
		broadcastButton.setTextColor(getResources().getColor(R.color.transparent));
		albumButton.setTextColor(getResources().getColor(R.color.transparent));
		broadcastButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		albumButton.setBackgroundColor(getResources().getColor(R.color.transparent));
		switch (id) {
		// In this activity the broadcast tab maps to pager item 0 and the album tab to item 1.
		case R.id.subscription_bradcast:
			broadcastLine.setBackgroundResource(R.color.search_select_line);
			broadcastButton.setTextColor(getResources().getColor(R.color.search_select_line));
			albumButton.setTextColor(getResources().getColor(R.color.blake));
			albumButton.setBackgroundColor(getResources().getColor(R.color.search_select_bg));
			viewPager.setCurrentItem(0);
			break;
		case R.id.subscription_album:
			albumLine.setBackgroundResource(R.color.search_select_line);
			albumButton.setTextColor(getResources().getColor(R.color.search_select_line));
			broadcastButton.setTextColor(getResources().getColor(R.color.blake));
			broadcastButton.setBackgroundColor(getResources().getColor(R.color.search_select_bg));
			viewPager.setCurrentItem(1);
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
			// 18 matches the page size both requests send, so a full page of 18 keeps load-more
			// on, and 17 or fewer turns it off.
			if (length >= 18) {
				listView.enableLoadMore();
			} else {
				listView.disableLoadMore();
			}
		} else {
			// An empty page ends paging; the "all data" toast appears only past page 1.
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
		// This button is the edit toggle handled in onClick, starting with the edit label.
		rightButton.setBackgroundResource(R.xml.gren_btn_click);
		rightButton.setText(getResources().getString(R.string.download_edit));
		rightButton.setTextColor(getResources().getColor(R.color.white));
		rightButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.main_center);
		// A missing or empty title extra falls back to the default subscription title string.
		if (pageTitle != null && !"".equals(pageTitle)) {
			titleView.setText(pageTitle);
		} else {
			titleView.setText(getResources().getString(R.string.subscription_title));
		}
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		// Both pages inflate the same layout, so their views are looked up on each page view
		// rather than on the activity.
		programPageView = inflater.inflate(R.layout.list_imitate_grid_view_old, null);
		albumPageView = inflater.inflate(R.layout.list_imitate_grid_view_old, null);
		programEmptyLayout = programPageView.findViewById(R.id.layout_not_data);
		programDescription = (TextView) programPageView.findViewById(R.id.tv_description);
		albumEmptyLayout = albumPageView.findViewById(R.id.layout_not_data);
		albumDescription = (TextView) albumPageView.findViewById(R.id.tv_description);
		// 节目列表
		programListView = (XListView) programPageView.findViewById(R.id.program_list);
		programListView.setXListViewListener(this);
		programAdapter = new SubscriptionProgramAdapter(this);
		programAdapter.setListener(new SubscriptionProgramListener(this));
		programListView.setAdapter(programAdapter);

		// 专辑列表
		albumListView = (XListView) albumPageView.findViewById(R.id.program_list);
		// Both lists share this activity as listener, so refresh and load-more tell them apart
		// only by albumTabActive.
		albumListView.setXListViewListener(this);
		albumAdapter = new SubscriptionAlbumAdapter(this);
		albumAdapter.setListener(new SubscriptionAlbumListener(this));
		albumListView.setAdapter(albumAdapter);

		broadcastLine = (ImageView) findViewById(R.id.subscription_bradcast_line);
		albumLine = (ImageView) findViewById(R.id.subscription_album_line);
		broadcastButton = (Button) findViewById(R.id.subscription_bradcast);
		broadcastButton.setOnClickListener(this);
		albumButton = (Button) findViewById(R.id.subscription_album);
		albumButton.setOnClickListener(this);
		// albumTabActive starts true, so this first refresh is routed to the album list.
		albumListView.startRefresh();
	}

	/**
	 * 初始化viewPger Tab
	 */
	private void initViewPager() {
		pageViews = new ArrayList();
		pageViews.add(albumPageView);
		// The pager is built from pageViews, which holds the album page view.
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new SubscriptionPageChangeListener(this));
	}

	/**
	 * 请求节目订阅列表
	 */
	private void requestProgramList() {
		requestParams.clear();
		// Programs use the pindex/psize keys, while albums use pageIndex/pageSize; the shared
		// bundle is cleared first so that old keys are not sent.
		requestParams.putString("pindex", programPage + "");
		requestParams.putString("psize", "18");
		sendCMD(563, requestParams);
	}

	/**
	 * 请求专辑订阅列表
	 */
	private void requestAlbumList() {
		requestParams.clear();
		requestParams.putString("pageIndex", albumPage + "");
		requestParams.putString("pageSize", "18");
		// Uid selects whose album subscriptions are listed; it is the uid extra from the Intent.
		requestParams.putString("Uid", ownerUid);
		sendCMD(564, requestParams);
	}

	/**
	 * 完成刷新
	 */
	private void finishRefresh() {
		// Only the indicators of the list chosen by albumTabActive, at the time the reply arrives,
		// are stopped.
		if (albumTabActive) {
			albumListView.stopRefresh();
			albumListView.stopLoadMore();
		} else {
			programListView.stopRefresh();
			programListView.stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh restarts the active list at page 1 and disables load-more until a full page
		// returns; albumPage is 0 until this first sets it.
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
			// The counter is advanced before the request and is not rolled back if that page comes
			// back empty.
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
		case R.id.subscription_bradcast:
			selectTab(R.id.subscription_bradcast);
			break;
		case R.id.subscription_album:
			selectTab(R.id.subscription_album);
			break;
		case R.id.main_left_button:
			finish();
			break;
		case R.id.main_right_button:
			// 编辑栏
			if (editMode) {
				rightButton.setText("取消");
				editMode = false;
				if (albumTabActive) {
					// 进入编辑状态
					albumAdapter.setEditMode(1);
				} else {
					// 进入编辑状态
					programAdapter.setEditMode(1);
				}
			} else {
				// 完成按钮
				rightButton.setText(getResources().getString(R.string.download_edit));
				editMode = true;
				if (albumTabActive) {
					// If the selection prints as "[3, 7, 12]", the next line turns it into
					// "3,7,12"; an empty selection prints "[]" and becomes an empty string.
					String ids = albumAdapter.getSelectedIds().toString();
					// 去掉集合字符串首尾的方括号及空格，得到逗号分隔的id
					String trimmedString = ids.substring(1, ids.length() - 1).replace(" ", "");
					Bundle bundle = new Bundle();
					bundle.putString("AlbumId", trimmedString);
					sendCMD(539, bundle);
					// The selected rows are dropped locally right after 539 is sent, without
					// waiting for a reply; the selection is then cleared and the adapter leaves
					// edit mode (0).
					albumAdapter.removeSelected();
					albumAdapter.clearSelection();
					albumAdapter.setEditMode(0);
				} else {
					String programIds = programAdapter.getSelectedIds().toString();
					String trimmedProgramIds = programIds.substring(1, programIds.length() - 1).replace(" ", "");
					Bundle bundle = new Bundle();
					bundle.putString("classId", trimmedProgramIds);
					sendCMD(565, bundle);
					// Same steps as the album branch, using command 565 and the classId key.
					programAdapter.removeSelected();
					programAdapter.clearSelection();
					programAdapter.setEditMode(0);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_subscription);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Extras are read before initViews, which uses pageTitle for the title bar.
		ownerUid = getIntent().getStringExtra("uid");
		pageTitle = getIntent().getStringExtra("title");
		pageDescription = getIntent().getStringExtra("des");
		initViews();
		// 默认选中电台标签
		selectTab(R.id.subscription_bradcast);
		initViewPager();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MySubscriptionActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MySubscriptionActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean updateUI(int act_id, Bundle result) {
		// Runs before any reply is dispatched, so refresh and load-more indicators stop for errors
		// as well as data.
		finishRefresh();
		switch (act_id) {
		// 节目订阅列表
		case 563:
			programItems = result.getParcelableArrayList("result");
			// Every non-null reply except an empty page 1 takes this branch. An empty page 2 calls
			// updateListState(0), which disables load-more and shows a toast, then appends no
			// rows. An empty page 1 shows the empty layout with the Intent's description.
			if (programItems != null && (programItems.size() > 0 || programPage != 1)) {
				updateListState(programItems.size(), programListView, programPage);
				if (programPage == 1) {
					programAdapter.setItems(programItems, false);
				} else {
					programAdapter.setItems(programItems, true);
				}
				programEmptyLayout.setVisibility(View.GONE);
				programListView.setVisibility(View.VISIBLE);
			} else {
				programEmptyLayout.setVisibility(View.VISIBLE);
				programDescription.setText(pageDescription);
				programListView.setVisibility(View.GONE);
			}
			break;
		// 专辑订阅列表
		case 564:
			albumItems = result.getParcelableArrayList("result");
			// Handled the same way as 563, using the album counter, adapter and views.
			if (albumItems != null && (albumItems.size() > 0 || albumPage != 1)) {
				updateListState(albumItems.size(), albumListView, albumPage);
				if (albumPage == 1) {
					albumAdapter.setItems(albumItems, false);
				} else {
					albumAdapter.setItems(albumItems, true);
				}
				albumEmptyLayout.setVisibility(View.GONE);
				albumListView.setVisibility(View.VISIBLE);
			} else {
				albumEmptyLayout.setVisibility(View.VISIBLE);
				albumDescription.setText(pageDescription);
				albumListView.setVisibility(View.GONE);
			}
			break;
		case 518:
			ArrayList res1 = result.getParcelableArrayList("result");
			// Shows the server message from the first GetResult and redraws the program list.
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
	 * 点击订阅的电台分类：打开该分类的电台列表
	 */
	static class SubscriptionProgramListener implements SubscriptionProgramAdapter.ProgramListener {
		/**
		 * This is a static nested class, so it reaches the activity only through this reference.
		 */
		private final MySubscriptionActivity activity;

		SubscriptionProgramListener(MySubscriptionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onProgramClick(SubscriptionsRadioClass radioClass) {
			// Opens the category's channel list, passing its name, its id and a fixed mark
			// address.
			Intent intent = new Intent(activity, ClassificationActivity.class);
			intent.putExtra("title", radioClass.getName());
			intent.putExtra("id", radioClass.getId());
			intent.putExtra("mark", "http://radio.example/radiochannel.aspx");
			activity.startActivity(intent);
		}
	}

	/**
	 * 点击订阅的专辑：打开专辑详情
	 */
	static class SubscriptionAlbumListener implements SubscriptionAlbumAdapter.AlbumListener {
		private final MySubscriptionActivity activity;

		SubscriptionAlbumListener(MySubscriptionActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onAlbumClick(AlbumEntity album) {
			Intent intent = new Intent(activity, AlbumDatelActivity.class);
			// The album id is passed to the details screen as a string extra.
			intent.putExtra("albumId", album.getId() + "");
			activity.startActivity(intent);
		}
	}

	/**
	 * 滑动换页时选中对应的标签：0 电台，1 专辑
	 */
	static class SubscriptionPageChangeListener implements ViewPager.OnPageChangeListener {
		private final MySubscriptionActivity activity;

		SubscriptionPageChangeListener(MySubscriptionActivity activity) {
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
			// Page 0 highlights the broadcast tab and any other page highlights the album tab.
			activity.selectTab(position == 0 ? R.id.subscription_bradcast : R.id.subscription_album);
		}
	}
}

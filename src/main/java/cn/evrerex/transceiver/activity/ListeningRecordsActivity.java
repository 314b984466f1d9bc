/*
 * Shows the user's listening records in two swipeable pages, albums on page 0 and programs on page
 * 1, each an XListView filled by paged requests sent through sendCMD. Pull-to-refresh and
 * load-more go through onRefresh and onLoadMore. These pick a list by albumTabSelected, reset or
 * advance that list's page index, and send 635 or 632. updateUI receives the answers, puts them
 * into the matching adapter, and sets load-more and the empty view. The title bar's right button
 * toggles an edit mode that sends the selected entries on its second press. Tab button presses and
 * page swipes both end in selectTab, which also resets edit mode.
 */
package cn.evrerex.transceiver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.ListeningTopicRecordsAdapter;
import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.adapter.ListeningRecordsAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ListeningRecordsActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, XListViewListener {

	private TextView titleText;
	private TextView leftButton;
	private TextView programEmptyText;
	private TextView albumEmptyText;
	XListView albumList;
	XListView programList;
	ListeningRecordsAdapter programAdapter;
	/**
	 * Latest program page received. It is null until a 632 answer carries a list, and
	 * PagerChangeListener uses that null to decide whether the program page still needs a refresh.
	 */
	ArrayList programResults;
	ArrayList albumResults;
	TextView rightButton;
	private View programEmptyLayout;
	private View albumEmptyLayout;
	private LayoutInflater inflater;
	private ViewPager pager;
	private View programPage;
	private View albumPage;

	ImageView broadcastLine;
	ImageView albumLine;
	Button broadcastButton;
	Button albumButton;
	ListeningTopicRecordsAdapter albumAdapter;
	/**
	 * One Bundle is reused for every outgoing command, and each sender clears it first so keys
	 * from an earlier command do not travel with the next one.
	 */
	Bundle requestParams = new Bundle();
	/**
	 * Page indices are 1-based and are sent as the "pageIndex" string; index 1 means the response
	 * replaces the list instead of being appended.
	 */
	private int albumPageIndex = 1;
	private int programPageIndex = 1;
	private ArrayList pages = null;
	/**
	 * Tracks the pager's current page, true for page 0 (albums). Only
	 * PagerChangeListener.onPageSelected sets it, and onRefresh, onLoadMore and the edit button
	 * read it to decide which list to act on.
	 */
	boolean albumTabSelected = true;
	/**
	 * A single edit flag is shared by both tabs. selectTab clears it together with both adapters'
	 * edit state, so switching tabs never leaves a list in edit mode.
	 */
	boolean editMode = false;

	/**
	 * Clears both tabs' highlight and edit state, then highlights the tab for the given button id
	 * and moves the pager to its page (album 0, broadcast 1). When the page actually changes, the
	 * pager's onPageSelected updates albumTabSelected and calls back here once more. An unknown id
	 * leaves both tabs cleared.
	 */
	private void selectTab(int layout) {
		broadcastLine.setBackgroundResource(R.color.transparent);
		albumLine.setBackgroundResource(R.color.transparent);
		broadcastButton
				.setTextColor(getResources().getColor(R.color.transparent));
		albumButton.setTextColor(getResources().getColor(R.color.transparent));
		broadcastButton.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		albumButton.setBackgroundColor(getResources().getColor(
				R.color.transparent));
		editMode = false;
		albumAdapter.setEdit(false);
		programAdapter.setEdit(false);
		rightButton.setText("编辑");
		switch (layout) {
		case R.id.search_album:
			albumLine.setBackgroundResource(R.color.search_select_line);
			albumButton.setTextColor(getResources().getColor(
					R.color.search_select_line));
			broadcastButton.setTextColor(getResources().getColor(
					R.color.gray_text));
			broadcastButton.setBackgroundResource(R.drawable.main_navigation_bg);
			pager.setCurrentItem(0);

			break;

		case R.id.search_bradcast:
			broadcastLine.setBackgroundResource(R.color.search_select_line);
			broadcastButton.setTextColor(getResources().getColor(
					R.color.search_select_line));
			albumButton.setTextColor(getResources()
					.getColor(R.color.gray_text));
			albumButton.setBackgroundResource(R.drawable.main_navigation_bg);
			pager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	// A full page (20 items) means more data may follow
	private void updateLoadState(int size, XListView view, int index) {
		// Example: a page of 20 keeps load-more on and a page of 12 turns it off. An empty page 3
		// turns it off and shows the all-data toast, while an empty page 1 shows no toast.
		if (size > 0) {
			if (size >= 20) {
				view.enableLoadMore();
			} else {
				view.disableLoadMore();
			}
		} else {
			view.disableLoadMore();
			if (index != 1) {
				ToastUtil.show(getResources().getString(R.string.all_data), this);
			}
		}
	}

	/**
	 * Both pages inflate the same layout, so each page's views must be looked up from its own root
	 * view rather than from the activity. This must run after inflater is set and before selectTab
	 * and initPager, which use the buttons, adapters and pager assigned here.
	 */
	private void initViews() {

		leftButton = (TextView) findViewById(R.id.main_left_button);
		leftButton.setBackgroundResource(R.xml.main_back_click);
		leftButton.setOnClickListener(this);

		rightButton = (TextView) findViewById(R.id.main_right_button);
		rightButton.setBackgroundResource(R.xml.gren_btn_click);
		rightButton.setText(getResources().getString(R.string.download_edit));
		rightButton.setTextColor(getResources().getColor(R.color.white));
		rightButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.main_center);
		titleText.setText(getResources().getString(R.string.listening_records_title));

		pager = (ViewPager) findViewById(R.id.view_pager);
		programPage = inflater.inflate(R.layout.listen_list_view_old, null);
		albumPage = inflater.inflate(R.layout.listen_list_view_old, null);
		programEmptyLayout = programPage.findViewById(R.id.layout_not_data);
		programEmptyText = (TextView) programPage
				.findViewById(R.id.tv_description);
		albumEmptyLayout = albumPage.findViewById(R.id.layout_not_data);
		albumEmptyText = (TextView) albumPage.findViewById(R.id.tv_description);
		// initialize program page UI
		programList = (XListView) programPage.findViewById(R.id.program_list);
		programList.setOnItemClickListener(this);
		programList.setXListViewListener(this);
		programAdapter = new ListeningRecordsAdapter(this);
		programList.setAdapter(programAdapter);

		// initialize album page UI
		albumList = (XListView) albumPage.findViewById(R.id.program_list);
		albumList.setOnItemClickListener(new AlbumItemClickListener(this));
		albumList.setXListViewListener(this);
		albumAdapter = new ListeningTopicRecordsAdapter(this);
		albumList.setAdapter(albumAdapter);

		broadcastLine = (ImageView) findViewById(R.id.search_bradcast_line);
		albumLine = (ImageView) findViewById(R.id.search_album_line);

		broadcastButton = (Button) findViewById(R.id.search_bradcast);
		broadcastButton.setOnClickListener(this);
		albumButton = (Button) findViewById(R.id.search_album);
		albumButton.setOnClickListener(this);
		// Only the album list starts refreshing here; the program list is first refreshed when its
		// page is shown.
		albumList.startRefresh();
	}

	/**
	 * The order of pages here fixes the indices used elsewhere: album page at 0 and program page
	 * at 1, matching selectTab and PagerChangeListener.
	 */
	private void initPager() {
		pages = new ArrayList();
		pages.add(albumPage);
		pages.add(programPage);
		pager.setAdapter(new GuidePageAdapter(pages));
		pager.setOnPageChangeListener(new PagerChangeListener(this));
	}

	/**
	 * Sends the current program page index; the answer comes back to updateUI under the same
	 * command number, 632.
	 */
	private void requestProgramRecords() {
		requestParams.clear();
		requestParams.putString("pageIndex", programPageIndex + "");
		sendCMD(632, requestParams);
	}

	private void requestAlbumRecords() {
		requestParams.clear();
		requestParams.putString("pageIndex", albumPageIndex + "");
		sendCMD(635, requestParams);
	}

	private void stopLoading() {
		// Both lists are stopped, since a response may belong to the tab that is not selected.
		albumList.stopRefresh();
		albumList.stopLoadMore();
		programList.stopRefresh();
		programList.stopLoadMore();
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes the next answer replace the list, and load-more stays off
		// until updateLoadState sees a full page.
		if (albumTabSelected) {
			albumPageIndex = 1;
			albumList.disableLoadMore();
			requestAlbumRecords();
		} else {
			programPageIndex = 1;
			programList.disableLoadMore();
			requestProgramRecords();
		}
	}

	@Override
	public void onLoadMore() {
		// Advances the selected list's page index before sending, so updateUI treats the answer as
		// a later page rather than a replacement.
		if (albumTabSelected) {
			albumPageIndex++;
			requestAlbumRecords();
		} else {
			programPageIndex++;
			requestProgramRecords();
		}

	}

	@Override
	public void onClick(View view) {
		// The tab buttons only call selectTab; albumTabSelected changes through the pager callback
		// that follows.
		switch (view.getId()) {

		case R.id.search_album:
			selectTab(R.id.search_album);
			break;
		case R.id.search_bradcast:
			selectTab(R.id.search_bradcast);
			break;
		case R.id.main_left_button:
			finish();
			break;
		case R.id.main_right_button:
			// A second press leaves edit mode and sends the adapter's selected items, with 637 for
			// albums and 634 for programs. The answer to either command requests that list again
			// from page 1.
			if (editMode) {
				rightButton.setText("编辑");
				editMode = false;
				if (albumTabSelected) {
					albumAdapter.setEdit(false);
					requestParams.clear();
					requestParams.putParcelableArrayList("result",
							albumAdapter.getSelect());
					sendCMD(637, requestParams);
				} else {
					programAdapter.setEdit(false);
					requestParams.clear();
					requestParams.putParcelableArrayList("result",
							programAdapter.getSelect());
					sendCMD(634, requestParams);
				}
			} else {
				// The first press only switches the selected tab's adapter into edit mode; nothing
				// is sent until the second press.
				editMode = true;
				rightButton.setText("删除");
				if (albumTabSelected) {
					albumAdapter.setEdit(true);
				} else {
					programAdapter.setEdit(true);
				}

			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listen);
		inflater = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		initViews();
		// Starts on the album tab, matching albumTabSelected's initial value of true.
		selectTab(R.id.search_album);
		initPager();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Handles clicks on the program list only, since the album list has its own listener. The
		// position equal to the adapter count plus one is ignored; with 5 records, position 6 does
		// nothing. Otherwise RadioPlayActivity receives the whole list and position minus one, so
		// position 1 opens item 0.
		if ((position - 2) != programAdapter.getCount() - 1) {
			Intent intent = new Intent(ListeningRecordsActivity.this,
					RadioPlayActivity.class);
			intent.putParcelableArrayListExtra("result",
					programAdapter.getAlColumns());
			intent.putExtra("index", position - 1);
			startActivity(intent);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ListeningRecordsActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ListeningRecordsActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean updateUI(int command, Bundle bundle) {
		// Every answer, errors included, ends the refresh and load-more state of both lists before
		// it is handled.
		stopLoading();
		switch (command) {
		case 528:
			ToastUtil.show(R.string.exception_timeout, this);
			break;
		case 531:
			ToastUtil.show(R.string.networkerror, this);
			break;
		case 632:
			programResults = bundle.getParcelableArrayList("result");
			// A null or empty first page shows the empty view and hides the list; a null or empty
			// later page only ends paging.
			if (null != programResults && programResults.size() > 0) {
				updateLoadState(programResults.size(), programList,
						programPageIndex);
				// Page 1 replaces the adapter data; later pages are passed with true.
				if (programPageIndex == 1) {
					programAdapter.setList(programResults, false);
				} else {
					programAdapter.setList(programResults, true);
				}
				programEmptyLayout.setVisibility(View.GONE);
				programList.setVisibility(View.VISIBLE);
			} else if (programPageIndex != 1) {
				updateLoadState(0, programList, programPageIndex);
			} else {
				programEmptyLayout.setVisibility(View.VISIBLE);
				programEmptyText.setText(getResources().getString(R.string.me_listenrecorder));
				programList.setVisibility(View.GONE);
			}
			break;
		case 634:
			// After the program selection is sent, the list is rebuilt from its first page.
			programPageIndex = 1;
			requestProgramRecords();
			break;

		case 635:
			albumResults = bundle.getParcelableArrayList("result");
			if (null != albumResults && albumResults.size() > 0) {
				updateLoadState(albumResults.size(), albumList, albumPageIndex);
				if (albumPageIndex == 1) {
					albumAdapter.setList(albumResults, false);

				} else {
					albumAdapter.setList(albumResults, true);
				}
				albumEmptyLayout.setVisibility(View.GONE);
				albumList.setVisibility(View.VISIBLE);
			} else if (albumPageIndex != 1) {
				updateLoadState(0, albumList, albumPageIndex);
			} else {
				albumEmptyLayout.setVisibility(View.VISIBLE);
				albumEmptyText.setText(getResources().getString(R.string.me_listenrecorder));
				albumList.setVisibility(View.GONE);
			}
			break;
		case 637:
			albumPageIndex = 1;
			requestAlbumRecords();
			break;
		// Both 518 and 542 show the return message of the first result. 542 checks its type first,
		// while 518 casts it directly and also asks the program adapter to redraw.
		case 518: {
			ArrayList results = bundle.getParcelableArrayList("result");
			if (results != null && results.size() > 0) {
				ToastUtil.show(
						((GetResult) results.get(0)).getReturnmsg(),
						ListeningRecordsActivity.this);
				programAdapter.notifyDataSetChanged();
			}
			break;
		}
		case 542: {
			ArrayList results = bundle.getParcelableArrayList("result");
			if (results != null && results.size() > 0) {
				if (results.get(0) instanceof GetResult) {
					ToastUtil.show(
							((GetResult) results.get(0)).getReturnmsg(),
							ListeningRecordsActivity.this);
				}
			}
			break;
		}
		}
		return false;
	}

	/**
	 * 翻页：第0页为专辑，第1页为电台
	 */
	class PagerChangeListener implements ViewPager.OnPageChangeListener {
		private ListeningRecordsActivity activity;

		PagerChangeListener(ListeningRecordsActivity activity) {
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
			// Position 0 is the album list and any other position is treated as the program list.
			// The program list refreshes the first time it is shown, and again on later visits
			// while no 632 answer has carried a list.
			if (position == 0) {
				activity.albumTabSelected = true;
				activity.selectTab(R.id.search_album);
			} else {
				activity.albumTabSelected = false;
				activity.selectTab(R.id.search_bradcast);
				if (activity.programResults == null) {
					activity.programList.startRefresh();
				}
			}
		}
	}

	/**
	 * 点击专辑收听记录：设为当前播放列表并播放该条音频
	 */
	class AlbumItemClickListener implements AdapterView.OnItemClickListener {
		private ListeningRecordsActivity activity;

		AlbumItemClickListener(ListeningRecordsActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ArrayList<AudioEntity> list = activity.albumAdapter.getAlColumns();
			// Position minus one indexes the adapter's list, so positions outside it, such as 0 or
			// one past the end, are ignored.
			if (list != null && position - 1 >= 0 && position - 1 < list.size()) {
				AudioEntity topic = list.get(position - 1);
				// The clicked entry and the full list are stored in the shared application object,
				// and the album play id is cleared, before 516 is sent with the entry under
				// "topic".
				TransceiverApplication.getInstance().setAudioEntity(topic);
				TransceiverApplication.getInstance().setAudioList(list);
				TransceiverApplication.getInstance().setAlbumListPlayAlbumId(null);
				activity.requestParams.clear();
				activity.requestParams.putParcelable("topic", topic);
				activity.sendCMD(516, activity.requestParams);
			}
		}
	}
}

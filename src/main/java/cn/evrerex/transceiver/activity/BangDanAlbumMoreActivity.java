/*
 * Shows three paged album rankings (day, week and month) in a ViewPager, with a tab button and an
 * underline for each, and fills them using the server command passed in the launching Intent. A
 * tab click or a swipe goes through selectTab, which sets currentTab and starts a pull refresh
 * when that tab has no data. The list's refresh and load-more callbacks then send a request whose
 * classId names the tab, and updateUI parses that classId back to route each reply. Each tab keeps
 * its own 1-based page index, which refresh resets, load-more raises and an error reply lowers.
 * Tapping an album opens its detail screen.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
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

import cn.evrerex.transceiver.adapter.AlbumDayAdapter;
import cn.evrerex.transceiver.adapter.AlbumMonthAdapter;
import cn.evrerex.transceiver.adapter.AlbumWeekAdapter;
import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.TopicAlbum;
import cn.evrerex.transceiver.entity.TopicList;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The activity is its own click, item-click and XListView listener, so one set of callbacks serves
 * all three lists and tells them apart only by currentTab.
 */
public class BangDanAlbumMoreActivity extends BaseActivity implements OnClickListener, OnItemClickListener, XListViewListener {
    // View Inflater
    private LayoutInflater inflater;
    /**
     * One XListView per tab, each looked up inside its own inflated page view, and all three
     * report back to this activity.
     */
    private XListView dayListView;
    private XListView weekListView;
    private XListView monthListView;
    /**
     * The three pages are inflated from the same layout, so their inner ids repeat and each list
     * has to be found within its own page.
     */
    private View dayPageView;
    private View weekPageView;
    private View monthPageView;
    private TextView leftButton;
    private TextView menuButton;
    private TextView titleText;

    /**
     * Each adapter belongs to one list, and updateUI feeds it only replies for that tab.
     */
    private AlbumDayAdapter dayAdapter;
    private AlbumWeekAdapter weekAdapter;
    private AlbumMonthAdapter monthAdapter;

    /**
     * Holds the latest page received for each tab. Each list reply replaces it, so it does not
     * accumulate; selectTab starts a refresh only while it is null or empty.
     */
    public ArrayList dayTopics;
    public ArrayList weekTopics;
    public ArrayList monthTopics;

    private Button dayButton;
    private Button weekButton;
    private Button monthButton;

    /**
     * Underline images under the tab buttons; selectTab clears all three, then colours the one for
     * the chosen tab.
     */
    private ImageView dayLine;
    private ImageView weekLine;
    private ImageView monthLine;

    /**
     * 1-based page numbers sent as pageIndex. onRefresh sets them to 1, onLoadMore adds one before
     * requesting, and rollbackPageIndex takes one back after an error but never below 1.
     */
    private int dayPageIndex = 1;
    private int monthPageIndex = 1;
    private int weekPageIndex = 1;

    /**
     * A single Bundle shared by the list requests and by onItemClick; every user clears it first.
     */
    private Bundle requestParams = new Bundle();

    /**
     * Internal tab numbers 1 to 3. They equal the classId strings sent with each list request,
     * which is how updateUI maps a reply back to a tab.
     */
    private final int tabDay = 1;
    private final int tabWeek = 2;
    private final int tabMonth = 3;

    /**
     * Starts as the day tab, but onCreate switches to the week tab before the first list refresh
     * begins.
     */
    private int currentTab = tabDay;

    // ViewPager
    private ViewPager viewPager = null;
    /**
     * Day, week and month pages in that order, so pager positions 0, 1 and 2 match the
     * setCurrentItem calls in selectTab and the page listener.
     */
    private ArrayList pageViews = null;
    /**
     * Server command read from the launching Intent's interfaceComd extra, 0 when absent; it is
     * sent with every list request and also picks the title.
     */
    private int interfaceCmd = 0;

    /**
     * Takes a button view id, not a tab number; an id that matches no case only clears every
     * highlight. Moving the pager can call back through BangDanAlbumPageChangeListener with the
     * same id, so a click and a swipe end in the same state.
     */
    final void selectTab(final int tab) {
        // Make all icon invisible.
        monthLine.setBackgroundResource(R.color.transparent);
        weekLine.setBackgroundResource(R.color.transparent);
        dayLine.setBackgroundResource(R.color.transparent);
        // Button text is reset as well; the chosen case then gives its own button the highlight
        // colour and the other two the gray colour.
        monthButton.setTextColor(getResources().getColor(R.color.transparent));
        weekButton.setTextColor(getResources().getColor(R.color.transparent));
        dayButton.setTextColor(getResources().getColor(R.color.transparent));

        switch (tab) {
            case R.id.bangdan_more_day:
                currentTab = tabDay;
                // Refreshing only an empty tab means returning to a loaded tab keeps its rows and
                // its page index.
                if ((dayTopics == null) || (dayTopics.size() == 0)) {
                    dayListView.startRefresh();
                }
                // Page 0 is the day page, following the order of pageViews.
                viewPager.setCurrentItem(0);
                dayLine.setBackgroundResource(R.color.search_select_line);
                dayButton.setTextColor(getResources().getColor(R.color.search_select_line));
                weekButton.setTextColor(getResources().getColor(R.color.gray_text));
                monthButton.setTextColor(getResources().getColor(R.color.gray_text));
                break;
            case R.id.bangdan_more_week:
                currentTab = tabWeek;
                if ((weekTopics == null) || (weekTopics.size() == 0)) {
                    weekListView.startRefresh();
                }
                // Page 1 is the week page.
                viewPager.setCurrentItem(1);
                weekLine.setBackgroundResource(R.color.search_select_line);
                weekButton.setTextColor(getResources().getColor(R.color.search_select_line));
                monthButton.setTextColor(getResources().getColor(R.color.gray_text));
                dayButton.setTextColor(getResources().getColor(R.color.gray_text));
                break;
            case R.id.bangdan_more_month:
                currentTab = tabMonth;
                if ((monthTopics == null) || (monthTopics.size() == 0)) {
                    monthListView.startRefresh();
                }
                // Page 2 is the month page.
                viewPager.setCurrentItem(2);
                monthLine.setBackgroundResource(R.color.search_select_line);
                monthButton.setTextColor(getResources().getColor(R.color.search_select_line));
                weekButton.setTextColor(getResources().getColor(R.color.gray_text));
                dayButton.setTextColor(getResources().getColor(R.color.gray_text));
                break;
        }
    }

    /**
     * Decides whether to offer load-more after a page arrives. A full page of 20, the same as
     * pageSize, may mean more remain, so load-more is shown. A page of 13 is taken as the last one,
     * so it is hidden. An empty page after the first shows the all-data toast.
     */
    private void finishLoading(int size, XListView listview, int index) {
        if (size > 0) {
            if (size >= 20) {
                listview.showLoadMore();
            } else {
                listview.hideLoadMore();
            }
        } else {
            listview.hideLoadMore();
            // Index 1 means a refresh came back empty, which hides load-more with no toast; for
            // example an empty reply at index 3 shows the all-data text.
            if (index != 1) {
                ToastUtil.showText(getResources().getString(R.string.all_data), this);
            }
        }
    }

    /**
     * Looks up the title bar, tab buttons and pager, inflates the three pages, and binds each list
     * to its adapter and to this activity. inflater must already be set, as onCreate does before
     * calling this.
     */
    private void initViews() {
        leftButton = (TextView) findViewById(R.id.main_left_button);
        leftButton.setBackgroundResource(R.xml.main_back_click);
        leftButton.setOnClickListener(this);
        menuButton = (TextView) findViewById(R.id.main_menu_button);
        menuButton.setBackgroundResource(R.xml.main_search_btn_click);
        menuButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.main_center);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // With three pages, a limit of 3 keeps every page attached, so swiping away does not
        // rebuild a list.
        viewPager.setOffscreenPageLimit(3);

        dayPageView = inflater.inflate(R.layout.list_view_old, null);
        weekPageView = inflater.inflate(R.layout.list_view_old, null);
        monthPageView = inflater.inflate(R.layout.list_view_old, null);

        dayButton = (Button) findViewById(R.id.bangdan_more_day);
        dayButton.setOnClickListener(this);
        monthButton = (Button) findViewById(R.id.bangdan_more_month);
        monthButton.setOnClickListener(this);
        weekButton = (Button) findViewById(R.id.bangdan_more_week);
        weekButton.setOnClickListener(this);

        dayLine = (ImageView) findViewById(R.id.bangdan_more_day_line);
        monthLine = (ImageView) findViewById(R.id.bangdan_more_month_line);
        weekLine = (ImageView) findViewById(R.id.bangdan_more_week_line);

        // Looked up inside dayPageView rather than the activity, because every page carries the
        // same program_list id.
        dayListView = (XListView) dayPageView.findViewById(R.id.program_list);
        dayListView.setOnItemClickListener(this);
        dayListView.setXListViewListener(this);
        dayAdapter = new AlbumDayAdapter(this);
        dayListView.setAdapter(dayAdapter);

        weekListView = (XListView) weekPageView.findViewById(R.id.program_list);
        weekListView.setOnItemClickListener(this);
        weekListView.setXListViewListener(this);
        weekListView.setBackgroundColor(getResources().getColor(android.R.color.black));
        weekAdapter = new AlbumWeekAdapter(this);
        weekListView.setAdapter(weekAdapter);
        // Only the week list starts loading, and only once the week tab is current. onCreate opens
        // the week tab, which starts it.
        if (currentTab == tabWeek) {
            weekListView.startRefresh();
        }

        monthListView = (XListView) monthPageView.findViewById(R.id.program_list);
        monthListView.setOnItemClickListener(this);
        monthListView.setXListViewListener(this);
        monthAdapter = new AlbumMonthAdapter(this);
        monthListView.setAdapter(monthAdapter);

    }

    /**
     * Must run after initViews, since it uses the three inflated pages and the pager found there.
     */
    private void initViewPager() {
        pageViews = new ArrayList();
        pageViews.add(dayPageView);
        pageViews.add(weekPageView);
        pageViews.add(monthPageView);
        // GuidePageAdapter serves the page views, and the listener keeps the tab highlight in step
        // when the user swipes.
        viewPager.setAdapter(new GuidePageAdapter(pageViews));
        viewPager.setOnPageChangeListener(new BangDanAlbumPageChangeListener(this));
    }

    /**
     * Example: after two load-mores on the day tab this sends pageIndex "3", pageSize "20", classId "1".
     */
    private void requestDayList() {
        // Clearing first drops keys left by an earlier request, such as albumId from onItemClick.
        requestParams.clear();
        requestParams.putString("pageIndex", dayPageIndex + "");
        requestParams.putString("pageSize", "20");
        requestParams.putString("classId", "1");
        sendCMD(interfaceCmd, requestParams);
    }

    private void requestWeekList() {
        requestParams.clear();
        requestParams.putString("pageIndex", weekPageIndex + "");
        requestParams.putString("pageSize", "20");
        requestParams.putString("classId", "2");
        sendCMD(interfaceCmd, requestParams);
    }

    private void requestMonthList() {
        requestParams.clear();
        requestParams.putString("pageIndex", monthPageIndex + "");
        requestParams.putString("pageSize", "20");
        requestParams.putString("classId", "3");
        sendCMD(interfaceCmd, requestParams);
    }

    /**
     * Ends both spinners of the given tab. It is called for every reply, including errors.
     */
    private void stopRefresh(int tab) {
        // A tab value outside 1 to 3, such as a classId of 4, stops nothing.
        if (tab == tabDay) {
            dayListView.stopRefresh();
            dayListView.stopLoadMore();
        } else if (tab == tabWeek) {
            weekListView.stopRefresh();
            weekListView.stopLoadMore();
        } else if (tab == tabMonth) {
            monthListView.stopRefresh();
            monthListView.stopLoadMore();
        }
    }

    /**
     * Undoes a load-more on the tab that is current when the error arrives. Example: weekPageIndex
     * 3 after a failed load-more becomes 2, so the next load-more asks for page 3 again; at 1
     * nothing changes.
     */
    private void rollbackPageIndex() {
        if ((currentTab == tabDay) && (dayPageIndex > 1)) {
            dayPageIndex--;
        } else if ((currentTab == tabWeek) && (weekPageIndex > 1)) {
            weekPageIndex--;
        } else if ((currentTab == tabMonth) && (monthPageIndex > 1)) {
            monthPageIndex--;
        }
    }

    @Override
    public void onRefresh() {
        if (currentTab == tabDay) {
            dayPageIndex = 1;
            requestDayList();
            dayListView.hideLoadMore();
        } else if (currentTab == tabWeek) {
            weekPageIndex = 1;
            requestWeekList();
            weekListView.hideLoadMore();
        } else if (currentTab == tabMonth) {
            monthPageIndex = 1;
            requestMonthList();
            monthListView.hideLoadMore();
        }
    }

    @Override
    public void onLoadMore() {
        if (currentTab == tabDay) {
            dayPageIndex++;
            requestDayList();
        } else if (currentTab == tabWeek) {
            weekPageIndex++;
            requestWeekList();
        } else if (currentTab == tabMonth) {
            monthPageIndex++;
            requestMonthList();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.main_left_button:
                finish();
                break;
            case R.id.main_menu_button:
                intent = new Intent();
                intent.setClass(BangDanAlbumMoreActivity.this, SearchActivity.class);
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
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bangdan_more_view);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        interfaceCmd = getIntent().getIntExtra("interfaceComd", 0);
        initViews();
        // Commands other than 584, 585 and 586 leave the title as the layout sets it.
        if (interfaceCmd == 586) {// 专辑下载榜更多
            titleText.setText("专辑下载榜");
        } else if (interfaceCmd == 584) {// 专辑收听榜更多
            titleText.setText("专辑收听榜");
        } else if (interfaceCmd == 585) {// 专辑订阅榜更多
            titleText.setText("专辑订阅榜");
        }
        initViewPager();
        // Opens on the week tab; because weekTopics is still empty, this starts the week list's
        // refresh.
        selectTab(R.id.bangdan_more_week);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (currentTab) {
            case tabDay:
                if ((dayAdapter.getData() != null) && (dayAdapter.getData().size() > 0)) {
                    if ((position > 0) && ((position - 1) < dayAdapter.getData().size())) {
                        Intent intent = new Intent();
                        intent.setClass(BangDanAlbumMoreActivity.this, AlbumDatelActivity.class);
                        if (dayAdapter.getData().get(position - 1) instanceof TopicAlbum) {
                            TopicAlbum topicAlbum = (TopicAlbum) dayAdapter.getData().get(position - 1);
                            intent.putExtra("albumId", topicAlbum.getAlbumid());
                            startActivity(intent);
                            // The shared Bundle still holds the last list request's pageIndex,
                            // pageSize and classId, so it is cleared before the album id goes in.
                            requestParams.clear();
                            requestParams.putString("albumId", topicAlbum.getAlbumid());
                            sendCMD(544, requestParams);
                        }
                    }
                }
                break;
            case tabWeek:
                if ((weekAdapter.getData() != null) && (weekAdapter.getData().size() > 0)) {
                    if ((position > 0) && ((position - 1) < weekAdapter.getData().size())) {
                        Intent intent = new Intent();
                        intent.setClass(BangDanAlbumMoreActivity.this, AlbumDatelActivity.class);
                        if (weekAdapter.getData().get(position - 1) instanceof TopicAlbum) {
                            TopicAlbum topicAlbum = (TopicAlbum) weekAdapter.getData().get(position - 1);
                            intent.putExtra("albumId", topicAlbum.getAlbumid());
                            startActivity(intent);
                            requestParams.clear();
                            requestParams.putString("albumId", topicAlbum.getAlbumid());
                            sendCMD(544, requestParams);
                        }
                    }
                }
                break;
            case tabMonth:
                if ((monthAdapter.getData() != null) && (monthAdapter.getData().size() > 0)) {
                    if ((position > 0) && ((position - 1) < monthAdapter.getData().size())) {
                        Intent intent = new Intent();
                        intent.setClass(BangDanAlbumMoreActivity.this, AlbumDatelActivity.class);
                        if (monthAdapter.getData().get(position - 1) instanceof TopicAlbum) {
                            TopicAlbum topicAlbum = (TopicAlbum) monthAdapter.getData().get(position - 1);
                            intent.putExtra("albumId", topicAlbum.getAlbumid());
                            startActivity(intent);
                            requestParams.clear();
                            requestParams.putString("albumId", topicAlbum.getAlbumid());
                            sendCMD(544, requestParams);
                        }
                    }
                }
                break;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BangDanAlbumMoreActivity");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BangDanAlbumMoreActivity");
    }

    @Override
    public boolean updateUI(int methodCode, Bundle bundle) {
        // A list reply carries the classId of its request (1 day, 2 week, 3 month) and goes to that
        // tab; any other reply, errors included, stops the current tab's spinner.
        int tab = bundle.containsKey("classId") ? Integer.parseInt(bundle.getString("classId")) : currentTab;
        stopRefresh(tab);
        switch (methodCode) {
            case 531:
                // Error reply: step back the page that load-more raised and show the network error
                // text.
                rollbackPageIndex();
                ToastUtil.showTextRes(R.string.networkerror, this);
                return false;
            case 528:
                // Timeout reply: the same rollback, with the timeout text.
                rollbackPageIndex();
                ToastUtil.showTextRes(R.string.exception_timeout, this);
                return false;
            case 520:
                // A non-empty result list is stored on the application instance; an empty or
                // missing one is ignored.
                ArrayList res1 = bundle.getParcelableArrayList("result");
                if ((res1 != null) && (res1.size() > 0)) {
                    TransceiverApplication.getInstance().setTopicList(res1);
                    TopicList album = (TopicList) res1.get(0);
                    @SuppressWarnings("unused")
                    String albumId = album.getAlbumid();
                }
                return false;
            // List replies; 584 to 586 are the titled commands, and 587 is handled the same way.
            case 584:
            case 585:
            case 586:
            case 587:
                if (tab == tabDay) {
                    // The held page is replaced before finishLoading decides on load-more, and a
                    // null result counts as size 0.
                    dayTopics = bundle.getParcelableArrayList("result");
                    finishLoading(dayTopics == null ? 0 : dayTopics.size(), dayListView, dayPageIndex);
                    // A missing or empty result leaves the adapter untouched.
                    if ((dayTopics != null) && (dayTopics.size() > 0)) {
                        if (dayPageIndex == 1) {
                            dayAdapter.setData(dayTopics, false);
                        } else {
                            dayAdapter.setData(dayTopics, true);
                        }
                        // The list is shown once rows exist.
                        dayListView.setVisibility(View.VISIBLE);
                        dayAdapter.notifyDataSetChanged();
                    }
                } else if (tab == tabWeek) {
                    weekTopics = bundle.getParcelableArrayList("result");
                    finishLoading(weekTopics == null ? 0 : weekTopics.size(), weekListView, weekPageIndex);
                    if ((weekTopics != null) && (weekTopics.size() > 0)) {
                        if (weekPageIndex == 1) {
                            weekAdapter.setData(weekTopics, false);
                        } else {
                            weekAdapter.setData(weekTopics, true);
                        }
                        weekListView.setVisibility(View.VISIBLE);
                        weekAdapter.notifyDataSetChanged();
                    }
                } else if (tab == tabMonth) {
                    monthTopics = bundle.getParcelableArrayList("result");
                    finishLoading(monthTopics == null ? 0 : monthTopics.size(), monthListView, monthPageIndex);
                    if ((monthTopics != null) && (monthTopics.size() > 0)) {
                        if (monthPageIndex == 1) {
                            monthAdapter.setData(monthTopics, false);
                        } else {
                            monthAdapter.setData(monthTopics, true);
                        }
                        monthListView.setVisibility(View.VISIBLE);
                        monthAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
        return false;
    }
    /**
     * 滑动换页时选中对应的标签：0 日榜，1 周榜，2 月榜
     */
    static class BangDanAlbumPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The activity whose selectTab is called on every page change.
         */
        private final BangDanAlbumMoreActivity activity;

        BangDanAlbumPageChangeListener(BangDanAlbumMoreActivity activity) {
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
            // Positions follow the order of pageViews, and any position other than 0 or 1 selects
            // month.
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

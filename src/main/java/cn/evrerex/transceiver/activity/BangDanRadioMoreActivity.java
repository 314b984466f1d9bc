/*
 * Shows three paged radio rankings (day, week and month) in a ViewPager, with a tab button and an
 * underline for each, and loads them with the server command passed in the launching Intent.
 * selectTab, reached by tab clicks and swipes, sets currentTab and starts a pull refresh for a tab
 * with no data. The refresh and load-more callbacks send a request whose Type names the tab, and
 * updateUI parses that Type back to route each reply. Each tab has its own 1-based page index,
 * which refresh resets, load-more raises and reply codes 528 and 531 lower. Tapping a row opens
 * RadioPlayActivity with that tab's whole list and the tapped index.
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

import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.adapter.RadioBangDanDayAdapter;
import cn.evrerex.transceiver.adapter.RadioBangDanMonthAdapter;
import cn.evrerex.transceiver.adapter.RadioBangDanWeekAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.TopicList;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * The activity is its own click, item-click and XListView listener, and it tells the three lists
 * apart only by currentTab.
 */
public class BangDanRadioMoreActivity extends BaseActivity implements OnClickListener, OnItemClickListener, XListViewListener {
    // View Inflater
    private LayoutInflater inflater;
    /**
     * One XListView per tab, each found inside its own inflated page, since the pages share one
     * layout.
     */
    private XListView dayListView;
    private XListView weekListView;
    private XListView monthListView;
    private View dayPageView;
    private View weekPageView;
    private View monthPageView;
    private TextView leftButton;
    private TextView menuButton;
    private TextView titleText;

    private RadioBangDanDayAdapter dayAdapter;
    private RadioBangDanWeekAdapter weekAdapter;
    private RadioBangDanMonthAdapter monthAdapter;

    /**
     * Holds the last non-empty page received per tab. An empty or missing reply leaves it
     * unchanged, and selectTab refreshes a tab only while this is null or empty.
     */
    public ArrayList dayTopics;
    public ArrayList weekTopics;
    public ArrayList monthTopics;

    private Button dayButton;
    private Button weekButton;
    private Button monthButton;

    /**
     * Underline images; selectTab clears all three and colours the chosen one.
     */
    private ImageView dayLine;
    private ImageView weekLine;
    private ImageView monthLine;

    /**
     * 1-based page numbers sent as pageIndex. onRefresh sets them to 1, onLoadMore raises them
     * before requesting, and rollbackPageIndex lowers them after an error but never below 1.
     */
    private int dayPageIndex = 1;
    private int monthPageIndex = 1;
    private int weekPageIndex = 1;

    /**
     * A single Bundle shared by the three list requests, cleared before each one.
     */
    private Bundle requestParams = new Bundle();

    /**
     * Tab numbers 1 to 3. They equal the Type strings sent with each request, which updateUI
     * parses back into a tab.
     */
    private final int tabDay = 1;
    private final int tabWeek = 2;
    private final int tabMonth = 3;

    /**
     * initViews sets this to the week tab before the week list starts refreshing.
     */
    private int currentTab = tabDay;

    // ViewPager
    private ViewPager viewPager = null;
    /**
     * Day, week and month pages in that order, matching pager positions 0, 1 and 2.
     */
    private ArrayList pageViews = null;
    /**
     * Server command from the Intent's interfaceComd extra, 0 when absent; it is used for every
     * list request and for the title.
     */
    private int interfaceCmd = 0;

    /**
     * Takes a button view id; an id with no case only clears the highlights. Moving the pager can
     * come back here through BangDanRadioPageChangeListener with the same id.
     */
    final void selectTab(final int tab) {
        // Make all icon invisible.
        monthLine.setBackgroundResource(R.color.transparent);
        weekLine.setBackgroundResource(R.color.transparent);
        dayLine.setBackgroundResource(R.color.transparent);
        monthButton.setTextColor(getResources().getColor(R.color.transparent));
        weekButton.setTextColor(getResources().getColor(R.color.transparent));
        dayButton.setTextColor(getResources().getColor(R.color.transparent));

        switch (tab) {
            case R.id.bangdan_more_day:
                currentTab = tabDay;
                // Only an empty tab is refreshed, so a loaded tab keeps its rows and page index
                // when revisited.
                if ((dayTopics == null) || (dayTopics.size() == 0)) {
                    dayListView.startRefresh();
                }
                // Page 0 is the day page.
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
     * A full page of 20, equal to pageSize, keeps load-more visible. Fewer, for example 7, hides it.
     * An empty page past the first shows the all-data toast.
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
            // At index 1 an empty reply only hides load-more; for example an empty page 4 also
            // shows the all-data text.
            if (index != 1) {
                ToastUtil.showText(getResources().getString(R.string.all_data), this);
            }
        }
    }

    /**
     * Looks up the title bar, tabs and pager, inflates the three pages and binds each list to its
     * adapter. It runs after onCreate has set the inflater and read interfaceCmd.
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
        // Three pages with a limit of 3 keeps every page attached while swiping.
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

        // Found within dayPageView, since every page has a program_list with the same id.
        dayListView = (XListView) dayPageView.findViewById(R.id.program_list);
        dayListView.setOnItemClickListener(this);
        dayListView.setXListViewListener(this);
        dayAdapter = new RadioBangDanDayAdapter(this);
        dayListView.setAdapter(dayAdapter);

        weekListView = (XListView) weekPageView.findViewById(R.id.program_list);
        weekListView.setOnItemClickListener(this);
        weekListView.setXListViewListener(this);
        weekListView.setBackgroundColor(getResources().getColor(android.R.color.black));
        weekAdapter = new RadioBangDanWeekAdapter(this);
        weekListView.setAdapter(weekAdapter);
        // currentTab is set before startRefresh, so the list callbacks that follow act on the week
        // tab.
        currentTab = tabWeek;
        weekListView.startRefresh();

        monthListView = (XListView) monthPageView.findViewById(R.id.program_list);
        monthListView.setOnItemClickListener(this);
        monthListView.setXListViewListener(this);
        monthAdapter = new RadioBangDanMonthAdapter(this);
        monthListView.setAdapter(monthAdapter);

    }

    /**
     * Needs the pages and pager from initViews. The order of pageViews fixes which position is
     * day, week or month.
     */
    private void initViewPager() {
        pageViews = new ArrayList();
        pageViews.add(dayPageView);
        pageViews.add(weekPageView);
        pageViews.add(monthPageView);
        viewPager.setAdapter(new GuidePageAdapter(pageViews));
        viewPager.setOnPageChangeListener(new BangDanRadioPageChangeListener(this));
    }

    private void requestDayList() {
        // Clearing first means only the three keys below reach sendCMD.
        requestParams.clear();
        // Example: after one load-more this sends pageIndex "2", pageSize "20", Type "1".
        requestParams.putString("pageIndex", dayPageIndex + "");
        requestParams.putString("pageSize", "20");
        requestParams.putString("Type", "1");
        sendCMD(interfaceCmd, requestParams);
    }

    private void requestWeekList() {
        requestParams.clear();
        requestParams.putString("pageIndex", weekPageIndex + "");
        requestParams.putString("pageSize", "20");
        requestParams.putString("Type", "2");
        sendCMD(interfaceCmd, requestParams);
    }

    private void requestMonthList() {
        requestParams.clear();
        requestParams.putString("pageIndex", monthPageIndex + "");
        requestParams.putString("pageSize", "20");
        requestParams.putString("Type", "3");
        sendCMD(interfaceCmd, requestParams);
    }

    /**
     * Stops both spinners on the given tab. It runs on every reply.
     */
    private void stopRefresh(int tab) {
        // A Type outside 1 to 3, for example 5, stops no spinner.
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
     * Undoes a load-more on the tab current when the error arrives. Example: monthPageIndex 2
     * becomes 1, so the next load-more asks for page 2 again; at 1 it stays 1.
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
                intent.setClass(BangDanRadioMoreActivity.this, SearchActivity.class);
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
        // Only 588 and 589 set a title; other commands keep the layout's text.
        if (interfaceCmd == 588) {
            titleText.setText("电台收听榜");
        } else if (interfaceCmd == 589) {
            titleText.setText("电台收藏榜");
        }
        initViewPager();
        selectTab(R.id.bangdan_more_week);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (currentTab) {
            case tabDay:
                if ((dayAdapter.getAlColumns() != null) && (dayAdapter.getAlColumns().size() > 0)) {
                    if ((position - 1) < dayAdapter.getAlColumns().size()) {
                        Intent intent = new Intent();
                        intent.setClass(BangDanRadioMoreActivity.this, RadioPlayActivity.class);
                        intent.putParcelableArrayListExtra("result", dayAdapter.getAlColumns());
                        intent.putExtra("index", position - 1);
                        startActivity(intent);
                    }
                }
                break;
            case tabWeek:
                if ((weekAdapter.getAlColumns() != null) && (weekAdapter.getAlColumns().size() > 0)) {
                    if ((position - 1) < weekAdapter.getAlColumns().size()) {
                        Intent intent = new Intent();
                        intent.setClass(BangDanRadioMoreActivity.this, RadioPlayActivity.class);
                        intent.putParcelableArrayListExtra("result", weekAdapter.getAlColumns());
                        intent.putExtra("index", position - 1);
                        startActivity(intent);
                    }
                }
                break;
            case tabMonth:
                if ((monthAdapter.getAlColumns() != null) && (monthAdapter.getAlColumns().size() > 0)) {
                    if ((position - 1) < monthAdapter.getAlColumns().size()) {
                        Intent intent = new Intent();
                        intent.setClass(BangDanRadioMoreActivity.this, RadioPlayActivity.class);
                        intent.putParcelableArrayListExtra("result", monthAdapter.getAlColumns());
                        intent.putExtra("index", position - 1);
                        startActivity(intent);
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
        // A list reply carries the Type of its request (1 day, 2 week, 3 month) and goes to that
        // tab; any other reply, a timeout included, stops the current tab's spinner.
        int tab = bundle.containsKey("Type") ? Integer.parseInt(bundle.getString("Type")) : currentTab;
        stopRefresh(tab);
        switch (methodCode) {
            case 528:
                // Timeout: step back the page raised by load-more and show the timeout text.
                rollbackPageIndex();
                ToastUtil.showTextRes(R.string.exception_timeout, this);
                return false;
            case 531:
                // Code 531 also steps back the page index, but shows no message.
                rollbackPageIndex();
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
            // List replies for the two commands that set a title.
            case 588:
            case 589:
                if (tab == tabDay) {
                    ArrayList dayResult = bundle.getParcelableArrayList("result");
                    // An empty list still runs finishLoading, so load-more hides and, past page 1,
                    // the all-data text shows; a null list skips both and leaves load-more as it
                    // was.
                    if ((dayResult != null) && (dayResult.size() == 0)) {
                        finishLoading(0, dayListView, dayPageIndex);
                    }
                    if ((dayResult != null) && (dayResult.size() > 0)) {
                        // Only a non-empty reply replaces the held page, so dayTopics keeps its
                        // last rows after an empty later page.
                        dayTopics = dayResult;
                        finishLoading(dayTopics.size(), dayListView, dayPageIndex);
                        if (dayPageIndex == 1) {
                            dayAdapter.setList(dayTopics, false);
                        } else {
                            dayAdapter.setList(dayTopics, true);
                        }
                        // The list is shown once rows exist.
                        dayListView.setVisibility(View.VISIBLE);
                        dayAdapter.notifyDataSetChanged();
                    }
                } else if (tab == tabWeek) {
                    ArrayList weekResult = bundle.getParcelableArrayList("result");
                    if ((weekResult != null) && (weekResult.size() == 0)) {
                        finishLoading(0, weekListView, weekPageIndex);
                    }
                    if ((weekResult != null) && (weekResult.size() > 0)) {
                        weekTopics = weekResult;
                        finishLoading(weekTopics.size(), weekListView, weekPageIndex);
                        if (weekPageIndex == 1) {
                            weekAdapter.setList(weekTopics, false);
                        } else {
                            weekAdapter.setList(weekTopics, true);
                        }
                        weekListView.setVisibility(View.VISIBLE);
                        weekAdapter.notifyDataSetChanged();
                    }
                } else if (tab == tabMonth) {
                    ArrayList monthResult = bundle.getParcelableArrayList("result");
                    if ((monthResult != null) && (monthResult.size() == 0)) {
                        finishLoading(0, monthListView, monthPageIndex);
                    }
                    if ((monthResult != null) && (monthResult.size() > 0)) {
                        monthTopics = monthResult;
                        finishLoading(monthTopics.size(), monthListView, monthPageIndex);
                        if (monthPageIndex == 1) {
                            monthAdapter.setList(monthTopics, false);
                        } else {
                            monthAdapter.setList(monthTopics, true);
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
     * 翻页时切换到对应的日、周、月榜
     */
    class BangDanRadioPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The activity whose selectTab each page change calls.
         */
        private BangDanRadioMoreActivity activity;

        BangDanRadioPageChangeListener(BangDanRadioMoreActivity activity) {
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
            // Positions follow the order of pageViews; any other position changes nothing.
            switch (position) {
                case 0:
                    activity.selectTab(R.id.bangdan_more_day);
                    break;
                case 1:
                    activity.selectTab(R.id.bangdan_more_week);
                    break;
                case 2:
                    activity.selectTab(R.id.bangdan_more_month);
                    break;
            }
        }
    }
}

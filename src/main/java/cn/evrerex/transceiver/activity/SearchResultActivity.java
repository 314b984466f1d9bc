/*
 * Shows search results for a keyword on two swipeable pages: albums at page 0 and radio stations
 * at page 1, each an XListView with pull-to-refresh and load-more. Requests go out through sendCMD
 * with command codes: 546 the search, 545 an album page, 504 a radio page, 567 a keyword record.
 * Replies come back to updateUI, which fills the matching adapter and sets that list's load-more
 * state. albumSelected, written by the page-change listener, decides which list refresh, load-more
 * and failure replies act on. Each list's page index is set to 1 by a refresh, rises on load-more
 * and steps back on a timeout or network-error reply.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import cn.evrerex.transceiver.adapter.AlbumListAdapter;
import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.adapter.RadioListAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.SearchAlbumResultEntity;
import cn.evrerex.transceiver.entity.SearchResultEntity;
import cn.evrerex.transceiver.widget.IXListViewListener;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * @Name：搜索结果页面
 */
public class SearchResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IXListViewListener {

    //接口属性
    private TransceiverApplication app;

    //UI属性
    private ImageView backButton;
    ImageView radioLine;
    ImageView albumLine;
    EditText searchEdit;
    private ImageButton searchButton;
    Button radioTab;
    Button albumTab;
    private LayoutInflater inflater;
    private ViewPager viewPager = null;
    XListView radioList;
    XListView albumList;
    TextView countText;
    TextView resultTypeText;
    private View radioEmptyView;
    private View albumEmptyView;
    private View radioPageView; //广播PageView
    private View albumPageView; //专辑PageView
    private ArrayList pages = null;
    RadioListAdapter radioAdapter;
    AlbumListAdapter albumAdapter;

    //数据属性
    int radioPageIndex;
    /**
     * Page numbers of the two lists, each set to 1 by a refresh or a new search and raised by
     * load-more; radioPageIndex has no initializer, so it starts at 0 until its first refresh.
     */
    int albumPageIndex = 0;
    /**
     * True while page 0, the album list, is showing; only SearchPageChangeListener changes it, and
     * the initial true matches the album tab chosen in onCreate.
     */
    boolean albumSelected = true;
    // Set by a new search so the tab that was not showing refreshes when it is next selected.
    boolean otherTabStale = false;
    String keyword = "";
    /**
     * One bundle reused by every request method, each of which clears it before putting its own
     * keys.
     */
    Bundle requestParams = new Bundle();
    /**
     * Hold the items of the latest reply only, not of all pages loaded so far.
     */
    ArrayList radioItems = null;
    ArrayList albumItems = null;
    SearchResultEntity radioResult = null;
    SearchAlbumResultEntity albumResult = null;

    //回调函数

    @Override
    protected void onCreate(Bundle aSavedInstanceState) {
        super.onCreate(aSavedInstanceState);
        setContentView(R.layout.activity_searchresult_layoyt_old);
        //1.初始化
        app = TransceiverApplication.getInstance();
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Intent lIntent = this.getIntent();
        // The "key" extra can be absent, leaving keyword null; updateUI checks it with
        // TextUtils.isEmpty, which treats null and "" alike.
        keyword = lIntent.getStringExtra("key");
        //2.设置UI控件
        this.initViews();
        //选择专辑标签
        selectTab(R.id.search_album);
        //设置滑动
        this.setupPager();
    }

    //加载属性对应的UI
    private void initViews() {
        // Both pages inflate the same list layout, so each page's XListView and empty view are
        // looked up inside its own inflated view, not through the activity.
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        radioPageView = inflater.inflate(R.layout.list_view_old, null);
        albumPageView = inflater.inflate(R.layout.list_view_old, null);
        //设置广播列表
        radioList = (XListView) radioPageView.findViewById(R.id.program_list);
        radioAdapter = new RadioListAdapter(this);
        radioList.setOnItemClickListener(this);
        radioList.setAdapter(radioAdapter);
        radioList.setXListViewListener(this);
        radioEmptyView = radioPageView.findViewById(R.id.layout_not_data);
        // The empty-data views start hidden; updateUI sets them to GONE whenever a page arrives
        // with items.
        radioEmptyView.setVisibility(View.GONE);
        //设置专辑列表
        albumList = (XListView) albumPageView.findViewById(R.id.program_list);
        albumAdapter = new AlbumListAdapter(this);
        // Album rows open album details through their own listener, while radio rows go to this
        // activity's onItemClick.
        albumList.setOnItemClickListener(new AlbumItemClickListener2(this));
        albumList.setAdapter(albumAdapter);
        albumList.setXListViewListener(this);
        albumEmptyView = albumPageView.findViewById(R.id.layout_not_data);
        albumEmptyView.setVisibility(View.GONE);
        //返回键
        backButton = (ImageView) findViewById(R.id.search_left_button);
        backButton.setOnClickListener(this);
        //广播标签对应指示线
        radioLine = (ImageView) findViewById(R.id.search_bradcast_line);
        //专辑标签对应指示线
        albumLine = (ImageView) findViewById(R.id.search_album_line);
        //搜索框
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setText(keyword);
        searchEdit.clearFocus();
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
        //显示个数
        countText = (TextView) findViewById(R.id.search_count);
        //显示搜索结果标题
        resultTypeText = (TextView) findViewById(R.id.search_result_type);
        //搜索按钮
        searchButton = (ImageButton) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);
        //搜索电台标签
        radioTab = (Button) findViewById(R.id.search_bradcast);
        radioTab.setOnClickListener(this);
        //搜索专辑标签
        albumTab = (Button) findViewById(R.id.search_album);
        albumTab.setOnClickListener(this);
        //切换标签事件
        viewPager.setOnPageChangeListener(new SearchPageChangeListener(this));
        //缓存(缓存的目的用于切换标签)
        viewPager.setOffscreenPageLimit(2);
        //发送搜索请求
        this.requestSearch();
    }

    //设置PageView滑动
    private void setupPager() {
        //加载页列表
        pages = new ArrayList();
        //加入专辑页
        pages.add(albumPageView);
        //加入广播页
        pages.add(radioPageView);
        //设置适配器
        viewPager.setAdapter(new GuidePageAdapter(pages));
        //设置页切换监听
        viewPager.setOnPageChangeListener(new SearchPageChangeListener(this));
    }

    //请求广播分页
    private void requestRadioPage() {
        // The one requestParams bundle is shared by every request. It is cleared first so keys
        // from an earlier command, such as "pageIndex" or "record", are not sent again.
        requestParams.clear();
        // pageIndex is sent as text, for example page 3 as "3"; command 504 asks for one radio
        // page.
        requestParams.putString("Keyword", keyword);
        requestParams.putString("pageIndex", radioPageIndex + "");
        this.sendCMD(504, requestParams);
    }

    //请求专辑分页
    private void requestAlbumPage() {
        requestParams.clear();
        requestParams.putString("keyword", keyword);
        requestParams.putString("pageIndex", albumPageIndex + "");
        // Command 545 asks for one album page of the current keyword.
        this.sendCMD(545, requestParams);
    }

    //请求搜索
    final void requestSearch() {
        // Sent with only the keyword and no "pageIndex", unlike the paged 504 and 545 requests.
        requestParams.clear();
        requestParams.putString("keyword", keyword);
        this.sendCMD(546, requestParams);
    }

    //选择标签
    private void selectTab(int aTabType) {
        //重置状态
        radioLine.setBackgroundResource(R.color.transparent);
        albumLine.setBackgroundResource(R.color.transparent);
        radioTab.setTextColor(getResources().getColor(R.color.transparent));
        albumTab.setTextColor(getResources().getColor(R.color.transparent));
        // Both tabs are first reset to a transparent line and text, then the chosen tab gets the
        // select color and the other gray text; an id other than the two tab ids leaves both
        // reset.
        switch (aTabType) {
            case R.id.search_bradcast:
                radioLine.setBackgroundResource(R.color.search_select_line);
                radioTab.setTextColor(getResources().getColor(R.color.search_select_line));
                //重置专辑标签
                albumTab.setTextColor(getResources().getColor(R.color.gray_text));
                albumTab.setBackgroundResource(R.drawable.main_navigation_bg);
                // The radio tab is pager item 1 and the album tab item 0, matching the order pages
                // are added in setupPager.
                viewPager.setCurrentItem(1);
                break;
            case R.id.search_album:
                albumLine.setBackgroundResource(R.color.search_select_line);
                albumTab.setTextColor(getResources().getColor(R.color.search_select_line));
                //重置电台标签
                radioTab.setTextColor(getResources().getColor(R.color.gray));
                radioTab.setBackgroundResource(R.drawable.main_navigation_bg);
                // selectTab moves the pager but does not write albumSelected; the pager's
                // page-change listener does that when the page actually changes.
                viewPager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }

    //停止刷新
    private void stopRefresh(int aWhat) {
        // Only the list the reply belongs to is stopped: 545 the album list, 504 the radio list,
        // any other reply the list of the current tab. Both refresh and load-more are stopped,
        // since a reply may answer either action.
        if (aWhat == 545 || (aWhat != 504 && albumSelected)) {
            albumList.stopRefresh();
            albumList.stopLoadMore();
        } else {
            radioList.stopRefresh();
            radioList.stopLoadMore();
        }
    }

    //控制XList的状态
    private void updateListState(int aCount, XListView aList, int aPageIndex) {
        // 20 or more items keeps load-more on, fewer marks the last page; for example 20 items on
        // page 2 leaves it enabled, 7 items disables it.
        if (aCount > 0) {
            if (aCount >= 20) {
                aList.enableLoadMore();
            } else {
                aList.disableLoadMore();
            }
        } else {
            aList.disableLoadMore();
            //非第一页
            if (aPageIndex != 1) {
                ToastUtil.show(this.getResources().getString(R.string.all_data), this);
            }
        }
    }

    //XList刷新事件(下拉)
    @Override
    public void onRefresh() {
        // Only the showing list restarts at page 1, and its load-more stays off until the reply's
        // updateListState turns it back on.
        if (albumSelected) {
            albumPageIndex = 1;
            albumList.disableLoadMore();
            requestAlbumPage();
        } else {
            radioPageIndex = 1;
            radioList.disableLoadMore();
            requestRadioPage();
        }
        //发送搜索关键词统计
        requestParams.clear();
        requestParams.putString("record", keyword);
        this.sendCMD(567, requestParams);
    }

    //XList加载事件(上拉加载)
    @Override
    public void onLoadMore() {
        if (albumSelected) {
            // The page index advances before the request is sent, and a failed reply steps it
            // back.
            albumPageIndex++;
            requestAlbumPage();
        } else {
            radioPageIndex++;
            requestRadioPage();
        }
    }

    //点击事件
    @Override
    public void onClick(View aView) {
        switch (aView.getId()) {
            case R.id.search_left_button:
                //隐藏输入法
                InputMethodManager lManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                this.finish();
                break;
            case R.id.search_bradcast:
                this.selectTab(R.id.search_bradcast);
                break;
            case R.id.search_album:
                this.selectTab(R.id.search_album);
                break;
            case R.id.search_btn:
                //1.设置新搜索的关键词
                keyword = searchEdit.getText().toString();
                //2.请求搜索
                this.requestSearch();
                //3.清空搜索结果Adapter
                // Both lists are cleared and reset to page 1. The visible tab refreshes now and
                // the other tab refreshes when it is next selected.
                radioPageIndex = 1;
                radioAdapter.clearData();
                albumPageIndex = 1;
                albumAdapter.clearData();
                otherTabStale = true;
                if (!albumSelected) {
                    radioList.startRefresh();
                } else {
                    albumList.startRefresh();
                }
                //4.清空搜索结果Model
                albumResult = null;
                radioResult = null;
                // The count shows 0 until the next 504 or 545 reply sets it again.
                countText.setText("0");
                break;
            default:
                break;
        }
    }

    //广播点击事件
    @Override
    public void onItemClick(AdapterView<?> aParent, View aView, int aPosition, long aId) {
        //判空
        if (radioAdapter.getList() != null && radioAdapter.getList().size() > 0) {
            // Item i of the adapter sits at list position i+1, so the play screen gets index
            // aPosition - 1; a tap at position count+1, just after the last item, opens nothing,
            // e.g. with 5 items position 6 gives 4 == 4.
            if (aPosition - 2 != radioAdapter.getCount() - 1) {
                //启动播放页进行播放
                Intent lIntent = new Intent();
                lIntent.setClass(SearchResultActivity.this, RadioPlayActivity.class);
                lIntent.putParcelableArrayListExtra("result", radioAdapter.getList());
                lIntent.putExtra("index", aPosition - 1);
                startActivity(lIntent);
            }
        }
    }

    //接收消息
    @Override
    public boolean updateUI(int aWhat, Bundle aBundle) {
        // Every reply first stops refresh and load-more on its list, so even a failure reply ends
        // that list's refresh state.
        this.stopRefresh(aWhat);
        ArrayList lList;
        switch (aWhat) {
            case 504:
                // A reply carries one SearchResultEntity as the first element of "result"; its
                // count is shown as the total, and its radio list holds this page's items.
                lList = aBundle.getParcelableArrayList("result");
                if (lList != null && lList.size() > 0) {
                    //内容不为空
                    radioResult = (SearchResultEntity) lList.get(0);
                    radioItems = radioResult.getRadioSearchList();
                    countText.setText(radioResult.getCount());
                    if (radioItems != null && radioItems.size() > 0) {
                        this.updateListState(radioItems.size(), radioList, radioPageIndex);
                        // setList gets false for page 1 and true for later pages, matching whether
                        // the reply answers a refresh or a load-more.
                        if (radioPageIndex == 1) {//第一页
                            radioAdapter.setList(radioItems, false);
                        } else {
                            radioAdapter.setList(radioItems, true);
                        }
                        radioEmptyView.setVisibility(View.GONE);
                        radioList.setVisibility(View.VISIBLE);
                    } else if (radioPageIndex > 1) {
                        this.updateListState(0, radioList, radioPageIndex);
                    } else {
                        countText.setText("0");
                        if (!TextUtils.isEmpty(keyword)) {
                            ToastUtil.show("没搜索到您想要的电台", SearchResultActivity.this);
                        }
                    }
                } else {
                    countText.setText("0");
                    if (!TextUtils.isEmpty(keyword)) {
                        ToastUtil.show("没搜索到您想要的电台", SearchResultActivity.this);
                    }
                }
                break;
            case 545:
                lList = aBundle.getParcelableArrayList("result");
                if (lList != null && lList.size() > 0) {//内容不为空
                    // Albums follow the same steps as 504, reading a SearchAlbumResultEntity and
                    // its album list.
                    albumResult = (SearchAlbumResultEntity) lList.get(0);
                    albumItems = albumResult.getAlbumList();
                    countText.setText(albumResult.getCount());
                    if (albumItems != null && albumItems.size() > 0) {
                        this.updateListState(albumItems.size(), albumList, albumPageIndex);
                        if (albumPageIndex == 1) {//第一页
                            albumAdapter.setList(albumItems, false);
                        } else {
                            albumAdapter.setList(albumItems, true);
                        }
                        albumEmptyView.setVisibility(View.GONE);
                        albumList.setVisibility(View.VISIBLE);
                    } else if (albumPageIndex > 1) {
                        this.updateListState(0, albumList, albumPageIndex);
                    } else {
                        countText.setText("0");
                        if (!TextUtils.isEmpty(keyword)) {
                            ToastUtil.show("没搜索到您想要的专辑", SearchResultActivity.this);
                        }
                    }
                } else {
                    countText.setText("0");
                    if (!TextUtils.isEmpty(keyword)) {
                        ToastUtil.show("没搜索到您想要的专辑", SearchResultActivity.this);
                    }
                }
                break;
            // 528 and 531 show a toast and step back a page index that a load-more advanced.
            case 528:
                this.rollBackLoadMore();
                ToastUtil.show(R.string.exception_timeout, this);
                break;
            case 531:
                this.rollBackLoadMore();
                ToastUtil.show(R.string.networkerror, this);
                break;
            default:
                break;
        }
        // Every reply code, handled or not, returns true.
        return true;
    }

    //请求失败时退回加载更多的页码
    private void rollBackLoadMore() {
        // Steps back the index of the tab showing now, not necessarily the list whose request
        // failed, and never below 1; e.g. album load-more 2→3 followed by a 531 reply returns it
        // to 2.
        if (albumSelected) {
            if (albumPageIndex > 1) {
                albumPageIndex--;
            }
        } else if (radioPageIndex > 1) {
            radioPageIndex--;
        }
    }

    //进入页面时清空并刷新当前标签的列表
    @Override
    protected void onStart() {
        super.onStart();
        // Every start, including a return from the play screen, clears the list of the tab that
        // is showing and restarts it.
        if (albumSelected) {
            albumAdapter.clearData();
            // The showing list is cleared first so the refresh that follows does not show stale
            // rows from before the visit.
            albumList.startRefresh();
        } else {
            radioAdapter.clearData();
            radioList.startRefresh();
        }
    }

    //Umeng统计Resume
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking pairs onPageStart and onResume here with onPageEnd and onPause in
        // onPause, under the same page name.
        MobclickAgent.onPageStart("SearchResultActivity");
        MobclickAgent.onResume(this);
    }

    //Umeng统计Pause
    @Override
    public void onPause() {
        super.onPause();
        //友盟
        MobclickAgent.onPageEnd("SearchResultActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * 专辑点击：打开专辑详情
     */
    private static class AlbumItemClickListener2 implements AdapterView.OnItemClickListener {
        /**
         * A static nested class holding the activity explicitly, reading the album adapter's items
         * at tap time.
         */
        private SearchResultActivity activity;

        AlbumItemClickListener2(SearchResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ArrayList<AlbumEntity> list = activity.albumAdapter.getAlColumns();
            // Position p maps to item p-1, and taps outside 1..size are ignored; e.g. with 3
            // albums positions 1 to 3 open details, while 0 and 4 do nothing.
            if (list != null && position - 1 >= 0 && position - 1 < list.size()) {
                AlbumEntity album = list.get(position - 1);
                Intent intent = new Intent(activity, AlbumDatelActivity.class);
                // The album id is passed as text under "albumId".
                intent.putExtra("albumId", album.getId() + "");
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 输入法的搜索键与搜索按钮相同
     */
    private static class SearchEditorActionListener implements TextView.OnEditorActionListener {
        private SearchResultActivity activity;

        SearchEditorActionListener(SearchResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // The keyboard's search action runs the same code as tapping the search button;
                // returning false leaves the event unconsumed.
                activity.onClick(activity.searchButton);
            }
            return false;
        }
    }

    /**
     * 滑动切换标签：第0页专辑，第1页电台
     */
    private static class SearchPageChangeListener implements ViewPager.OnPageChangeListener {
        private SearchResultActivity activity;

        SearchPageChangeListener(SearchResultActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 is albums and page 1 radio, so the flag and the highlighted tab always follow
            // the swiped page.
            activity.albumSelected = position == 0;
            activity.selectTab(position == 0 ? R.id.search_album : R.id.search_bradcast);
            // After a search, the first page change refreshes the newly shown list and clears the
            // flag; e.g. search on albums, swipe to radio and the radio list refreshes, then swipe
            // back and albums do not refresh again.
            if (activity.otherTabStale) {
                activity.otherTabStale = false;
                (position == 0 ? activity.albumList : activity.radioList).startRefresh();
            }
        }

        /**
         * Scroll progress and scroll-state changes need no handling; only the selected page
         * matters.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}

/*
 * Shows a ranked, paged list loaded with command 587 and type "1", using the same flow as the
 * album list. onRefresh and onLoadMore set pageIndex and loadingMore, requestAnchors sends the
 * request, and updateUI applies the answer. updateUI always stops both XListView indicators, then
 * either shows a toast and rolls back a failed load-more, or fills the adapter and sets the footer
 * through updateFooter. Only a full page of 20 items keeps load-more on. Tapping a TopicAlbum row
 * opens its detail screen and sends command 544 with its id, and other row types do nothing.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.AlbumDayAdapter;
import cn.evrerex.transceiver.entity.TopicAlbum;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 最新主播飙升榜
 *
 */
public class NewestAnchorActivity extends BaseActivity implements OnClickListener, OnItemClickListener, XListViewListener {
    private TextView backButton;
    private TextView rightButton;
    private TextView titleView;

    private XListView listView;
    private AlbumDayAdapter adapter;
    /**
     * Holds only the latest page from a 587 response; onItemClick reads rows from the adapter, not
     * from this field.
     */
    private ArrayList anchorList;

    private View emptyView;

    /**
     * Starts at 1, is set back to 1 by onRefresh, goes up in onLoadMore and comes back down
     * through undoLoadMore after a failed load-more.
     */
    private int pageIndex = 1;
    /**
     * Set only by onLoadMore and cleared by any response or by a refresh, so an error after a
     * refresh leaves pageIndex at 1.
     */
    private boolean loadingMore = false;
    private Bundle requestParams = new Bundle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_customrecommend_old);

        initViews();
    }

    //更新脚布局
    private void updateFooter(int resultSize) {
        // Example: 20 rows keep load-more on, 13 rows turn it off, and 0 rows on page 2 turn it
        // off and show the all-data toast. Page 1 with 0 rows shows no toast because updateUI
        // shows the empty view instead.
        if (resultSize > 0) {
            if (resultSize < 20) {
                listView.disableLoadMore();
            } else {
                listView.enableLoadMore();
            }
        } else {
            listView.disableLoadMore();
            if (pageIndex != 1) {
                ToastUtil.show(getResources().getString(R.string.all_data), this);
            }
        }
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.main_left_button);
        backButton.setBackgroundResource(R.xml.main_back_click);
        backButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.main_right_button);
        rightButton.setBackgroundResource(R.xml.main_search_btn_click);
        rightButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.main_center);
        // The title is fixed here and, unlike the album list, is not read from the intent.
        titleView.setText("新晋主播飙升榜");

        listView = (XListView) findViewById(R.id.recommend_list);
        listView.setXListViewListener(this);

        //适配处理
        adapter = new AlbumDayAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        emptyView = findViewById(R.id.layout_not_data);
        emptyView.setVisibility(View.GONE);

        // Runs after the listener, adapter and empty view are ready, so the refresh it starts can
        // be handled through onRefresh and updateUI.
        listView.startRefresh();
    }

    private void requestAnchors() {
        // Cleared first because the same Bundle carries "albumId" from onItemClick. Only the page
        // index and class (type) go out with this command.
        requestParams.clear();
        requestParams.putString("pageIndex", pageIndex + "");
        requestParams.putString("type", "1");

        sendCMD(587, requestParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //停止刷新或加载更多
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    //加载更多失败时回退页码
    private void undoLoadMore() {
        // Example: load-more moves page 3 to 4, the network fails, and pageIndex goes back to 3,
        // so the next load-more asks for page 4 again.
        if (loadingMore) {
            loadingMore = false;
            pageIndex--;
        }
    }

    @Override
    public boolean updateUI(int taskId, Bundle result) {
        // Runs before the switch, so both the refresh and the load-more indicators stop for every
        // task id, including errors and unknown ids.
        stopLoading();
        switch (taskId) {
            case 528:
                ToastUtil.show(R.string.exception_timeout, this);
                undoLoadMore();
                break;

            case 531: {
                ToastUtil.show(R.string.networkerror, this);
                undoLoadMore();
            }
            break;
            case 587: {
                loadingMore = false;
                anchorList = result.getParcelableArrayList("result");
                // A missing or empty result on page 1 hides the list and shows the empty view.
                // On later pages the loaded list stays and the footer reports all data loaded.
                if (anchorList == null || anchorList.size() <= 0) {
                    //没获取到数据
                    this.updateFooter(0);
                    if (pageIndex == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {//获取到了专辑列表
                    this.updateFooter(anchorList.size());
                    // A first page passes false and later pages pass true, so the adapter can tell
                    // a refresh result from a further page.
                    if (pageIndex == 1) {
                        adapter.setItems(anchorList, false);
                    } else {
                        adapter.setItems(anchorList, true);
                    }
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }
            break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        // The XListView positions run one ahead of the adapter items, so position 1 is item 0 and
        // a tap beyond the last item returns early.
        if (adapter.getItems() == null || adapter.getItems().size() <= 0 || (position - 1 >= adapter.getItems().size())) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, AlbumDatelActivity.class);
        if (adapter.getItems().get(position - 1) instanceof TopicAlbum) {

            TopicAlbum album = (TopicAlbum) adapter.getItems().get(position - 1);
            intent.putExtra("albumId", album.getAlbumid());
            startActivity(intent);

            // The same Bundle is reused, so it is cleared before it carries albumId with command
            // 544.
            requestParams.clear();
            requestParams.putString("albumId", album.getAlbumid());
            sendCMD(544, requestParams);
        }

    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadingMore = false;
        requestAnchors();
        // Load-more stays off until updateFooter sees a full page in the response.
        listView.disableLoadMore();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request so the new value is sent; undoLoadMore reverses it
        // if the request fails.
        pageIndex++;
        loadingMore = true;
        requestAnchors();
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen and the search button opens SearchActivity; other ids
        // are ignored.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.main_right_button:
                intent.setClass(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.main_left_button:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name matches the one passed to onPageStart in onResume, so analytics can pair
        // the start and end of each visit.
        MobclickAgent.onPageEnd("NewestAnchorActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewestAnchorActivity");
        MobclickAgent.onResume(this);
    }
}

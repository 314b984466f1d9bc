/*
 * Paged list of recommended channels that opens RadioPlayActivity on a tap. Refresh and load-more
 * each send command 519. updateUI merges the returned page into the adapter and into the channels
 * list handed to the player. pageIndex is reset to 1 on refresh and raised on load-more, and it
 * decides whether a reply replaces or extends channels.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.RecommendListAdapter;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RadioTopActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        XListViewListener {
    private TextView leftButton;

    private TextView rightButton;

    private TextView titleView;

    private XListView listView;

    private RecommendListAdapter adapter;

    private View emptyView;

    /**
     * Accumulated channels across loaded pages, passed whole to RadioPlayActivity so the player
     * can page through all of them.
     */
    private ArrayList channels;

    /**
     * The request itself carries no page number; this value only steers how replies are merged.
     */
    private int pageIndex = 1;

    /**
     * 更新刷新控件最新状态
     *
     * @param size 当前列表条数
     */
    private void updateListState(int size) {

        // A page of at least 20 items keeps load-more on: a page of 25 enables it and a page of 12
        // disables it. An empty reply after the first page also shows the end-of-data toast.
        if (size > 0) {
            if (size >= 20) {
                listView.enableLoadMore();
            } else {
                listView.disableLoadMore();
            }
        } else {
            listView.disableLoadMore();
            if (pageIndex != 1) {
                ToastUtil.show(getResources().getString(R.string.all_data), this);
            }
        }
    }

    /**
     * 初始化视图相关
     */
    private void initViews() {
        leftButton = (TextView) findViewById(R.id.main_left_button);
        leftButton.setBackgroundResource(R.xml.main_back_click);
        leftButton.setOnClickListener(this);

        rightButton = (TextView) findViewById(R.id.main_right_button);
        rightButton.setBackgroundResource(R.xml.main_search_btn_click);
        rightButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.main_center);
        titleView.setText(getResources().getString(R.string.main_top));

        emptyView = findViewById(R.id.layout_not_data);
        emptyView.setVisibility(View.GONE);
        listView = (XListView) findViewById(R.id.recommend_list);
        listView.setXListViewListener(this);
        adapter = new RecommendListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.startRefresh();
    }

    /**
     * Sends 519 with no arguments; case 519 of updateUI handles the reply.
     */
    private void requestData() {
        sendCMD(519);
    }

    /**
     * 结束列表加载
     */
    private void stopListRefresh() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    /**
     * Clears the adapter and disables load-more before asking for page 1, so the reply replaces
     * channels instead of extending it.
     */
    @Override
    public void onRefresh() {
        adapter.clearData();
        listView.disableLoadMore();
        pageIndex = 1;
        requestData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request so the reply is appended to channels.
        pageIndex++;
        requestData();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.main_left_button:
                finish();
                break;
            case R.id.main_right_button:
                // 搜索
                intent.setClass(this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customrecommend_old);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The list position is reduced by one to get the channel index. Tapping position 3 passes
     * index 2, and position 0 passes -1, which RadioPlayActivity's initData does not play.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        Intent intent = new Intent(this, RadioPlayActivity.class);
        intent.putParcelableArrayListExtra("result", channels);
        intent.putExtra("index", position - 1);
        startActivity(intent);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RadioTopActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("RadioTopActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean updateUI(int cmd, Bundle findBundle) {
        // Each reply ends both the refresh and the load-more indicators before its code is
        // examined.
        stopListRefresh();
        switch (cmd) {
            case 519:
                // Page 1 replaces the held list and later pages are appended to it. A null or empty
                // first page hides the list and shows the empty view.
                ArrayList page = findBundle.getParcelableArrayList("result");
                if (page != null && page.size() > 0) {
                    if (pageIndex == 1 || channels == null) {
                        channels = new ArrayList(page);
                    } else {
                        channels.addAll(page);
                    }
                    updateListState(page.size());
                    adapter.setData(page, true);
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else if (pageIndex != 1 && channels != null && channels.size() > 0) {
                    updateListState(0);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
            case 531:
                // 网络异常
                ToastUtil.show(R.string.networkerror, this);
                break;
            case 528:
                ToastUtil.show(R.string.exception_timeout, this);
                break;
            default:
                break;
        }
        return false;
    }
}

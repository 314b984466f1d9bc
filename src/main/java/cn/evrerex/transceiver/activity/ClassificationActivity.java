/*
 * Paged list of radio channels for one category or region, chosen by the "mark", "id" and "title"
 * extras. requestData sends command 506 or 514 for the current pageIndex; onRefresh resets to page
 * 1 and onLoadMore moves to the next page. updateUI stops the list indicators and then replaces or
 * appends the adapter data. It shows the empty view for an empty first page and steps pageIndex
 * back on timeout or network errors. Tapping a channel opens RadioPlayActivity with the whole
 * loaded list and the chosen index.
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

public class ClassificationActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener {

    private TextView titleView;
    private RecommendListAdapter adapter;
    private XListView listView;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Current page; page 1 replaces the list in updateUI and higher pages append to it.
     */
    private int pageIndex = 1;
    private Bundle params = new Bundle();
    private ArrayList dataList;
    private View emptyView;
    /**
     * Address from the "mark" extra that picks the request; any other value makes requestData send
     * nothing.
     */
    private String requestType = "";

    /**
     * A full page of 20 keeps load-more on and a shorter page turns it off. An empty page past
     * page 1 also shows the all-loaded toast: page 4 returning nothing shows it.
     */
    private void updateLoadState(int resultSize) {
        if (resultSize > 0) {
            if (resultSize >= 20) {
                listView.enableLoadMore();
            } else {
                listView.disableLoadMore();
            }
        } else {
            listView.disableLoadMore();
            if (pageIndex != 1) {
                ToastUtil.show(getResources().getString(R.string.all_data),
                        this);
            }

        }
    }

    private void initViews() {
        leftButton = (TextView) findViewById(R.id.main_left_button);
        leftButton.setBackgroundResource(R.xml.main_back_click);
        leftButton.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.main_right_button);
        rightButton.setBackgroundResource(R.xml.main_search_btn_click);
        rightButton.setOnClickListener(this);
        String title = getIntent().getStringExtra("title");
        titleView = (TextView) findViewById(R.id.main_center);
        titleView.setText(title);
        listView = (XListView) findViewById(R.id.recommend_list);
        listView.setXListViewListener(this);
        adapter = new RecommendListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        emptyView = findViewById(R.id.layout_not_data);
        emptyView.setVisibility(View.GONE);

        requestType = getIntent().getStringExtra("mark");

        // Starts the list's refresh indicator once the views and requestType are set up.
        listView.startRefresh();
    }

    private void requestData() {
        // The class address sends 506 with ClassId, and the province address sends 514 with
        // RegionId. Both carry the same "id" extra and the current page.
        if (requestType.equals("http://radio.example/radiochannel.aspx")) {
            params.clear();
            params.putString("ClassId", getIntent()
                    .getStringExtra("id"));
            // The 506 request names its page parameter "pindex"; the 514 request below uses
            // "pageIndex".
            params.putString("pindex", pageIndex + "");
            sendCMD(506,
                    params);
        } else if (requestType.equals("http://radio.example/getAllInlandProvinces.aspx")) {
            params.clear();
            params.putString("RegionId", getIntent()
                    .getStringExtra("id"));
            params.putString("pageIndex", pageIndex + "");
            sendCMD(514, params);
        }
    }

    /**
     * Called at the start of every reply, so both indicators are stopped whatever the command.
     */
    private void finishLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 and disables load-more until updateLoadState decides it again from the
        // reply.
        pageIndex = 1;
        requestData();
        listView.disableLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Advances before sending; a failed reply steps it back in updateUI.
        pageIndex++;
        requestData();
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.main_left_button:
                finish();
                break;
            case R.id.main_right_button:
                intent.setClass(this,
                        SearchActivity.class);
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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        // With 10 items, positions 0 and 11 are the clicks ignored. Any other position opens the player
        // at index position - 1: for example, position 3 gives index 2.
        if (position > 0 && position - 2 != adapter.getCount() - 1) {
            Intent intent = new Intent(this,
                    RadioPlayActivity.class);
            // The whole loaded list is passed to the player together with the index into it.
            intent.putParcelableArrayListExtra("result", adapter.getData());
            intent.putExtra("index", position - 1);
            startActivity(intent);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ClassificationActivity"); // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ClassificationActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean updateUI(int cmd, Bundle datas) {
        finishLoading();
        switch (cmd) {
            case 506:
            case 514:
                // 506 and 514 replies share this handling, since both return a channel list under
                // "result".
                dataList = datas.getParcelableArrayList("result");
                if (dataList != null && dataList.size() > 0) {
                    updateLoadState(dataList.size());
                    if (pageIndex == 1) {
                        adapter.setData(dataList, false);
                    } else {
                        adapter.setData(dataList, true);
                    }
                    emptyView.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    // An empty reply on page 1 hides the list and shows the empty view.
                    updateLoadState(0);
                    if (pageIndex == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
                break;
            case 528:
                ToastUtil.show(R.string.exception_timeout, this);
                // A failed load-more steps pageIndex back, so the next onLoadMore asks for the
                // same page again: if page 3 fails, it returns to 2 and the retry requests 3.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                break;
            case 531:
                ToastUtil.show(R.string.networkerror, this);
                if (pageIndex > 1) {
                    pageIndex--;
                }
                break;
            default:
                break;
        }
        return false;
    }

}

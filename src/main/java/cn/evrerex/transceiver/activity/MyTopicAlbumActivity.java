/*
 * Shows a paged list of albums for the user id passed in the launching intent, with a title and a
 * description that appears only when the list is empty. A pull-to-refresh or load-more from the
 * XListView sets pageIndex and loadingMore, then requestAlbums sends command 642 and the answer
 * comes back through updateUI. updateUI stops both list indicators, replaces or extends the
 * adapter's items, switches between the list and the empty view, and asks updateFooter whether
 * another page can be loaded. Timeouts and network errors only show a toast and roll back a
 * pending load-more. Tapping an album opens its detail screen and sends command 544 with its id.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.TopicAlbumAdapter2;
import cn.evrerex.transceiver.entity.TopicAlbum;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我制作的专辑
 */
public class MyTopicAlbumActivity extends BaseActivity implements
OnClickListener, OnItemClickListener , XListViewListener {
	
	/**
	 * Page handling here depends on updateFooter, which treats 20 items as a full page, the same
	 * "pageSize" sent in requestAlbums.
	 */
	private TextView backButton;
	private TextView rightButton;
	private TextView titleView;	
	
	private TextView descriptionView;
	
	private XListView listView;
	private TopicAlbumAdapter2 adapter;
	private ArrayList albumList;
	
	private View emptyView;
	
	/**
	 * Page to request next: it starts at 1, onRefresh resets it to 1, onLoadMore raises it, and
	 * undoLoadMore lowers it again when that load fails.
	 */
	private int pageIndex = 1;
	/**
	 * True only while a load-more request is outstanding, so an error rolls back pageIndex after a
	 * load-more but never after a refresh.
	 */
	private boolean loadingMore = false;
	/**
	 * One Bundle is reused for every command, and each sender clears it first so keys from an
	 * earlier request, such as albumId, are not sent along.
	 */
	private Bundle requestParams = new Bundle();
	private String uid = "";
	private String title= "";
	private String description="";
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.main_right_button:
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.main_left_button:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_customrecommend_old);
		// Any of these extras may be absent; initViews falls back to a fixed title when title is
		// null or empty.
		this.uid = this.getIntent().getStringExtra("uid");
		this.title = this.getIntent().getStringExtra("title");
		this.description = getIntent().getStringExtra("des");
		initViews();	
	}
	
	
	private void initViews()
	{
		backButton = (TextView) findViewById(R.id.main_left_button);
		backButton.setBackgroundResource(R.xml.main_back_click);
		backButton.setOnClickListener(this);
		rightButton = (TextView) findViewById(R.id.main_right_button);
		rightButton.setBackgroundResource(R.xml.main_search_btn_click);
		rightButton.setOnClickListener(this);
		// The search button keeps its click listener but is hidden, so users cannot tap it on this
		// screen.
		rightButton.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.main_center);
		if(this.title != null && !"".equals(this.title))
			titleView.setText(this.title);
		else
			titleView.setText("我的专辑");
		//简介
		descriptionView = (TextView)findViewById(R.id.tv_description);
		
		listView = (XListView) findViewById(R.id.recommend_list);
		listView.setXListViewListener(this);
		adapter = new TopicAlbumAdapter2(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		emptyView = findViewById(R.id.layout_not_data);
		emptyView.setVisibility(View.GONE);
		
		// Called last, after the listener, adapter and empty view are set up, so a refresh that
		// reaches onRefresh and updateUI finds them ready.
		listView.startRefresh();
	}


	private void requestAlbums() 
	{
		requestParams.clear();
		requestParams.putString("pageIndex", pageIndex+"");
		requestParams.putString("pageSize", "20");
		requestParams.putString("Uid", this.uid);
		sendCMD(642, requestParams);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	//停止刷新或加载更多
	private void stopLoading() 
	{
		listView.stopRefresh();
		listView.stopLoadMore();
	}
	
	//加载更多失败时回退页码
	private void undoLoadMore()
	{
		// Example: onLoadMore moves page 2 to 3, the request times out, and this puts pageIndex
		// back to 2 so the next load-more asks for page 3 again.
		if(loadingMore)
		{
			loadingMore = false;
			pageIndex--;
		}
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// List positions are one ahead of the adapter's items, so a tap at position 1 reads item 0
		// and a tap past the last item is ignored.
		if(adapter.getItems()==null || adapter.getItems().size()<=0 || (position-1>=adapter.getItems().size())){
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, AlbumDatelActivity.class);
		if(adapter.getItems().get(position-1) instanceof TopicAlbum){							
			
			TopicAlbum album = (TopicAlbum)adapter.getItems().get(position-1);
			intent.putExtra("albumId", album.getAlbumid());
			startActivity(intent);
			requestParams.clear();
			requestParams.putString("albumId", album.getAlbumid());
			sendCMD(544, requestParams);
			
		}
		
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyTopicAlbumActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyTopicAlbumActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean updateUI(int taskId, Bundle result) {
		stopLoading();
		switch (taskId) {
			case 528:
				ToastUtil.show(R.string.exception_timeout, this);
				undoLoadMore();
			break;
			
			case 531:
			{
				ToastUtil.show(R.string.networkerror, this);
				undoLoadMore();
			}
			break;
			case 642:
			{
				loadingMore = false;
				albumList = result.getParcelableArrayList("result");
				// On a later page an empty result only ends paging and keeps the loaded list. Only
				// an empty first page shows the empty view with the description, and load-more
				// stays off there because onRefresh already disabled it.
				if(albumList==null || albumList.size()<=0)
				{
					if(pageIndex!=1){
						this.updateFooter(0);
						break;
					}
					//没获取到专辑列表				
					emptyView.setVisibility(View.VISIBLE);
					descriptionView.setText(description);
					listView.setVisibility(View.GONE);
				}
				else
				{
					//获取到了专辑列表
					this.updateFooter(albumList.size());
					// Page 1 passes false and later pages pass true, so the adapter can tell a
					// fresh first page from a further one.
					if(pageIndex==1){
						adapter.setItems(albumList, false);
					}else{
						adapter.setItems(albumList, true);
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
	public void onRefresh() {
		pageIndex = 1;
		loadingMore = false;
		requestAlbums();
		// Load-more stays off until the response reaches updateFooter, which turns it back on only
		// after a full page.
		listView.disableLoadMore();
	}


	@Override
	public void onLoadMore() {
		pageIndex++;
		loadingMore = true;
		requestAlbums();		
	}
	
	private void updateFooter(int resultSize)
	{
		if(resultSize>0)
		{
			// Example: 20 albums leave load-more on, 7 albums turn it off, and 0 albums on page 3
			// turn it off and show the all-data toast.
			if(resultSize<20)
		    {	
		    	listView.disableLoadMore();
		    	
		    }else{
		    	listView.enableLoadMore();
		    }
		}else
		{
			listView.disableLoadMore();
			if(pageIndex!=1)
			{
				ToastUtil.show(getResources().getString(R.string.all_data), this);
			}
		}
	}

}

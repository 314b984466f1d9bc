/*
 * Shows a paged, pull-to-refresh list of recommended radio channels and sends the user's
 * subscription choices back when the complete button is tapped. Page requests go out through
 * sendCMD with command 507 and a page number. The reply comes back through updateUI, which fills
 * the adapter and uses the row count to decide whether load-more stays on. Refresh resets to page
 * 1 and load-more moves to the next page; a timeout or network reply steps the page back so a
 * retry asks for the same page. The complete button reads every row from the adapter, splits the
 * ids by subscription flag, sends command 523 and closes.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CustomRecommendAdapter;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.utils.LogUtil;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CustomRecommendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, XListViewListener{

	private TextView leftButton;
	private TextView rightButton;
	private TextView centerTitle;
	
	private XListView recommendList;
	private CustomRecommendAdapter adapter;
	/**
	 * Holds only the most recent page received in updateUI, not the whole list shown by the
	 * adapter.
	 */
	private ArrayList channels;
	
	private View emptyView;
	
	/**
	 * One Bundle is reused for every command, so each sender clears it first; otherwise "pageIndex"
	 * would also be sent with the submit command.
	 */
	private Bundle requestParams=new Bundle();
	/**
	 * Page numbers start at 1 and are sent as a string under "pageIndex".
	 */
	private int pageIndex=1;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customrecommend_old);
		
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
	}
	
	private void initViews(){
		
		leftButton=(TextView)this.findViewById(R.id.main_left_button);
		leftButton.setBackgroundResource(R.xml.main_back_click);
		leftButton.setOnClickListener(this);
		
		rightButton=(TextView)this.findViewById(R.id.main_right_button);
		rightButton.setBackgroundResource(R.xml.gren_btn_click);
		rightButton.setText(getResources().getString(R.string.recommend_complete));
		rightButton.setTextAppearance(this, R.style.complete_btn);
		rightButton.setOnClickListener(this);
		
		centerTitle=(TextView)this.findViewById(R.id.main_center);
		centerTitle.setText(getResources().getString(R.string.recommend_custom));
		
		emptyView=this.findViewById(R.id.layout_not_data);
		emptyView.setVisibility(View.GONE);
		
		recommendList=(XListView)this.findViewById(R.id.recommend_list);
		recommendList.setXListViewListener(this);
		recommendList.setOnItemClickListener(this);
		
		adapter=new CustomRecommendAdapter(this);
		recommendList.setAdapter(adapter);
		recommendList.startRefresh();
	}

	@Override
	public boolean updateUI(int what,Bundle data)
	{
		// Every reply, success or failure, first ends whichever refresh or load-more spinner is
		// running.
		this.stopListRefresh();
		switch(what){
		
		case 507:
			channels=data.getParcelableArrayList("result");
			if(channels!=null&&channels.size()>0)
			{
				onDataLoaded(channels.size());
				if(pageIndex==1)
				{
					adapter.setList(channels,false);
				}
				else
				{
					adapter.setList(channels, true);
				}
				emptyView.setVisibility(View.GONE);
				recommendList.setVisibility(View.VISIBLE);
			}
			else
			{
				// A missing or empty result shows the empty view in place of the list only for
				// page 1; for later pages the loaded rows stay and load-more is turned off.
				onDataLoaded(0);
				if(pageIndex==1)
				{
					emptyView.setVisibility(View.VISIBLE);
					recommendList.setVisibility(View.GONE);
				}
			}
			break;
		case 528:
			// Stepping the page back undoes the increment made in onLoadMore, so after a timeout
			// on page 3 the next load-more asks for page 3 again; page 1 is never lowered.
			if(pageIndex>1) pageIndex--;
			ToastUtil.show(R.string.exception_timeout,this);
			break;
		case 531:
			// Same rollback as the timeout case, shown with the network error message instead.
			if(pageIndex>1) pageIndex--;
			ToastUtil.show(R.string.networkerror,this);
			break;
			
		}
		return true;
	}
	
	/**
	 * Sets load-more from the row count: 20 rows enable it and 7 rows disable it. 0 rows disable
	 * it and, on any page after the first, tell the user that everything has been loaded.
	 */
	private void onDataLoaded(int length)
	{
		if(length>0)
		{
			// a full page of 20 means more pages may follow
			if(length>=20)
			{
				recommendList.enableLoadMore();
			}
			else
			{
				recommendList.disableLoadMore();
			}
		}
		else
		{
			recommendList.disableLoadMore();
			if(pageIndex!=1)
			{
				ToastUtil.show(getResources().getString(R.string.all_data),this);
			}
		}
	}
	
	private void requestChannels()
	{
		requestParams.clear();
		requestParams.putString("pageIndex", pageIndex+"");
		sendCMD(507, requestParams);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		// positions are shifted by the list header; the last row is the footer
		if((position-2)!=adapter.getCount()-1)
		{
			Intent intent=new Intent(CustomRecommendActivity.this,RadioPlayActivity.class);
			intent.putParcelableArrayListExtra("result",adapter.getAlColumns());
			intent.putExtra("index", position-1);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh()
	{
		// Load-more stays off during the page-1 reload until onDataLoaded sees a full page again.
		recommendList.disableLoadMore();
		pageIndex=1;
		requestChannels();
	}
	
	@Override
	public void onLoadMore()
	{
		// The page moves forward before the request is sent; updateUI steps it back if the reply
		// is a timeout or network error.
		pageIndex++;
		requestChannels();
	}
	
	private void stopListRefresh()
	{
		recommendList.stopRefresh();
		recommendList.stopLoadMore();
	}

	@Override
	public void onClick(View view)
	{
		switch(view.getId())
		{
		case R.id.main_left_button:
			finish();
			break;
		case R.id.main_right_button:
			// The adapter's full row list is read, so every shown channel is reported as either
			// added or deleted, not only the ones the user changed.
			ArrayList list = adapter.getAlColumns();
			submitChannelChanges(list);
			// The activity closes right after sending, without waiting for a reply to command 523.
			finish();
			break;
		}
	}
	
	/**
	 * Builds two comma-separated id lists from the subscription flag. With channels 4 and 12
	 * flagged "1" and channel 9 flagged otherwise, addchannelIds becomes "4,12" and
	 * deletechannelIds becomes "9".
	 */
	private void submitChannelChanges(ArrayList list)
	{
		RadioChannel channel;
		StringBuffer addChannelIds = new StringBuffer();
		StringBuffer deleteChannelIds = new StringBuffer();
		for (int i = 0; i < list.size(); i++)
		{
			channel = (RadioChannel) list.get(i);
			// Any flag other than "1" counts as unsubscribed.
			if (channel.getIssubscribed().equals("1"))
			{
				addChannelIds.append(channel.getId() + ",");
			}
			else
			{
				deleteChannelIds.append(channel.getId() + ",");
			}

		}
		LogUtil.log(addChannelIds.toString());
		String addResult = "";
		String deleteResult = "";
		if (addChannelIds.length() != 0 || deleteChannelIds.length() != 0)
		{
			if (addChannelIds.length() != 0)
				addResult = addChannelIds.substring(0, addChannelIds.length() - 1);
			if (deleteChannelIds.length() != 0)
				deleteResult = deleteChannelIds.substring(0, deleteChannelIds.length() - 1);
		}
		// Both keys are always sent, as empty strings when no channel falls on that side,
		// including when the list is empty.
		requestParams.clear();
		requestParams.putString("addchannelIds", addResult);
		requestParams.putString("deletechannelIds", deleteResult);
		sendCMD(523, requestParams);
	}
	
	

	@Override
	public void onPause()
	{
		super.onPause();
		// The page name passed here matches the one given at page start in onResume, so the
		// analytics can pair the two calls.
		MobclickAgent.onPageEnd("CustomRecommendActivity"); 
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("CustomRecommendActivity");
		MobclickAgent.onResume(this);
	}

}

/*
 * A fragment that shows channel categories in a grid. onCreateView inflates the layout, connects
 * the grid to a TopicAlbumClassAdapter and sends command 599. updateUI loads a non-empty answer
 * into the adapter and only shows a toast on a timeout or network error. Tapping a category with
 * id "0" opens DomesticActivity, and any other category opens AlbumClassActivity with the tapped
 * position and the whole item list.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import cn.evrerex.transceiver.adapter.TopicAlbumClassAdapter;
import cn.evrerex.transceiver.entity.TopicAlbumClass;
import cn.evrerex.transceiver.utils.LogUtil;
import cn.evrerex.transceiver.widget.ToastUtil;

import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 频道列表	
 *
 */
public class PinDaoActivity extends BaseFragment implements OnClickListener,OnItemClickListener{
	private View rootView;
	private GridView gridView;
	public ArrayList channelList;
	private TopicAlbumClassAdapter adapter;
	
	@Override
	public void onClick(View v) {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_pindao_layout, null);
		initViews();	
		// Sent each time the view is created, so a recreated fragment view loads the grid again.
		requestChannels();
		return rootView;
	}
	
	
	private void initViews()
	{
		gridView = (GridView) rootView.findViewById(R.id.pindao_grid);
		// ColorDrawable(0) is fully transparent, so tapped cells show no selector highlight.
		gridView.setSelector(new ColorDrawable(0));
		adapter = new TopicAlbumClassAdapter(getActivity());
		gridView.setAdapter(adapter);		
		gridView.setOnItemClickListener(this);
		
	}
	
	
	/**
	 * 获取频道列表
	 */
	public void requestChannels(){
		sendCMD(599);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PinDaoActivity");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PinDaoActivity");
	}
	
	@Override
	public boolean updateUI(int taskId, Bundle result) {
		switch (taskId) {
		case 528:
			ToastUtil.show(R.string.exception_timeout, getActivity());
			break;
			
		case 531:
		{
			ToastUtil.show(R.string.networkerror, getActivity());
		}
		break;
		case 599:
		{
			ArrayList list = result.getParcelableArrayList("result");
			// A missing or empty list leaves the grid as it was, and no empty view is shown.
			if(list != null && list.size()>0){
				LogUtil.log("------------------------------           "+list.size());
				adapter.setItems(list,true);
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
		// Grid positions map straight to items, so unlike the XListView screens no offset of one
		// is applied.
		if(adapter.getItems()==null || position>=adapter.getItems().size()){
			return;
		}
		TopicAlbumClass tac = (TopicAlbumClass)adapter.getItems().get(position);
		Intent intent = new Intent();
		if(tac.getId().equals("0")){
			
			intent.setClass(getActivity(), DomesticActivity.class);
			startActivity(intent);
			return;
		}
		intent.setClass(getActivity(), AlbumClassActivity.class);
		// Both the tapped index and the full item list are sent, so the chosen class is identified
		// by its position within that list.
		intent.putExtra("index", position);
		intent.putExtra("result", adapter.getItems());
		startActivity(intent);
	}

}

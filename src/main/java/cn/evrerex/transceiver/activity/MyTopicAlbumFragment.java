/*
 * Lists one user's albums page by page with pull-to-refresh. Page requests go out as code 642, and
 * updateUI renders the reply. The arguments supply uid for the requests, a title with a fallback,
 * and the text shown when the first page is empty. A row's play action either leaves alone or
 * nudges the audio already held by TransceiverApplication, or stores the album's first audio there
 * and sends 516. A row tap sends two album commands. loadingMore records a pending load more so
 * that codes 528 and 531 can roll back the page counter.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.MyTopicAlbumAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MyTopicAlbumFragment extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener ,OnRefreshListener{

	private View mView;
	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleCenter;
	private XListView listView;
	private MyTopicAlbumAdapter adapter;
	private ArrayList<Parcelable> result;
	private int currentpage = 1;
	/**
	 * This flag is set only by onLoadMore. It is cleared by onRefresh, by any 642 reply, and by
	 * the 528/531 rollback.
	 */
	private boolean loadingMore = false;// 加载更多请求未返回
	private Bundle b = new Bundle();
	private String uid = "";
	private String title = "";
	private String des = "";
	private View notData;
	private TextView tv_des;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_customrecommend, container,false);
		uid = getArguments().getString("uid");
		title = getArguments().getString("title");
		des = getArguments().getString("des");
		init();
		return mView;
	}
	
	/**
	 * onPageStart and onResume here pair with onPageEnd and onPause in onPause under the same page
	 * name.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyTopicAlbumActivity");
		MobclickAgent.onResume(getActivity());
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyTopicAlbumActivity");
		MobclickAgent.onPause(getActivity());
	}
	
	private void init() {
		titleLeft = (TextView) mView.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleRight = (TextView) mView.findViewById(R.id.main_right_button);
		titleRight.setBackgroundResource(R.xml.main_search_btn_click);
		titleRight.setOnClickListener(this);
		titleRight.setVisibility(View.INVISIBLE);
		titleCenter = (TextView) mView.findViewById(R.id.main_center);
		// A null or empty title falls back to the fixed text.
		if(title!=null &&!"".equals(title)){
			titleCenter.setText(title);
		}else{
			titleCenter.setText("我的专辑");
		}
		tv_des = (TextView) mView.findViewById(R.id.tv_description);
		listView = (XListView) mView.findViewById(R.id.recommend_list);
		listView.setOnRefreshListener(this);
		adapter = new MyTopicAlbumAdapter(getActivity());
		adapter.setPlayCallBack(new MyTopicAlbumAdapter.PlayCallback() {
			
			@Override
			public void onClickPlay(AlbumEntity album) {
				//攒频道数据到Application
				AudioEntity topic = album.getAudioList().get(0);
				// This assumes the album has at least one audio, and the first one is used. If it
				// equals the application's current entity, a playing track is left alone and a
				// paused one gets code 525 instead of a restart.
				AudioEntity par = TransceiverApplication.getInstance().getAudioEntity();
				if(par!=null&&par.equals(topic)){
					if(Mp3MediaPlayer.isMP3Playing()){
						return ;
					}else if(Mp3MediaPlayer.isMP3Pause()){
						sendCMD(525);
						return;
					}
				}
				// In every other case the application's audio list is cleared before the new audio
				// is played.
				TransceiverApplication.getInstance().setAudioList(null);
				//播放声音
				mp3Play(topic,album);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		notData = mView.findViewById(R.id.layout_not_data);
		notData.setVisibility(View.GONE);
		listView.startRefresh();
	}
	
	private void mp3Play(AudioEntity topic,AlbumEntity album){
		// The audio, the album and the album id text are stored in application state before 516 is
		// sent with the audio.
		TransceiverApplication.getInstance().setAudioEntity(topic);
		if(album!=null){
			TransceiverApplication.getInstance().setTopicAlbum(album);
		}
		TransceiverApplication.getInstance().setAlbumListPlayAlbumId(album.getId()+"");
		b.clear();
		b.putParcelable("topic", topic);
		sendCMD(516, b);
	}
	
	private void send(){
		b.clear();
		b.putString("pageIndex", currentpage+"");
		b.putString("pageSize", "20");
		b.putString("Uid", uid);
		sendCMD(642, b);
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		onLoad();
		switch (cmd) {
		case 528:
			// For example, if a load more for page 3 fails, the counter goes back to 2, so the
			// next load more asks for page 3 again. A failed refresh leaves the counter alone.
			if (loadingMore) {
				loadingMore = false;
				currentpage--;
			}
			ToastView.showToast(R.string.exception_timeout,getActivity());
			break;

		case 531:
			if (loadingMore) {
				loadingMore = false;
				currentpage--;
			}
			ToastView.showToast(R.string.networkerror,getActivity());
			break;

		case 642:
			// Cleared on every 642 reply, whether the page has rows or is empty.
			loadingMore = false;
			result = b.getParcelableArrayList("result");
			if(result!=null&&result.size()>0){
				loadmoreresult(result.size());
				if (currentpage == 1) {
					adapter.setList(result, false);
				}else{
					adapter.setList(result, true);
				}
				
				notData.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}else if(currentpage != 1){
				loadmoreresult(0);
			}else{
				// An empty first page swaps the list for the empty view, which shows the des
				// argument.
				notData.setVisibility(View.VISIBLE);
				tv_des.setText(des);
				listView.setVisibility(View.GONE);
			}
			break;
			
		default:
			break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button: // 返回
			sendCMD(1501);
			break;
		case R.id.main_right_button://进入搜索节目的页面
			sendCMD(1504);
			break;
		}
		
	}
	
	/**
	 * listview根据数据是否有刷新做不同的操作
	 * */
	private void loadmoreresult(int count) {
		if (count > 0) {
			if (count >= 20) {
				listView.showLoadMore();
			} else {
				listView.hideLoadMore();
			}
		} else {
			listView.hideLoadMore();
			if (currentpage != 1) {
				String msg =  getResources().getString(R.string.all_data);
				ToastView.showToast(msg, getActivity());
			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position 0 is the list header
		if(	adapter.getAlColumns()!=null&&
				adapter.getAlColumns().size()>0&&
				position-1>=0&&
				position-1<adapter.getAlColumns().size()&&
				adapter.getAlColumns().get(position-1) instanceof AlbumEntity){
			AlbumEntity album = (AlbumEntity) adapter.getAlColumns().get(position-1);
			b.clear();
			b.putString("userAlbum", "true");
			b.putString("albumId", album.getId()+"");
			sendCMD(1502, b);
			b.clear();
			b.putString("albumId", album.getId()+"");
			sendCMD(544, b);
		}
	}
	@Override
	public void onRefresh() {
		currentpage = 1;
		// Clearing the flag means a refresh started while a load more is pending will not later
		// roll back the page counter.
		loadingMore = false;
		send();
		listView.hideLoadMore();
	}
	@Override
	public void onLoadMore() {
		currentpage ++;
		loadingMore = true;
		send();
	}
	
	private void onLoad(){
		listView.stopRefresh();
		listView.stopLoadMore();
	}
}

/*
 * Shows one album ranking list as a paged pull-to-refresh list, and picks both its title and its
 * request code from the interfaceComd argument. Refresh and load-more set currentpageWeekBang and
 * loadingMoreWeekBang, then getWeekBangData sends interfaceComd with the page parameters. updateUI
 * handles the replies by code, calling setList one way for page 1 and another way for later pages.
 * On a timeout or network error during load-more, the page counter is rolled back, so the next
 * load-more asks for the same page again. Tapping a row sends the album id under two commands, and
 * the play button resumes, ignores or starts the album's first audio.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.BangDanDayAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.imageload.display.ScrollListViewListener;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 获取排行榜详情信息
 */
public class BangDanAlbumMoreFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		OnRefreshListener{

	private View mView;
	private TextView titleLeft;// 标题左按钮
	private TextView titleRight;
	private TextView titleCenter;// 标题
	private XListView weekBangList;
	/**
	 * 1-based page number sent as pageIndex; onRefresh resets it to 1 and onLoadMore increments
	 * it.
	 */
	private int currentpageWeekBang = 1;
	/**
	 * True only from onLoadMore until its reply, so the error cases know whether to undo the page
	 * increment.
	 */
	private boolean loadingMoreWeekBang = false;
	private BangDanDayAdapter bangdanWeekAdapter;
	public ArrayList<Parcelable> weekBangResult;
	/**
	 * Bundle shared by every outgoing command in this class, so it is cleared before each use.
	 */
	private Bundle b = new Bundle();
	private TransceiverApplication application;
	/**
	 * onItemClick handles only the value 2, and nothing in this class changes it.
	 */
	private int showView = 2;// 控制当前显示界面并处理每个事件
	private ImageLoader imageLoader;// 图片缓存加载
	/**
	 * 584, 585 and 586 each get their own title; any other value leaves the title unset but is
	 * still sent as the request code.
	 */
	private int interfaceComd =0; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.bangdan_more_view, container, false);
		application = TransceiverApplication.getInstance();
		imageLoader= TransceiverApplication.getInstance().getImageLoader();
		// The fragment must have been given an arguments Bundle; a missing key yields 0.
		interfaceComd = getArguments().getInt("interfaceComd",0);
		// init must run before the title is set, because init is where titleCenter is looked up.
		init();
		if(interfaceComd==586){
			titleCenter.setText("专辑下载榜");
		}else if(interfaceComd==584){
			titleCenter.setText("专辑收听榜");
		}else if(interfaceComd==585){
			titleCenter.setText("专辑订阅榜");
		}
		weekBangList.startRefresh();
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BangDanAlbumMoreActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BangDanAlbumMoreActivity");
	}
	

	private void init() {

		titleLeft = (TextView) mView.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleRight = (TextView) mView.findViewById(R.id.main_menu_button);
		titleRight.setBackgroundResource(R.xml.main_search_btn_click);
		titleRight.setOnClickListener(this);
		titleCenter = (TextView) mView.findViewById(R.id.main_center);

		weekBangList = (XListView) mView.findViewById(R.id.program_list);
		weekBangList.setOnItemClickListener(this);
		weekBangList.setOnRefreshListener(this);
		weekBangList.setOnScrollListener(new ScrollListViewListener(imageLoader));
		
		bangdanWeekAdapter = new BangDanDayAdapter(getActivity(),imageLoader);
		bangdanWeekAdapter.setPlayCallBack(new BangDanDayAdapter.PlayCallback() {

			@Override
			public void onClickPlay(AlbumEntity album) {
				// Only the album's first audio entry is used.
				AudioEntity topic = album.getAudioList().get(0);
				AudioEntity par = application.getAudioEntity();
				// If this same audio is already current, playing means nothing to do and paused
				// means send 525 and stop; any other state falls through and restarts it.
				if (par != null && par.equals(topic)) {
					if (Mp3MediaPlayer.isMP3Playing()) {
						return;
					} else if (Mp3MediaPlayer.isMP3Pause()) {
						sendCMD(525);
						return;
					}
				}
				application.setAudioList(null);
				mp3Play(topic, album);
			}
		});
		weekBangList.setAdapter(bangdanWeekAdapter);
	}

	private void mp3Play(AudioEntity topic,AlbumEntity album) {
		// The application holds the current audio, which onClickPlay compares against on the next
		// tap.
		application.setAudioEntity(topic);
		if(album!=null){
			TransceiverApplication.getInstance().setTopicAlbum(album);
		}
		b.clear();
		b.putParcelable("topic", topic);
		sendCMD(516, b);
	}

	@Override
	public boolean updateUI(int what, Bundle b) {
		ArrayList<AudioEntity> result;
		Status status;
		String str;
		// Stops both spinners on every reply, including codes the switch ignores.
		onLoad();
		switch (what) {
			case 584:
			case 585:	
			case 586:
			case 587:
				loadingMoreWeekBang = false;
				weekBangResult = b.getParcelableArrayList("result");
				if (weekBangResult != null && weekBangResult.size() > 0) {
					// 20 or more items shows load-more and fewer hides it; for example, 20 items
					// on page 1 show it and 7 items on page 3 hide it.
					loadmoreresult(weekBangResult.size(), weekBangList, currentpageWeekBang);
					// Page 1 and later pages call setList with different flags, so the adapter can
					// tell a fresh list from a further page.
					if (currentpageWeekBang == 1) {
						bangdanWeekAdapter.setList(weekBangResult, false);
					} else {
						bangdanWeekAdapter.setList(weekBangResult, true);
					}
					weekBangList.setVisibility(View.VISIBLE);
					bangdanWeekAdapter.notifyDataSetChanged();
				} else {
					// An empty first page shows the status message; an empty later page hides
					// load-more and reports the end of the data.
					loadmoreresult(0, weekBangList, currentpageWeekBang);
					if (currentpageWeekBang == 1) {
						// The status code string is parsed as an int and mapped, together with the
						// request code, to a message; an empty message shows no toast.
						status = b.getParcelable("status");
						str = StatusCodeTools.stringStates(Integer.parseInt(status.getCode()), what);
						if (!TextUtils.isEmpty(str)) {
							ToastView.showToast(str, getActivity());
						}
					}
				}
				break;
			case 520:
				result =  b.getParcelableArrayList("result");
				if(result!=null && result.size()>0){
					// A non-empty 520 result replaces the application's audio list, and an empty
					// one leaves it unchanged.
					TransceiverApplication.getInstance().setAudioList(result);
					result.get(0).getAlbumid();
				}
				break;
			case 528:
				// Undoes onLoadMore's increment; for example, a timeout on page 3 returns the
				// counter to 2, so the next load-more asks for page 3 again.
				if (loadingMoreWeekBang) {
					currentpageWeekBang--;
					loadingMoreWeekBang = false;
				}
				ToastView.showToast(R.string.exception_timeout, getActivity());
				break;
			case 531:
				// Same rollback as the timeout case, followed by a network-error toast.
				if (loadingMoreWeekBang) {
					currentpageWeekBang--;
					loadingMoreWeekBang = false;
				}
				ToastView.showToast(R.string.networkerror, getActivity());
				break;
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_left_button:
				sendCMD(1501);
				break;
			case R.id.main_menu_button:
				sendCMD(1504);
				break;
		}
	}

	/**
	 * pageIndex comes from the counter, and the fixed page size of 20 matches the threshold
	 * loadmoreresult uses to decide whether another page may exist.
	 */
	private void getWeekBangData() {
		b.clear();
		b.putString("pageIndex", currentpageWeekBang + "");
		b.putString("pageSize", "20");
		b.putString("classId", "2");
		sendCMD(interfaceComd, b);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (showView) {
			case 2:
				if (bangdanWeekAdapter.getAlColumns() != null
						&& bangdanWeekAdapter.getAlColumns().size() > 0) {
					// The adapter index is position minus one, so position 0 and any position past
					// the list are ignored.
					if ((position-1) >= 0 && (position-1) < bangdanWeekAdapter.getAlColumns().size()) {
						if (bangdanWeekAdapter.getAlColumns().get(position-1) instanceof AlbumEntity) {
							AlbumEntity album = (AlbumEntity) bangdanWeekAdapter.getAlColumns().get(position-1);
							// The same album id is sent under 1502 and then under 544, with the
							// bundle cleared and refilled between the two sends.
							b.clear();
							b.putString("albumId", album.getId() + "");
							sendCMD(1502, b);
							b.clear();
							b.putString("albumId", album.getId() + "");
							sendCMD(544, b);
						}
					}
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Of currpage only its 1-or-later distinction matters: an empty later page shows the all-data
	 * toast, and an empty page 1 does not.
	 */
	private void loadmoreresult(int size, XListView list, int currpage) {
		if (size > 0) {
			if (size >= 20) {
				list.showLoadMore();
			} else {
				list.hideLoadMore();
			}
		} else {
			list.hideLoadMore();
			if (currpage != 1) {
				String msg = this.getResources().getString(R.string.all_data);
				ToastView.showToast(msg, getActivity());
			}
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1 and clears the flag, so a later error does not
		// roll the counter back.
		currentpageWeekBang = 1;
		loadingMoreWeekBang = false;
		getWeekBangData();
		// Load-more stays hidden until the reply decides whether another page exists.
		weekBangList.hideLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Advances before sending, and updateUI's error cases step it back if this request fails.
		currentpageWeekBang += 1;
		loadingMoreWeekBang = true;
		getWeekBangData();
	}

	private void onLoad() {
		weekBangList.stopLoadMore();
		weekBangList.stopRefresh();
	}
}

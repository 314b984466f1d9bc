/*
 * Shows a paged ranking list of albums loaded through the BaseFragment command channel, and lets
 * the user open an album or start playing its first audio. onRefresh and onLoadMore set
 * currentpage and loadingMore, then send() issues command 587. updateUI takes the reply and hands
 * it to the adapter, with page 1 passed to setList with false and later pages with true. When a
 * load-more request times out or fails, updateUI moves the page back. The single Bundle field b is
 * cleared and refilled for every outgoing command, so each sender must finish with it before the
 * next one starts.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.BangDanDayAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 新晋主播飙升榜
 */
public class NewestAnchorFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener {

	private View mView;
	private TransceiverApplication application;
	private ImageLoader imageLoader;

	private TextView titleLeft;
	private TextView titleRight;
	private TextView titleCenter;

	private XListView listView;
	private BangDanDayAdapter adapter;

	private View notData;// 没有数据

	/**
	 * Page asked for by the last send(); a reply for page 1 goes to setList with false, any later
	 * page with true.
	 */
	private int currentpage = 1;
	/**
	 * True only between onLoadMore and its reply, so the error branches know whether to undo the
	 * page increment.
	 */
	private boolean loadingMore = false;// 加载更多请求未返回
	private ArrayList<Parcelable> result;
	private Bundle b = new Bundle();

	/*************************************** 生命周期 ***************************************/

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_customrecommend, container, false);
		application = TransceiverApplication.getInstance();
		imageLoader = ImageLoader.getIns(getActivity());

		init();

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("NewestAnchorActivity"); // 统计页面
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("NewestAnchorActivity"); // 保持跟onPageStart中的页面名称一致
		MobclickAgent.onPause(getActivity());
	}

	/*************************************** 初始化 ***************************************/

	/**
	 * 初始化
	 */
	private void init() {

		titleLeft = (TextView) mView.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);

		titleRight = (TextView) mView.findViewById(R.id.main_right_button);
		titleRight.setBackgroundResource(R.xml.main_search_btn_click);
		titleRight.setOnClickListener(this);

		titleCenter = (TextView) mView.findViewById(R.id.main_center);
		titleCenter.setText("新晋主播飙升榜");

		listView = (XListView) mView.findViewById(R.id.recommend_list);
		listView.setOnRefreshListener(this);

		adapter = new BangDanDayAdapter(getActivity(), imageLoader);
		// Plays the first audio of the tapped album, so the album must hold at least one audio.
		adapter.setPlayCallBack(new BangDanDayAdapter.PlayCallback() {

			@Override
			public void onClickPlay(AlbumEntity album) {

				AudioEntity topic = album.getAudioList().get(0);

				AudioEntity par = application.getAudioEntity();
				// When the tapped audio is already the current one, a playing track is left alone
				// and a paused one gets command 525 instead of going through mp3Play.
				if (par instanceof AudioEntity && par != null && par.equals(topic)) {

					if (Mp3MediaPlayer.isMP3Playing()) {
						return;
					}

					if (Mp3MediaPlayer.isMP3Pause()) {
						sendCMD(525);
						return;
					}

				}
				application.setAudioList(null);// 每次单曲播放时清空播放列表
				mp3Play(topic, album);
			}
		});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		notData = mView.findViewById(R.id.layout_not_data);
		notData.setVisibility(View.GONE);
		listView.startRefresh();
	}

	/**
	 * Records the audio, and its album when one is given, on the application before sending
	 * command 516 with the audio under the "topic" key.
	 */
	private void mp3Play(AudioEntity topic, AlbumEntity album) {

		application.setAudioEntity(topic);

		if (album != null) {
			TransceiverApplication.getInstance().setTopicAlbum(album);
		}

		b.clear();
		b.putParcelable("topic", topic);
		sendCMD(516, b);
	}

	/*************************************** 接口数据 ***************************************/

	/**
	 * 网络请求
	 */
	private void send() {
		b.clear();
		b.putString("pageIndex", "" + currentpage);
		b.putString("type", "1");
		sendCMD(587, b);
	}

	@Override
	public boolean updateUI(int type, Bundle b) {

		// Runs for every reply type, so the pull-down and load-more indicators stop even after a
		// timeout or network error.
		onLoad();

		switch (type) {

		case 587:// 新晋主播飙升榜
			loadingMore = false;
			result = b.getParcelableArrayList("result");

			// Example: page 1 with 20 items fills the adapter and keeps load-more open; page 3
			// with no items hides load-more and shows the all_data toast; page 1 with no items
			// swaps the list for the empty view.
			if (result != null && result.size() > 0) {
				loadmoreresult(result.size());
				if (currentpage == 1) {
					adapter.setList(result, false);
				} else {
					adapter.setList(result, true);
				}

				notData.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else if (currentpage != 1) {
				loadmoreresult(0);
			} else {
				notData.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			break;

		case 528:// --------------请求超时

			// Undoes the increment from onLoadMore so the next load-more asks for the same page
			// again; a failed page 3 leaves currentpage at 2.
			if (loadingMore) {
				loadingMore = false;
				currentpage--;
			}
			ToastView.showToast(R.string.exception_timeout, getActivity());
			break;

		case 531:// -------------网络异常

			if (loadingMore) {
				loadingMore = false;
				currentpage--;
			}
			ToastView.showToast(R.string.networkerror, getActivity());
			break;

		default:
			break;
		}

		return false;
	}

	/*************************************** UI ***************************************/

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.main_left_button:
			sendCMD(1501);
			break;

		case R.id.main_right_button:
			sendCMD(1504);
			break;

		default:
			break;
		}
	}

	/**
	 * Treats 20 items as a full page: 20 or more keeps the load-more footer, 1 to 19 hides it, and
	 * 0 hides it and, past page 1, tells the user everything is loaded.
	 */
	private void loadmoreresult(int length) {
		if (length > 0) {
			if (length >= 20) {
				listView.showLoadMore();
			} else {
				listView.hideLoadMore();
			}
		} else {
			listView.hideLoadMore();
			if (currentpage != 1) {
				String msg = getResources().getString(R.string.all_data);
				ToastView.showToast(msg, getActivity());
			}
		}
	}

	/*************************************** 回调 ***************************************/

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// 列表首项为下拉刷新头部，故下标减一
		if (adapter.getAlColumns() != null && adapter.getAlColumns().size() > 0
				&& position - 1 >= 0
				&& position - 1 < adapter.getAlColumns().size() && adapter.getAlColumns().get((position - 1)) instanceof AlbumEntity) {

			AlbumEntity album = (AlbumEntity) adapter.getAlColumns().get(position - 1);

			// Both commands carry the album id, and the shared bundle is cleared before each so no
			// key carries over from the other.
			b.clear();
			b.putString("albumId", album.getId() + "");
			sendCMD(1502, b);

			b.clear();
			b.putString("albumId", album.getId() + "");
			sendCMD(544, b);
		}
	}

	@Override
	public void onRefresh() {
		currentpage = 1;
		loadingMore = false;
		send();
		// The footer stays hidden until the page-1 reply decides through loadmoreresult whether
		// more pages exist.
		listView.hideLoadMore();
	}

	@Override
	public void onLoadMore() {
		currentpage++;
		loadingMore = true;
		send();
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

}

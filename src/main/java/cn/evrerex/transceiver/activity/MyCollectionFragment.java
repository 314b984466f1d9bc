/*
 * Shows the user's saved audio items in a pull-to-refresh list hosted in a ViewPager, with tab
 * buttons above it that track the visible page. Requests go out through sendCMD with a numeric
 * command and a shared Bundle, and replies come back into updateUI, which fills the lists and
 * shows toasts. Tapping a row's right image sends a removal command and drops the row locally at
 * once. The isAlbum flag, set when a page is selected, decides which list refresh, load-more and
 * stop-loading calls act on. Page counters are reset to 1 on refresh and incremented on load-more.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CollectionTopicAdapter;
import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.adapter.MyCollectionAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.GetResult;
import cn.evrerex.transceiver.entity.RadioChannel;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.utils.StatusCodeTools;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 我的收藏
 * 
 */
public class MyCollectionFragment extends BaseFragment implements
		OnClickListener, OnItemClickListener, OnRefreshListener {

	/**
	 * One pull-to-refresh list per page: bradCastListView is backed by adapter and albumListView
	 * by albumAdapter; both report to this fragment's onRefresh and onLoadMore.
	 */
	private XListView bradCastListView, albumListView;
	/**
	 * 返回，标题，搜索
	 */
	private TextView titleLeft, titleCenter, titleRight;
	/**
	 * 节目，专辑按钮
	 */
	private Button bradcastBtn, albumBtn;
	/**
	 * 按钮下方指示线条
	 */
	private ImageView bradcastLine, albumLine;
	/**
	 * 返回结果集、当前页、参数
	 */
	private ArrayList<AudioEntity> result, alnumResult;

	/**
	 * Page index for album requests; it stays 0 until onRefresh sets it to 1, and updateUI
	 * compares it with 1 to choose between replacing and appending rows.
	 */
	private int currentpage;
	/**
	 * One Bundle is reused for every outgoing command, so each sender clears it first to avoid
	 * carrying keys from an earlier request.
	 */
	private Bundle b = new Bundle();
	/**
	 * Page index for broadcast requests, which always ask for 20 items per page.
	 */
	private int bradCurrentpage = 1;
	

	private View mView;

    private MyCollectionAdapter adapter;
	private CollectionTopicAdapter albumAdapter;
	/**
	 * 广播专辑容器
	 */
	private View bradCastView, albumView;
	/**
	 * 内容为空时的view，以及固定文本
	 */
	private View notDataBroad, notDataAlbum;

	private TextView tv_desBroad, tv_desAlbum;
	/**
	 * 广播专辑切换容器
	 */

	private ViewPager viewPager;

	/**
	 * Built in addViewPager and handed to GuidePageAdapter; index 0 holds albumView.
	 */
	private ArrayList<View> pageViews = null;
	/**
	 * 是否为专辑
	 */
	private boolean isAlbum = true;
	/**
	 * 布局加载器
	 */
	private LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated without attaching; the container only supplies layout parameters.
		mView = inflater.inflate(R.layout.activity_my_collection, container,
				false);
		// Must be stored before init, which inflates both page views with it.
		this.inflater = inflater;
		// init must run first because change and addViewPager use the views it looks up.
		init();

		change(R.id.search_album);
		addViewPager();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking is started here and ended in onPause, so the two calls stay
		// paired.
		MobclickAgent.onPageStart("MyCollectionActivity");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyCollectionActivity");
		MobclickAgent.onPause(getActivity());
	}

	private void init() {
		titleLeft = (TextView) mView.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleRight = (TextView) mView.findViewById(R.id.main_right_button);
		titleRight.setVisibility(View.INVISIBLE);
		titleCenter = (TextView) mView.findViewById(R.id.main_center);
		titleCenter.setText(getResources().getString(R.string.collection_title));
		viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
		// Both pages come from the same layout and are inflated without a parent; GuidePageAdapter
		// attaches them to the pager.
		bradCastView = inflater.inflate(R.layout.list_view, null);
		albumView = inflater.inflate(R.layout.list_view, null);
		// Each page has its own empty-state layout and description text, which updateUI shows when
		// the first page comes back empty.
		notDataBroad = bradCastView.findViewById(R.id.layout_not_data);
		tv_desBroad = (TextView) bradCastView
				.findViewById(R.id.tv_description);

		notDataAlbum = albumView.findViewById(R.id.layout_not_data);
		tv_desAlbum = (TextView) albumView.findViewById(R.id.tv_description);
		bradCastListView = (XListView) bradCastView
				.findViewById(R.id.program_list);
		bradCastListView.setOnItemClickListener(this);
		bradCastListView.setOnRefreshListener(this);
		adapter = new MyCollectionAdapter(getActivity());

		// Removing a channel sends 518 with its id and ttype "2", then drops the row at once; the
		// 518 reply in updateUI only shows a message and refreshes the list.
		adapter
				.setRoghtImgOnClick(new MyCollectionAdapter.RightImgOnClick() {

					@Override
					public void onClick(boolean isAdd, RadioChannel radio) {

						b.clear();
						b.putString("channelid", radio.getId());
						b.putString("ttype", "2");
						sendCMD(518, b);
						adapter.getAlColumns().remove(radio);
						adapter.notifyDataSetChanged();
					}
				});

		bradCastListView.setAdapter(adapter);

		albumListView = (XListView) albumView.findViewById(R.id.program_list);
		albumListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list position is offset by one from the adapter index, so position - 1 picks the
				// entry. Only AudioEntity items start playback.
				if(albumAdapter.getAlColumns()!=null&&albumAdapter.getAlColumns().size()>0){
				if(albumAdapter.getAlColumns().get(
						position-1) instanceof AudioEntity){
				AudioEntity album = albumAdapter.getAlColumns().get(
						position-1);
				mp3Play(album,albumAdapter.getAlColumns());
				}
				}
			}
			});

		albumListView.setOnRefreshListener(this);

		albumAdapter = new CollectionTopicAdapter(getActivity());

		// Removing an album item sends 542 with its id, then drops the row from the adapter
		// without waiting for the reply.
		albumAdapter
				.setRoghtImgOnClick(new CollectionTopicAdapter.RightImgOnClick() {

					@Override
					public void onClick(boolean isAdd, AudioEntity topic) {

						b.clear();
						// Appending "" turns the id into the String the Bundle key expects.
						b.putString("AudioId", topic.getId()+"");
						sendCMD(542, b);

						albumAdapter.getAlColumns().remove(topic);
						albumAdapter.notifyDataSetChanged();
					}
				});

		albumListView.setAdapter(albumAdapter);

		bradcastLine = (ImageView) mView.findViewById(R.id.search_bradcast_line);
		albumLine = (ImageView) mView.findViewById(R.id.search_album_line);
		bradcastBtn = (Button) mView.findViewById(R.id.search_bradcast);
		bradcastBtn.setOnClickListener(this);
		albumBtn = (Button) mView.findViewById(R.id.search_album);
		albumBtn.setOnClickListener(this);

		// Starts the first load for the album list, which is the default page because isAlbum
		// starts true.
		albumListView.startRefresh();

	}

	// 播放选中的音频
	private void mp3Play(AudioEntity topic,ArrayList<AudioEntity> itemList) {
		// The chosen item and the whole list are stored in the application singleton and the album
		// play id is cleared before the 516 play command is sent with the item as a parcel.
		TransceiverApplication.getInstance().setAudioEntity(topic);
		TransceiverApplication.getInstance().setAudioList(itemList);
		TransceiverApplication.getInstance().setAlbumListPlayAlbumId(null);
		b.clear();
		b.putParcelable("topic", topic);
		sendCMD(516, b);
	}

	private void addViewPager() {
		pageViews = new ArrayList<View>();
		pageViews.add(albumView);
		// Only the album page is put in the pager, so it holds a single page at index 0.
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

	}

	/**
	 * Resets both tabs to transparent, then highlights the chosen one and moves the pager; any
	 * other id leaves both tabs reset.
	 */
	private void change(int id) {
		bradcastLine.setBackgroundResource(R.color.transparent);
		albumLine.setBackgroundResource(R.color.transparent);
		bradcastBtn.setTextColor(getResources().getColor(R.color.transparent));
		albumBtn.setTextColor(getResources().getColor(R.color.transparent));
		bradcastBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
		albumBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
		switch (id) {
		case R.id.search_album:
			albumLine.setBackgroundResource(R.color.search_select_line);
			albumBtn.setTextColor(getResources().getColor(R.color.search_select_line));
			bradcastBtn.setTextColor(getResources().getColor(R.color.gray));
            // The tab that is not selected gets the navigation background in place of its
            // transparent colour.
            bradcastBtn.setBackgroundResource(R.drawable.main_navigation_bg);
			viewPager.setCurrentItem(0);
			break;
		case R.id.search_bradcast:
			bradcastLine.setBackgroundResource(R.color.search_select_line);
			bradcastBtn.setTextColor(getResources().getColor(R.color.search_select_line));
			albumBtn.setTextColor(getResources().getColor(R.color.gray_text));
            albumBtn.setBackgroundResource(R.drawable.main_navigation_bg);
			viewPager.setCurrentItem(1);
			break;
		default:
			break;
		}

	}

	

	

	/**
	 * Sends 508 with the page index and a page size of "20", the same size loadmoreresult uses to
	 * decide whether more pages may follow.
	 */
	private void sendBradcast() {
		b.clear();
		b.putString("pageIndex", "" + bradCurrentpage);
		b.putString("pageSize", "20");
		sendCMD(508, b);

	}
	/**
	 * Sends 554 with only the page index; loadmoreresult still treats 20 or more rows as meaning
	 * another page may exist.
	 */
	private void sendAlbum() {
		b.clear();
		b.putString("pageIndex", currentpage + "");
		sendCMD(554, b);
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {

		// Loading indicators are stopped for every reply, including timeouts and errors, on
		// whichever list isAlbum selects.
		onLoad();
		switch (cmd) {

		case 554:
			// For example, page 1 with 20 rows replaces the list and shows load-more, page 3 with
			// 7 rows appends and hides it, page 3 with none hides it and shows the all-data toast,
			// and page 1 with none shows the empty-state view.
			alnumResult = b.getParcelableArrayList("result");
			if (alnumResult != null && alnumResult.size() > 0) {
				loadmoreresult(alnumResult.size(), albumListView, currentpage);
				if (currentpage == 1)
					albumAdapter.setList(alnumResult, false);
				else
					albumAdapter.setList(alnumResult, true);

				notDataAlbum.setVisibility(View.GONE);
				albumListView.setVisibility(View.VISIBLE);
			}else if (currentpage != 1) {
				loadmoreresult(0, albumListView, currentpage);
			}else{
				notDataAlbum.setVisibility(View.VISIBLE);
				tv_desAlbum.setText(getResources().getString(R.string.me_mycollection));
				albumListView.setVisibility(View.GONE);
			}

			break;
		case 542:

			// Code "0" and any code other than "-1" are turned into text by StatusCodeTools for
			// this command; "-1" shows a fixed failure message; parseInt throws if the code is not
			// numeric.
			Status cancleSubResult = b.getParcelable("status");
			if (cancleSubResult != null) {
				if (cancleSubResult.getCode().equals("0")) {
					String result = StatusCodeTools.stringStates(
							Integer.parseInt(cancleSubResult.getCode()), cmd);
					if (!TextUtils.isEmpty(result))
						ToastView.showToast(result, getActivity());
				} else if (!cancleSubResult.getCode().equals("-1")) {
					String result = StatusCodeTools.stringStates(
							Integer.parseInt(cancleSubResult.getCode()), cmd);
					if (!TextUtils.isEmpty(result))
						ToastView.showToast(result, getActivity());
				} else {
					ToastView.showToast("删除失败", getActivity());
				}
			}
			break;
		case 518:
		     // The first element is cast to GetResult and its message shown; the row was already
		     // removed when the command was sent.
		     ArrayList<Parcelable> list=b.getParcelableArrayList("result");
		     if(list!=null&&list.size()>0){
		    	 GetResult r=(GetResult)list.get(0);
		    	 ToastView.showToast(r.getReturnmsg(), getActivity());
		    	 adapter.notifyDataSetChanged();
		     }
			break;
		// 528 and 531 report a timeout and a network error; neither retries.
		case 528:
			ToastView.showToast(R.string.exception_timeout, getActivity());
			break;
		case 531:
			ToastView.showToast(R.string.networkerror, getActivity());
			break;
		default:
			break;

		}

		// Always returns false, whatever the command.
		return false;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.main_left_button:

			// The back button sends 1501 with no Bundle.
			sendCMD(1501);
			break;
		case R.id.search_album:
			change(R.id.search_album);
			break;
		case R.id.search_bradcast:
			change(R.id.search_bradcast);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		adapter.getCount();
	}

	

	/************************** 下拉刷新************************************/

	@Override
	public void onRefresh() {

		// Refresh restarts the current tab at page 1 and hides load-more until the reply decides
		// again through loadmoreresult.
		if (isAlbum) {
			currentpage = 1;
			albumListView.hideLoadMore();
			sendAlbum();

		} else {
			bradCurrentpage = 1;
			bradCastListView.hideLoadMore();
			sendBradcast();

		}

	}

	@Override
	public void onLoadMore() {
		// Load-more asks for the next page of the current tab; because the page is then above 1,
		// updateUI appends the rows.
		if (isAlbum) {
			currentpage++;
			sendAlbum();
		} else {
			bradCurrentpage++;
			sendBradcast();
		}
	}

	/**
	 * The list stopped depends on isAlbum when the reply arrives, not on which list sent the
	 * request.
	 */
	private void onLoad() {
		if (isAlbum) {
			albumListView.stopRefresh();
			albumListView.stopLoadMore();
		} else {
			bradCastListView.stopRefresh();
			bradCastListView.stopLoadMore();
		}

	}

	/**
	 * A count of 20 or more shows load-more, 1 to 19 hides it, and 0 hides it and shows the
	 * all-data toast unless the page is 1.
	 */
	private void loadmoreresult(int count, XListView listView, int currentpage) {
		if (count > 0) {
			if (count >= 20)
				listView.showLoadMore();
			else
				listView.hideLoadMore();
		} else {
			listView.hideLoadMore();
			if (currentpage != 1) {
				String msg = getResources().getString(R.string.all_data);
				ToastView.showToast(msg, getActivity());
			}
		}
	}

	/**
	 * Keeps the tab styling and isAlbum in step with swipes, and loads a page the first time it is
	 * shown.
	 */
	class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			bradcastLine.setBackgroundResource(R.color.transparent);
			albumLine.setBackgroundResource(R.color.transparent);
			bradcastBtn.setTextColor(getResources().getColor(R.color.transparent));
			albumBtn.setTextColor(getResources().getColor(R.color.transparent));
			bradcastBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			albumBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
			switch (position) {
			case 0:
				// onRefresh, onLoadMore and onLoad read this flag to choose their list.
				isAlbum = true;
				albumLine.setBackgroundResource(R.color.search_select_line);
				albumBtn.setTextColor(getResources().getColor(R.color.search_select_line));
				bradcastBtn.setTextColor(getResources().getColor(R.color.gray_text));
                bradcastBtn.setBackgroundResource(R.drawable.main_navigation_bg);
				// alnumResult stays null until a 554 reply carries a list, so returning to this
				// page reloads it only until then.
				if (alnumResult == null)
					albumListView.startRefresh();

				break;
			case 1:
				isAlbum = false;
				bradcastLine.setBackgroundResource(R.color.search_select_line);
				bradcastBtn.setTextColor(getResources().getColor(R.color.search_select_line));
				albumBtn.setTextColor(getResources().getColor(R.color.gray_text));

                albumBtn.setBackgroundResource(R.drawable.main_navigation_bg);
				if (result == null)
					bradCastListView.startRefresh();

				break;
			default:
				break;
			}

		}

	}

}

/*
 * Shows hot topics in a pull-to-refresh list, one page of 20 at a time. Refresh and load-more set
 * currentPage and send request 687 with the page index and size. The reply comes back to updateUI
 * under the same code. Each Subtopic is converted to a CircleSubtopic, and the list is handed to
 * the adapter as either the first page or a further page. Taps on list items come back through
 * playCallBack, and each one becomes its own command. All outgoing requests share the Bundle b, so
 * every sender clears it before filling it.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CircleFragmentAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.Subtopic;
import cn.evrerex.transceiver.entity.TagInfo;
import cn.evrerex.transceiver.getdata.Mp3MediaPlayer;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.imageload.display.ScrollListViewListener;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;

import java.util.ArrayList;

/**
 * 热门话题
 */
public class HotTopicFragment extends BaseFragment implements View.OnClickListener,
		OnRefreshListener {
	// 加载图片类
	private ImageLoader mImageLoader;
	private TextView titleLeft;
	private TextView titleCenter;
	private XListView xlv_hottopic;
	private View view;
	private CircleFragmentAdapter adapter;
	private TransceiverApplication application;
	/**
	 * Counts from 1. onRefresh resets it, onLoadMore advances it, and updateUI reads it to tell
	 * the first page from later ones.
	 */
	private int currentPage = 1;
	/**
	 * Shared by every request built here. Each sender clears it first so keys from an earlier
	 * command are not carried into the next one.
	 */
	private Bundle b = new Bundle();
	public boolean isPlayLayoutClick = true;
	private int width = 0;
	private int height = 0;
	private View notData;// 暂无数据时界面
	private TextView tv_des;// 文字说明

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_mysubtopic, container, false);
		mImageLoader = ImageLoader.getIns(getActivity());
		application = TransceiverApplication.getInstance();
		// The screen size in pixels goes to the adapter through setScreenWH.
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		width = metric.widthPixels;
		height = metric.heightPixels;
		init();
		return view;
	}

	private void init() {
		titleLeft = (TextView) view.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleCenter = (TextView) view.findViewById(R.id.main_center);
		titleCenter.setText("热门话题");
		xlv_hottopic = (XListView) view.findViewById(R.id.program_list);
		xlv_hottopic.setOnRefreshListener(this);
		xlv_hottopic.setOnScrollListener(new ScrollListViewListener(
				mImageLoader));
		adapter = new CircleFragmentAdapter(getActivity());
		adapter.setScreenWH(width, height);
		adapter.setPlayCakkBack(playCallBack);
		adapter.setImageLoader(mImageLoader);
		adapter.setIsLabelFragment(true);
		xlv_hottopic.setAdapter(adapter);
		// The first load begins here. notData and tv_des are looked up after this call, and
		// updateUI's empty-page branch relies on both of them.
		xlv_hottopic.startRefresh();
		notData = view.findViewById(R.id.layout_not_data);
		tv_des = (TextView) view.findViewById(R.id.tv_description);
	}

	// 请求热门话题分页数据
	private void getHotTopic() {
		b.clear();
		b.putString("pageIndex", currentPage + "");
		// The size sent here, 20, is the same threshold loadmoreresult uses to decide whether
		// another page may exist.
		b.putString("pageSize", "20");
		sendCMD(687, b);
	}

	/**
	 * Receives the adapter's item actions. Each action fills b and sends its command; unhandled
	 * actions have empty bodies.
	 */
	private CircleFragmentAdapter.PlayCallBack playCallBack = new CircleFragmentAdapter.PlayCallBack() {
		@Override
		public void toSpace(String uid) {
			b.clear();
			b.putString("uid", uid);
			sendCMD(1522, b);
		}

		@Override
		public void praiseSubtopic(String circleSubtopicId) {
			praise(circleSubtopicId);
		}

		@Override
		public void praiseAlbum(String audioId) {
		}

		private void praise(String circleSubtopicId) {
			b.clear();
			b.putString("SubTopicId", circleSubtopicId);
			sendCMD(630, b);
		}

		@Override
		public void pauseCircle() {
			sendCMD(701);
		}

		@Override
		public void playCircle(String voice, String bgVoice) {
			b.clear();
			b.putString("circle_voiceurl", voice);
			b.putString("circle_bgvoiceurl", bgVoice);
			sendCMD(700, b);

		}

		@Override
		public void pause() {
			// Pausing sends two separate commands, one after the other.
			sendCMD(502);
			sendCMD(524);
		}

		@Override
		public void play(String albumId, AudioEntity topic) {
			// The same entity as the one stored does nothing if it is playing and resumes with 525
			// if it is paused. In every other case the audio list is cleared, the new entity and
			// album id are stored, and 516 starts playback with the topic.
			AudioEntity par = application.getAudioEntity();
			if (par instanceof AudioEntity && par != null && par.equals(topic)) {
				if (Mp3MediaPlayer.isMP3Playing()) {
					return;
				} else if (Mp3MediaPlayer.isMP3Pause()) {
					// 同一音频处于暂停状态时继续播放
					sendCMD(525);
					return;
				}
			}
			application.setAudioList(null);
			application.setAudioEntity(topic);
			TransceiverApplication.getInstance().setAlbumListPlayAlbumId(
					albumId);
			b.clear();
			b.putParcelable("topic", topic);
			sendCMD(516, b);

		}

		@Override
		public void showSubtopicByTag(TagInfo tagInfo) {
			showDynamicByTag(tagInfo);
		}

		@Override
		public void subscribeAlbum(String albumId) {
		}

		@Override
		public void unSubscribeAlbum(String albumId) {
		}

		@Override
		public void attention(String friendId) {
			addAttention(friendId);
		}

		@Override
		public void attentionAll(String friendIds) {

		}

		private void reportSubtopic(String circleSubtopicId) {
			b.clear();
			b.putString("SubTopicId", circleSubtopicId);
			sendCMD(631, b);
		}

		@Override
		public void toSubtopicDetail(CircleSubtopic circleSubtopic) {
			b.clear();
			b.putParcelable("circleSubtopic", circleSubtopic);
			sendCMD(1525, b);
		}

		@Override
		public void toAlbumDetail(String albumId) {
		}

		private void showDynamicByTag(TagInfo tagInfo) {
			b.clear();
			b.putParcelable("tagInfo", tagInfo);
			sendCMD(1524, b);
		}

		@Override
		public void cancelAttention(String friendId) {
			deleteAttention(friendId);
		}

		@Override
		public void reportDynamic(String circleSubtopicId) {
			reportSubtopic(circleSubtopicId);
		}
	};

	private void addAttention(String uid) {
		b.clear();
		b.putString("friendId", uid);
		sendCMD(608, b);
	}

	private void deleteAttention(String uid) {
		b.clear();
		b.putString("friendId", uid);
		sendCMD(609, b);
	}

	@Override
	public void onRefresh() {
		// A refresh always asks for page 1 and hides load-more until the reply's size decides it
		// again.
		currentPage = 1;
		getHotTopic();
		xlv_hottopic.hideLoadMore();
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request. An empty reply leaves it advanced, and
		// loadmoreresult then hides load-more so no further page is asked for.
		currentPage++;
		getHotTopic();
	}

	private void onLoad() {
		xlv_hottopic.stopLoadMore();
		xlv_hottopic.stopRefresh();
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {
		// Runs for every command, not just page replies, so both the refresh and load-more
		// indicators stop whenever any reply arrives.
		onLoad();
		switch (cmd) {
		case 702:
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		case 608:
			// A status code of "0" is the only result each branch checks for.
			Status statusResult0 = b.getParcelable("status");
			if ("0".equals(statusResult0.getCode())) {

			}
			break;
		case 609:
			Status statusResult1 = b.getParcelable("status");
			if ("0".equals(statusResult1.getCode())) {
				
			}
			break;
		case 687:
			Status status = b.getParcelable("status");
			if ("0".equals(status.getCode())) {
				ArrayList<Parcelable> myResult = b.getParcelableArrayList("result");
				// An empty page skips setList, so items already loaded stay in the adapter. Only an
				// empty first page shows the placeholder, and "load more" is hidden.
				if (myResult == null || myResult.size() <= 0) {
					loadmoreresult(0, xlv_hottopic, currentPage);
					if (currentPage == 1) {
						notData.setVisibility(View.VISIBLE);
						tv_des.setText(getResources().getString(
								R.string.me_mysubtopic));
					}
					break;
				}
				// Every item in the reply is cast to Subtopic and converted before reaching the
				// adapter.
				ArrayList<Parcelable> result = new ArrayList<Parcelable>();
				for (int i = 0; i < myResult.size(); i++) {
					Subtopic subtopic = (Subtopic) myResult.get(i);
					CircleSubtopic circleSubtopic = subtopicToCircleSubtopic(subtopic);
					result.add(circleSubtopic);
				}
				notData.setVisibility(View.GONE);
				loadmoreresult(result.size(), xlv_hottopic, currentPage);
				// Page 1 passes false and later pages pass true, the flag separating a fresh list
				// from a further page.
				if (currentPage == 1) {
					adapter.setList(result, false);
				} else {
					adapter.setList(result, true);
				}
				xlv_hottopic.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * Copies the Subtopic's fields one by one into a new CircleSubtopic. The id becomes the object
	 * id and the type is fixed as "4" for every item.
	 */
	private CircleSubtopic subtopicToCircleSubtopic(Subtopic circleSubtopic) {
		CircleSubtopic circleSubTopic = new CircleSubtopic();
		circleSubTopic.setObjectId(circleSubtopic.getId());
		circleSubTopic.setType("4");
		circleSubTopic.setCover(circleSubtopic.getCoverPic());
		circleSubTopic.setContent(circleSubtopic.getContent());
		circleSubTopic.setVoice(circleSubtopic.getVoice());
		circleSubTopic.setRecordUrl(circleSubtopic.getRecordUrl());
		circleSubTopic.setBackgroundVoiceUrl(circleSubtopic
				.getBackgroundVoiceUrl());
		circleSubTopic.setCreator(circleSubtopic.getCreator());
		circleSubTopic.setCreatornickname(circleSubtopic.getCreatornickname());
		circleSubTopic.setCreatorheadurl(circleSubtopic.getCreatorheadurl());
		circleSubTopic.setSupportcount(circleSubtopic.getSupportcount());
		circleSubTopic.setCommentcount(circleSubtopic.getCommentcount());
		circleSubTopic.setCreatetime(circleSubtopic.getCreatetime());
		circleSubTopic.setPictureList(circleSubtopic.getPictureList());
		circleSubTopic.setTagList(circleSubtopic.getTagList());
		circleSubTopic.setIsAttention(circleSubtopic.getIsAttention());
		circleSubTopic.setImgwidth(circleSubtopic.getImgwidth());
		circleSubTopic.setImgheight(circleSubtopic.getImgheight());
		return circleSubTopic;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button:
			// The back button sends command 1501 rather than finishing the host activity directly.
			sendCMD(1501);
			break;
		default:
			break;
		}
	}

	// 是否显示加载更多按钮
	private void loadmoreresult(int length, XListView listview,
			int currentpage) {
		// A page of 20 or more, such as 20, shows load-more, while 7 items hide it. Zero items on
		// page 3 hide it and show the all-data toast. Zero items on page 1 hide it with no toast,
		// since updateUI shows the empty placeholder instead.
		if (length > 0) {
			if (length >= 20) {
				listview.showLoadMore();
			} else {
				listview.hideLoadMore();
			}
		} else {
			listview.hideLoadMore();
			if (currentpage != 1) {
				String result = getResources().getString(R.string.all_data);
				ToastView.showToast(result, getActivity());
			}
		}
	}
}

/*
 * Fragment showing a school circle: a grid of topic albums above a paged list of topics, plus
 * buttons for signing in, switching school and opening albums. The college id comes from the user
 * parameter or from a chosen school and feeds both requests: command 613 fetches the first three
 * albums and 615 fetches 20 topics per page. Pull-to-refresh resets pageIndex to 1 and load-more
 * increments it. updateUI then replaces or appends topics and shows the no-data view only when
 * both albums and topics are empty. Sign-in state is queried with 646 when the view is created and
 * updated by 614 replies, which swap the button image and block a second sign-in request.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.CircleTopicAdapter;
import cn.evrerex.transceiver.adapter.TopicAlbumAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.CircleTopic;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.School;
import cn.evrerex.transceiver.entity.SignIn;
import cn.evrerex.transceiver.entity.TopicAlbum;
import cn.evrerex.transceiver.entity.UserParameter;
import cn.evrerex.transceiver.utils.LogUtil;
import cn.evrerex.transceiver.utils.UserSession;
import cn.evrerex.transceiver.widget.ToastUtil;
import cn.evrerex.transceiver.widget.XListView;
import cn.evrerex.transceiver.widget.XListViewListener;

import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CircleActivity extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListViewListener {
	private View rootView;
	private XListView topicList;
	private View albumHeader;
	private View footerView;
	private GridView albumGrid;
	private TopicAlbumAdapter albumAdapter;
	private CircleTopicAdapter topicAdapter;
	private ImageView albumMoreButton;
	private ImageView registerButton;
	private TextView circleNameView;
	private ImageView addTopicButton;
	private ImageView switchSchoolButton;
	private ImageView inviteButton;
	private LayoutInflater inflater;
	private ArrayList albumData;
	private View noDataView;
	private Button checkSchoolButton;
	Bundle params = new Bundle();
	/**
	 * 0 until onRefresh sets it to 1; page 1 replaces the topic list in updateUI and any other
	 * page appends to it.
	 */
	private int pageIndex = 0;
	/**
	 * All topics loaded so far across pages; onItemClick indexes into it.
	 */
	public ArrayList topics;
	public ArrayList albums;
	/**
	 * Replaced by the user parameter's college id in onCreateView and later by a chosen school;
	 * while it is empty, loadAlbums and loadTopics show the no-data view instead of sending
	 * requests.
	 */
	private String collegeId = "1960";
	/**
	 * Set from the 646 and 614 replies; while true, the sign-in button only shows a toast.
	 */
	private boolean signedIn = false;
	private TextView descriptionView;
	private UserParameter userParameter;

	/**
	 * Load-more stays on only after a full page of 20, and a shorter page turns it off. An empty
	 * page also turns it off, and past page 1 it tells the user everything is loaded: page 3
	 * returning nothing shows the toast.
	 */
	private void updateLoadState(int resultSize) {
		if (resultSize > 0) {
			if (resultSize >= 20) {
				topicList.enableLoadMore();
			} else {
				topicList.disableLoadMore();
			}
		} else {
			topicList.disableLoadMore();
			if (pageIndex != 1) {
				ToastUtil.show(getResources().getString(R.string.all_data),
						getActivity());
			}

		}
	}

	private void initViews() {
		// Header and footer are inflated apart from the root view and added to the topic list, so
		// the album grid and the action buttons scroll with the topics.
		albumHeader = inflater.inflate(R.layout.circle_head, null);
		footerView = inflater.inflate(R.layout.circle_food, null);
		albumMoreButton = (ImageView) albumHeader
				.findViewById(R.id.topicalbum_grid_more);
		albumMoreButton.setOnClickListener(this);
		registerButton = (ImageView) rootView
				.findViewById(R.id.circle_registration);
		registerButton.setOnClickListener(this);
		circleNameView = (TextView) rootView.findViewById(R.id.circle_name);
		addTopicButton = (ImageView) footerView
				.findViewById(R.id.circle_add_topic);
		addTopicButton.setOnClickListener(this);
		switchSchoolButton = (ImageView) footerView
				.findViewById(R.id.circle_switch_school);
		switchSchoolButton.setOnClickListener(this);
		inviteButton = (ImageView) footerView.findViewById(R.id.circle_invite);
		inviteButton.setOnClickListener(this);
		noDataView = rootView.findViewById(R.id.circle_no_data);
		checkSchoolButton = (Button) rootView
				.findViewById(R.id.circle_nodata_check_school);
		checkSchoolButton.setOnClickListener(this);
		descriptionView = (TextView) rootView
				.findViewById(R.id.tv_description);

		albumGrid = (GridView) albumHeader.findViewById(R.id.topicalbum_grid);
		albumAdapter = new TopicAlbumAdapter(getActivity());
		albumAdapter.setListener(new CircleAlbumListener(this));
		albumGrid.setAdapter(albumAdapter);
		albumGrid.setOnItemClickListener(this);
		topicList = (XListView) rootView.findViewById(R.id.circle_topic_list);
		// Header and footer are added before setAdapter, as older ListView versions require.
		topicList.addHeaderView(albumHeader);
		topicList.addFooterView(footerView);
		topicList.setXListViewListener(this);
		topicList.setOnItemClickListener(this);
		topicAdapter = new CircleTopicAdapter(getActivity());
		topicList.setAdapter(topicAdapter);
	}

	@Override
	public void onRefresh() {
		// Starts again from page 1 and turns load-more off until updateLoadState sees the reply.
		pageIndex = 1;
		loadTopics();
		topicList.disableLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Moves to the next page; the reply is appended in updateUI.
		pageIndex++;
		loadTopics();
	}

	/**
	 * Reads the college id from the application's user parameter without sending a request.
	 */
	public void loadCollegeInfo() {
		userParameter = TransceiverApplication.getInstance()
				.getUserParameter();
		collegeId = userParameter.getCollegeId();
	}

	public void stopRefresh() {
		topicList.startRefresh();
	}

	/**
	 * Requests the first three albums of the current college as command 613.
	 */
	public void loadAlbums() {
		if (TextUtils.isEmpty(collegeId)) {
			noDataView.setVisibility(View.VISIBLE);
			descriptionView.setText(getResources()
					.getString(R.string.nodata_circle));
		} else {
			params.clear();
			params.putString("collegeId", collegeId);
			params.putString("pageSize", "3");
			params.putString("pageIndex", "1");
			sendCMD(613, params);
		}
	}

	/**
	 * Requests page pageIndex of 20 topics as command 615; the page size matches the 20 checked in
	 * updateLoadState.
	 */
	public void loadTopics() {
		if (TextUtils.isEmpty(collegeId)) {
			noDataView.setVisibility(View.VISIBLE);
			descriptionView.setText(getResources()
					.getString(R.string.nodata_circle));
		} else {
			params.clear();
			params.putString("collegeId", collegeId);
			params.putString("pageSize", "20");
			params.putString("pageIndex", pageIndex + "");
			sendCMD(615, params);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 617 is the request code used when opening SearchAllSchoolActivity, and only result code
		// 100 carries a "school" extra to switch to.
		if (requestCode == 617) {
			if (resultCode == 100) {
				School school = data
						.getParcelableExtra("school");
				collegeId = school.getId();
				LogUtil.log("schoolId                    " + collegeId);
				stopRefresh();
				loadAlbums();
			}

		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.circle_registration:
			// Command 614 is sent only while not signed in; afterwards the button just shows a
			// toast.
			if (!signedIn) {
				sendCMD(614);
			} else {
				ToastUtil.show(
						getResources().getString(R.string.circle_qiandao),
						getActivity());
			}
			break;
		case R.id.circle_nodata_check_school:
		// The no-data button and the footer's switch button both open the school search for a
		// result.
		case R.id.circle_switch_school:
			intent = new Intent();
			intent.setClass(getActivity(), SearchAllSchoolActivity.class);
			startActivityForResult(intent, 617);
			break;
		case R.id.topicalbum_grid_more:
			intent = new Intent();
			intent.setClass(getActivity(), CircleTopicAlbumActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_circle_layout, null);
		this.inflater = inflater;
		initViews();
		// userParameter may already have been set by loadCollegeInfo; otherwise it is read here
		// before its college id is taken.
		if (userParameter == null) {
			userParameter = TransceiverApplication.getInstance()
					.getUserParameter();
		}
		collegeId = userParameter.getCollegeId();
		// Asks for the sign-in state; the 646 reply sets signedIn and the button image.
		sendCMD(646);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Clicks from the album grid and from the topic list share this listener and are told
		// apart by view id.
		if (adapterView.getId() == albumGrid.getId()) {
			TopicAlbum album = (TopicAlbum) albumAdapter.getData().get(position);
			// -1 is the extra tile appended in the 613 reply; it opens the full album list instead
			// of one album.
			if (album.getAlbumid().equals("-1")) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CircleTopicAlbumActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AlbumDatelActivity.class);
				intent.putExtra("albumId", album.getAlbumid());
				startActivity(intent);
				// Besides opening the detail page, a grid click sends command 544 with the album
				// id; the listener's onPlay path does not.
				params.clear();
				params.putString("albumId", album.getAlbumid());
				sendCMD(544, params);
			}
		} else {
			// Positions 0 and 1 come before the first topic, so position 2 maps to topics index 0;
			// positions at or beyond 2 + topics.size() are ignored.
			if (position > 1 && ((position - 2) < topics.size())) {
				Intent intent = new Intent(getActivity(),
						SchoolSubTopicsActivity.class);
				intent.putExtra("circleTopic",
						(CircleTopic) topics.get(position - 2));
				intent.putExtra("schoolId", collegeId);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CircleActivity"); // 统计页面
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CircleActivity");
	}

	@Override
	public boolean updateUI(int cmd, Bundle datas) {
		Status getResult;
		switch (cmd) {
		case 615:
			// Both indicators are stopped because the reply may answer either a refresh or a
			// load-more.
			topicList.stopRefresh();
			topicList.stopLoadMore();
			ArrayList pageTopics = datas.getParcelableArrayList("result");
			// Page 1, or a first reply with no list yet, starts a new accumulated list; later
			// pages add to it.
			if (pageIndex == 1 || topics == null) {
				topics = new ArrayList();
			}
			if (pageTopics != null) {
				topics.addAll(pageTopics);
			}
			if (pageTopics != null && pageTopics.size() > 0) {
				CircleTopic firstTopic = (CircleTopic) pageTopics.get(0);
				// The circle name is taken from the first topic of each non-empty page.
				circleNameView.setText(firstTopic.getCirclename());
				updateLoadState(pageTopics.size());
				if (pageIndex == 1) {
					// false replaces the adapter's items on page 1, and true appends later pages.
					topicAdapter.setList(pageTopics, false);
				} else {
					topicAdapter.setList(pageTopics, true);
				}
			} else {
				updateLoadState(0);
				if (pageIndex == 1) {
					topicAdapter.clear();
				}
			}
			// The no-data view appears only when neither topics nor albums are loaded; either one
			// hides it.
			if ((topics == null || topics.size() <= 0)
					&& (albumData == null || albumData.size() <= 0)) {
				noDataView.setVisibility(View.VISIBLE);
				descriptionView.setText(getResources()
						.getString(R.string.nodata_circle));
			} else {
				noDataView.setVisibility(View.GONE);
			}
			break;
		case 613:
			albumData = datas.getParcelableArrayList("result");
			if (albumData != null && albumData.size() > 0) {
				// A placeholder album with id -1 is added after the real ones, so 3 albums show as
				// 4 tiles, and onItemClick opens the album list for that tile.
				TopicAlbum topicalbum = new TopicAlbum();
				topicalbum.setAlbumid("-1");
				albumData.add(topicalbum);
				albumAdapter.setData(albumData, true);
			} else {
				albumAdapter.clear();
			}

			if ((albumData == null || albumData.size() <= 0)
					&& (topics == null || topics.size() <= 0)) {
				noDataView.setVisibility(View.VISIBLE);
				descriptionView.setText(getResources()
						.getString(R.string.nodata_circle));
			} else {
				noDataView.setVisibility(View.GONE);
			}
			break;
		case 614:
			ArrayList<Parcelable> result = datas.getParcelableArrayList("result");
			if (result != null && result.size() > 0) {
				if (result.get(0) instanceof Status) {
					getResult = (Status) result.get(0);
					ToastUtil.show(getResult.getDescription(),
							getActivity());
					// Either way the description is shown; code "0" marks the user signed in and
					// swaps the button image, while any other code keeps sign-in possible.
					if (getResult.getCode().equals("0")) {
						registerButton
								.setBackgroundResource(R.drawable.circle_no_qiandao);
						signedIn = true;
					} else {
						registerButton
								.setBackgroundResource(R.drawable.circle_qiandao);
						signedIn = false;
					}
				}
			}
			break;
		case 531:
			ToastUtil.show(R.string.networkerror, getActivity());
			break;
		case 528:
			ToastUtil.show(R.string.exception_timeout, getActivity());
			break;
		case 646:
			result = datas.getParcelableArrayList("result");
			if (result != null && result.size() > 0) {
				if (result.get(0) instanceof SignIn) {
					// Only the string "true" counts as signed in.
					if ((((SignIn) result.get(0)).getValue()).equals("true")) {
						registerButton
								.setBackgroundResource(R.drawable.circle_no_qiandao);
						signedIn = true;
					} else {
						registerButton
								.setBackgroundResource(R.drawable.circle_qiandao);
						signedIn = false;
					}
				}
			}
			break;
		case 622:
			// A 622 reply delivers a school that becomes the current college, after which the
			// albums are requested again.
			School school = datas.getParcelable("result");
			collegeId = school.getId();
			LogUtil.log("schoolId                    " + collegeId);
			stopRefresh();
			loadAlbums();
			// When the stored user parameter has no college yet, the received id is sent as
			// command 639, reusing the reply bundle after clearing it.
			if (TextUtils.isEmpty(TransceiverApplication.getInstance()
					.getUserParameter().getCollegeId())) {
				datas.clear();
				datas.putString("collegeId", collegeId);
				sendCMD(639, datas);
			}
			break;
		case 639:
			// On a 639 reply only the college id is saved; the three other fields are passed as
			// empty strings.
			UserSession.getInstance(getActivity()).saveUserInfo(
					"",
					"",
					"", collegeId);
			break;
		}
		return false;
	}

	/**
	 * 专辑格子上的播放：打开该专辑的详情
	 */
	static class CircleAlbumListener implements TopicAlbumAdapter.AlbumListener {
		private CircleActivity fragment;

		CircleAlbumListener(CircleActivity fragment) {
			this.fragment = fragment;
		}

		/**
		 * Opens the album detail page with the album id; unlike a grid click, it sends no 544
		 * command.
		 */
		@Override
		public void onPlay(TopicAlbum album) {
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(), AlbumDatelActivity.class);
			intent.putExtra("albumId", album.getAlbumid());
			fragment.startActivity(intent);
		}
	}

}

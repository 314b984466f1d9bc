/*
 * Shows the user's topics in two swipeable tabs. The "released" tab pages through topics fetched
 * with command 616, and the "draft" tab shows drafts deserialized from the "releaseInfo"
 * preferences. Tab buttons and ViewPager swipes keep the underline and button colours in step, and
 * `isReleased` decides which list pull-to-refresh and load-more act on. Outgoing requests go
 * through `sendCMD` using the shared Bundle `b`, and results come back through `updateUI`.
 * Long-press dialogs record the chosen topic or draft index in a field that the later dialog click
 * reads.
 */
package cn.evrerex.transceiver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.GuidePageAdapter;
import cn.evrerex.transceiver.adapter.MySubtopicAdapter;
import cn.evrerex.transceiver.adapter.ReleaseDraftAdapter;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.entity.SharedReleaseInfo;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.TagInfo;
import cn.evrerex.transceiver.utils.ThirdPartyShare;
import cn.evrerex.transceiver.utils.Utils;
import cn.evrerex.transceiver.widget.AlertDialog;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/** 我的话题fragment（已发布 / 草稿） */
public class MyTopicFragment extends BaseFragment implements OnClickListener, OnItemClickListener, OnRefreshListener {
	private LayoutInflater inflater;
	private View mView, releasedView, draftView, notDataReleased, notDataDraft;
	private XListView releasedListView, draftListView;
	/**
	 * Reused for every outgoing command, so each sender clears it first. Otherwise keys left over
	 * from an earlier command would be sent along.
	 */
	private Bundle b = new Bundle();
	private ImageLoader mImageLoader;
	/**
	 * `releasedCurrentpage` is the 1-based page index for the released list. It is reset to 1 on
	 * refresh and after a delete, and incremented on load-more. `position` holds the draft index
	 * chosen by the last long-press.
	 */
	private int releasedCurrentpage = 1, width = 0, position = 0;
	private MySubtopicAdapter myTopicAdapter;
	private ReleaseDraftAdapter draftAdapter;
	private ViewPager viewPager;
	private ArrayList<View> pageViews = null;
	private TextView titleLeft, titleRight, titleCenter, tv_desReleased, tv_desDraft;
	private Button releasedBtn, draftBtn;
	private ImageView releasedLine, draftLine;
	private ArrayList<SharedReleaseInfo> draftResult;
	/**
	 * The most recent page received for the released tab, or null before the first success. While
	 * it is null, selecting the released tab starts a refresh.
	 */
	private ArrayList<Parcelable> result;
	/**
	 * True while page 0 is showing. Only `onPageSelected` changes it, and it routes `onRefresh`,
	 * `onLoadMore` and `onLoad` to the matching list.
	 */
	private boolean isReleased = true;
	private String uid = "";
	private AlertDialog dialog;
	/**
	 * The topic from the last long-press. The share and delete dialog actions read it, so it must
	 * be set before `chooseOperate` opens the dialog.
	 */
	private CircleSubtopic circleSubtopic;
	private SharedPreferences releaseInfoSp;
	/**
	 * Callbacks from the topic adapter's rows. Each one translates a row action into a command
	 * number plus Bundle extras for `sendCMD`, or into a local dialog.
	 */
	private MySubtopicAdapter.PlayCallBack playCallBack = new MySubtopicAdapter.PlayCallBack() {
		@Override
		public void showSubtopicByTag(TagInfo tag) {
			showDynamicByTag(tag);
			
		}

		@Override
		public void praiseSubtopic(String subtopicId) {
			praise(subtopicId);
		}

		@Override
		public void praiseAlbum(String albumId) {
			praiseAlbumRequest(albumId);
			
		}

		@Override
		public void playCircle(String voiceUrl, String bgUrl) {
			b.clear();
			b.putString("circle_voiceurl", voiceUrl);
			b.putString("circle_bgvoiceurl", bgUrl);
			sendCMD(700, b);
		}

		@Override
		public void pause() {
			// Sends two commands in a row, 502 then 524, with no extras.
			sendCMD(502);
			sendCMD(524);
		}

		@Override
		public void toSpace(String uid) {
			b.clear();
			b.putString("uid", uid);
			sendCMD(1522, b);
			
		}

		@Override
		public void pauseCircle() {
			sendCMD(701);
			
		}

		@Override
		public void toSubtopicDetail(CircleSubtopic subtopic) {
			b.clear();
			b.putParcelable("circleSubtopic", subtopic);
			sendCMD(1525, b);
			
		}

		@Override
		public void toAlbumDetail(String albumId) {
			b.clear();
			// `String.valueOf` turns a null id into the text "null" rather than failing. The same
			// id is sent twice, with 1502 and then 544, refilling `b` after the clear.
			b.putString("albumId", new StringBuilder(String.valueOf(albumId)).toString());
			sendCMD(1502,b);
			b.clear();
			b.putString("albumId", new StringBuilder(String.valueOf(albumId)).toString());
			sendCMD(544,b);
		}

		@Override
		public void longClick(CircleSubtopic subtopic) {
			circleSubtopic = subtopic;
			chooseOperate();
			
		}
	};

	/**
	 * The setup order matters. The screen width is read before `init` because the topic adapter is
	 * given it there. `init` creates the two page views before `addViewPager` puts them in the
	 * pager. `change` runs last because it styles buttons that `init` looked up.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_mytopic, container, false);
		this.inflater = inflater;
		mImageLoader = ImageLoader.getIns(getActivity());
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		// Requires a "uid" argument. If `getArguments` returns null, this line throws.
		uid = getArguments().getString("uid");
		releaseInfoSp = getActivity().getSharedPreferences("releaseInfo", Context.MODE_PRIVATE);
		init();
		addViewPager();
		change(R.id.btn_released);
		return mView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported in pairs with the same page name in `onResume` and
		// `onPause`.
		MobclickAgent.onPageStart("MyTopicFragment");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyTopicFragment");
		MobclickAgent.onPause(getActivity());
		
	}

	private void init() {
		titleLeft = (TextView) mView.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleRight = (TextView) mView.findViewById(R.id.main_right_button);
		titleRight.setVisibility(View.INVISIBLE);
		titleCenter = (TextView) mView.findViewById(R.id.main_center);
		titleCenter.setText(getResources().getString(R.string.topic));
		
		viewPager = (ViewPager) mView.findViewById(R.id.view_pager);
		// Both tabs inflate the same `topic_list_view` layout, so every `findViewById` below must
		// be called on the right root view to tell the two lists apart.
		releasedView = inflater.inflate(R.layout.topic_list_view, null);
		draftView = inflater.inflate(R.layout.topic_list_view, null);
		notDataReleased = releasedView.findViewById(R.id.layout_not_data);
		tv_desReleased = (TextView) releasedView.findViewById(R.id.tv_description);
		notDataDraft = draftView.findViewById(R.id.layout_not_data);
		tv_desDraft = (TextView) draftView.findViewById(R.id.tv_description);
		releasedListView = (XListView) releasedView.findViewById(R.id.program_list);
		releasedListView.setOnItemClickListener(this);
		releasedListView.setOnRefreshListener(this);
		myTopicAdapter = new MySubtopicAdapter(getActivity());
		myTopicAdapter.setScreenWidth(width);
		myTopicAdapter.setPlayCakkBack(playCallBack);
		myTopicAdapter.setImageLoader(mImageLoader);
		releasedListView.setAdapter(myTopicAdapter);
		draftListView = (XListView) draftView.findViewById(R.id.program_list);
		draftListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is treated as a non-data row. Data rows are shifted down by one, so
				// row 1 opens the draft at index 0 of the saved list.
				if (position > 0) {
					Intent intent = new Intent(getActivity(), SubtopicReleaseActivity.class);
					intent.putExtra("flag", MainActivity.TEXT_FLAG);
					intent.putExtra("sharedPosition", position - 1);
					startActivity(intent);
				}
			}
		});
		draftListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position > 0) {
					// Stores the index in the field and not the parameter. The delete buttons in
					// the dialog read it later, in `onClick`.
					MyTopicFragment.this.position = position - 1;
					deleteDraft();
				}
				// Returning true consumes the long-press, even on position 0, so a normal click
				// does not also fire.
				return true;
			}
		});
		draftListView.setOnRefreshListener(this);
		draftAdapter = new ReleaseDraftAdapter(getActivity());
		draftListView.setAdapter(draftAdapter);
		releasedLine = (ImageView) mView.findViewById(R.id.released_line);
		draftLine = (ImageView) mView.findViewById(R.id.draft_line);
		releasedBtn = (Button) mView.findViewById(R.id.btn_released);
		releasedBtn.setOnClickListener(this);
		draftBtn = (Button) mView.findViewById(R.id.btn_draft);
		draftBtn.setOnClickListener(this);
	}

	private void addViewPager() {
		pageViews = new ArrayList<View>();
		pageViews.add(releasedView);
		pageViews.add(draftView);
		viewPager.setAdapter(new GuidePageAdapter(pageViews));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	/**
	 * Clears both tabs' styling, then highlights the chosen one and moves the pager. Unlike
	 * `onPageSelected`, it does not set `isReleased`; that happens only when the pager reports a
	 * page change.
	 */
	private void change(int viewId) {
		releasedLine.setBackgroundResource(R.color.transparent);
		draftLine.setBackgroundResource(R.color.transparent);
		releasedBtn.setTextColor(getResources().getColor(R.color.transparent));
		draftBtn.setTextColor(getResources().getColor(R.color.transparent));
		switch (viewId) {
			case R.id.btn_released:
				releasedLine.setBackgroundResource(R.color.search_select_line);
				releasedBtn.setTextColor(getResources().getColor(R.color.search_select_line));
				draftBtn.setTextColor(getResources().getColor(R.color.gray_text));
				// Only refreshes when no released page has been received yet, so switching back to
				// the tab keeps the loaded list.
				if(result == null)
				releasedListView.startRefresh();
				viewPager.setCurrentItem(0);
				break;
			case R.id.btn_draft:
				draftLine.setBackgroundResource(R.color.search_select_line);
				draftBtn.setTextColor(getResources().getColor(R.color.search_select_line));
				releasedBtn.setTextColor(getResources().getColor(R.color.gray_text));
				viewPager.setCurrentItem(1);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Long-press menu for a released topic. Its share and delete rows are handled in `onClick` and
	 * act on `circleSubtopic`.
	 */
	private void chooseOperate(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.share_delete_layout, null);
		View share = view.findViewById(R.id.share_Layout);
		View delete = view.findViewById(R.id.delete_Layout);
		share.setOnClickListener(this);
		delete.setOnClickListener(this);
		dialog = new AlertDialog(getActivity());
		dialog.setContextView(view);
		dialog.show();
	}
	
	private void deleteDraft(){
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.delete_draft, null);
		View delete = view.findViewById(R.id.delete_draft);
		View deleteAll = view.findViewById(R.id.deleteall_draft);
		delete.setOnClickListener(this);
		deleteAll.setOnClickListener(this);
		// Replaces `dialog` with a new instance. `onClick` only dismisses the one stored last.
		dialog = new AlertDialog(getActivity());
		dialog.setContextView(view);
		dialog.show();
	}

	/**按标签显示话题*/
	private void showDynamicByTag(TagInfo tag) {
		b.clear();
		b.putParcelable("tagInfo", tag);
		sendCMD(1524, b);
	}

	/**点赞*/
	private void praise(String subtopicId) {
		b.clear();
		b.putString("SubTopicId", subtopicId);
		sendCMD(630, b);
	}
	
	/**点赞*/
	private void praiseAlbumRequest(String albumId) {
		b.clear();
		b.putString("AudioId", albumId);
		sendCMD(592, b);
	}
	
	/**删除话题*/
	private void deleteSubtopic() {
		b.clear();
		// Uses the topic recorded by the last long-press. The reply comes back as case 648 in
		// `updateUI`.
		b.putString("subtopicId", circleSubtopic.getObjectId());
		sendCMD(648, b);
	}

	/**获取话题列表*/
	private void getReleasedData() {
		b.clear();
		// Requests 20 items per page. `loadmoreresult` uses the same 20 as its threshold to decide
		// whether another page may exist.
		b.putString("pageIndex", new StringBuilder(String.valueOf(releasedCurrentpage)).toString());
		b.putString("pageSize", "20");
		b.putString("userid", uid);
		b.putString("Sort", "1");
		sendCMD(616, b);
	}

	private void getDraftData() {
		// Drafts are stored as one serialized string under "releaseInfos". A missing key reads as
		// empty, which gives the "no draft" toast.
		String releaseInfosStr = releaseInfoSp.getString("releaseInfos", "");
		// Stops the spinner before any early exit, so the list never stays in its refreshing
		// state.
		onLoad();
		if (!TextUtils.isEmpty(releaseInfosStr)) {
			// Unchecked cast of whatever `Utils.stringToObject` returns. When the string is empty,
			// `draftResult` is left as it was, which may be null. In that case selecting the draft
			// tab starts another refresh.
			draftResult = (ArrayList<SharedReleaseInfo>) Utils.stringToObject(releaseInfosStr);
			if (draftResult != null && draftResult.size() > 0) {
				notDataDraft.setVisibility(View.GONE);
				draftAdapter.setList(draftResult, false);
				draftListView.setVisibility(View.VISIBLE);
			} else {
				notDataDraft.setVisibility(View.VISIBLE);
				tv_desDraft.setText(getResources().getString(R.string.me_mysubtopic));
			}
		}else{
			ToastView.showToast(R.string.nodraft, getActivity());
		}
	}

	public boolean updateUI(int cmd, Bundle bundle) {
		// Stops the refresh and load-more spinners of whichever tab is current, and of the released
		// list, when the response arrives.
		onLoad();
		if (releasedListView != null) {
			releasedListView.stopRefresh();
			releasedListView.stopLoadMore();
		}
		switch (cmd) {
			case 616:
				// Only status code "0" is handled. Any other code for 616 leaves the list
				// unchanged with no message.
				Status status = bundle.getParcelable("status");
				if("0".equals(status.getCode())){
					result = bundle.getParcelableArrayList("result");
					if(result!=null && result.size() > 0){
						notDataReleased.setVisibility(View.GONE);
						loadmoreresult(result.size(), releasedListView, releasedCurrentpage);
						// The first page calls `setList` with false and later pages with true, so
						// the adapter receives each later page under the other flag.
						if (releasedCurrentpage == 1) {
							myTopicAdapter.setList(result, false);
						} else {
							myTopicAdapter.setList(result, true);
						}
						releasedListView.setVisibility(View.VISIBLE);
						myTopicAdapter.notifyDataSetChanged();
					}else{
						// An empty page turns load-more off. The empty-state view appears only for
						// page 1; on later pages `loadmoreresult` shows the "all data" toast
						// instead.
						loadmoreresult(0, releasedListView, releasedCurrentpage);
						if (releasedCurrentpage == 1) {
							notDataReleased.setVisibility(View.VISIBLE);
							tv_desReleased.setText(getResources().getString(R.string.me_mysubtopic));
						}
					}
				}
				break;
			case 698:
				if(myTopicAdapter != null){
					myTopicAdapter.notifyDataSetChanged();
				}
				break;
			case 648:
				Status status2 = bundle.getParcelable("status");
				if("0".equals(status2.getCode())){
					ToastView.showToast(R.string.delete_subtopic_success, getActivity());
					// After a successful delete, the list is reloaded from page 1 so the removed
					// topic disappears.
					releasedCurrentpage = 1;
					getReleasedData();
				}else{
					ToastView.showToast(R.string.delete_subtopic_fail, getActivity());
				}
				break;
		}
		return true;
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_left_button:
				sendCMD(1501);
				break;
			case R.id.delete_draft:
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				// Removes the draft at the long-pressed index and writes the whole list back to
				// preferences. It relies on `draftResult` having been loaded, and `commit` writes
				// synchronously.
				draftResult.remove(position);
				Editor editor = releaseInfoSp.edit();
				editor.putString("releaseInfos", Utils.objectToString(draftResult));
				editor.commit();
				draftAdapter.notifyDataSetChanged();
				break;
			case R.id.deleteall_draft:
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				// Clears the list in place and saves the empty list. The adapter is then notified
				// of the change.
				draftResult.clear();
				Editor editor2 = releaseInfoSp.edit();
				editor2.putString("releaseInfos", Utils.objectToString(draftResult));
				editor2.commit();
				draftAdapter.notifyDataSetChanged();
				break;
			case R.id.btn_released:
				change(R.id.btn_released);
				break;
			case R.id.btn_draft:
				change(R.id.btn_draft);
				break;
			case R.id.share_Layout:
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				ShareData shareData = new ShareData();
				shareData.setTitle(circleSubtopic.getTitle());
				shareData.setContent(circleSubtopic.getContent());
				// Only the first picture's 180x180 URL is shared. A topic with no pictures is
				// shared without one.
				if(circleSubtopic.getPictureList() !=null && circleSubtopic.getPictureList().size() > 0){
					shareData.setPicture(circleSubtopic.getPictureList().get(0).getUrl180x180());
				}
				shareData.setPlayUrl(circleSubtopic.getVoice());
				ThirdPartyShare fhareMenu = new ThirdPartyShare();
				fhareMenu.share(circleSubtopic.getCreatornickname(), shareData, getActivity(),647);
				break;
			case R.id.delete_Layout:
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				deleteSubtopic();
				break;
		}
	}

	class GuidePageChangeListener implements OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		/**
		 * Runs when the pager's selected page changes, whether from a swipe or from `change`
		 * calling `setCurrentItem`. It repeats the tab styling and also sets `isReleased`. Each
		 * tab refreshes only if its data has never been loaded.
		 */
		public void onPageSelected(int position) {
			releasedLine.setBackgroundResource(R.color.transparent);
			draftLine.setBackgroundResource(R.color.transparent);
			releasedBtn.setTextColor(getResources().getColor(R.color.transparent));
			draftBtn.setTextColor(getResources().getColor(R.color.transparent));
			switch (position) {
				case 0:
					isReleased = true;
					releasedLine.setBackgroundResource(R.color.search_select_line);
					releasedBtn.setTextColor(getResources().getColor(R.color.search_select_line));
					draftBtn.setTextColor(getResources().getColor(R.color.gray_text));
					if(result == null)
						releasedListView.startRefresh();
					break;
				case 1:
					isReleased = false;
					draftLine.setBackgroundResource(R.color.search_select_line);
					draftBtn.setTextColor(getResources().getColor(R.color.search_select_line));
					releasedBtn.setTextColor(getResources().getColor(R.color.gray_text));
					if(draftResult == null)
						draftListView.startRefresh();
					break;
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

	/**
	 * Resetting the page to 1 before fetching makes `updateUI` treat the reply as the first page.
	 */
	public void onRefresh() {
		if (isReleased) {
			releasedCurrentpage = 1;
			releasedListView.hideLoadMore();
			getReleasedData();
		} else {
			draftListView.hideLoadMore();
			getDraftData();
		}
	}

	public void onLoadMore() {
		if (isReleased) {
			releasedCurrentpage++;
			getReleasedData();
		} else {
			// Drafts have no paging, so load-more just reloads the whole draft list.
			getDraftData();
		}
	}

	private void onLoad() {
		if (isReleased) {
			if (releasedListView != null) {
				releasedListView.stopRefresh();
				releasedListView.stopLoadMore();
			}
		} else {
			if (draftListView != null) {
				draftListView.stopRefresh();
				draftListView.stopLoadMore();
			}
		}
	}

	/**
	 * Decides load-more from the size of the returned page. For example, 20 items shows load-more
	 * and 7 hides it. 0 items on page 3 hides it and shows the "all data" toast, while 0 items on
	 * page 1 shows no toast.
	 */
	private void loadmoreresult(int size, XListView list, int pageIndex) {
		if (size > 0) {
			if (size >= 20) {
				list.showLoadMore();
			} else {
				list.hideLoadMore();
			}
		} else {
			list.hideLoadMore();
			if (pageIndex != 1) {
				ToastView.showToast(getResources().getString(R.string.all_data), getActivity());
			}
		}
	}

}

/*
 * Shows one user's subtopics in a paged pull-to-refresh list and turns the adapter's row actions
 * into command codes sent through sendCMD. Every outgoing request reuses one Bundle field, which
 * is cleared before each use. updateUI reacts to codes 616, 698 and 648: it stops the list's
 * loading indicators, passes page data to the adapter and toggles the empty view. A long press
 * remembers the pressed subtopic and opens a share/delete dialog, and that dialog's clicks read
 * the remembered subtopic. currentPage is the paging state shared by onRefresh, onLoadMore and
 * updateUI.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.MySubtopicAdapter;
import cn.evrerex.transceiver.entity.CircleSubtopic;
import cn.evrerex.transceiver.entity.ShareData;
import cn.evrerex.transceiver.entity.Status;
import cn.evrerex.transceiver.entity.TagInfo;
import cn.evrerex.transceiver.utils.ThirdPartyShare;
import cn.evrerex.transceiver.widget.AlertDialog;
import cn.evrerex.transceiver.widget.ToastView;

import com.app.imageload.display.ImageLoader;
import com.app.imageload.display.ScrollListViewListener;
import com.app.pullrefresh.OnRefreshListener;
import com.app.pullrefresh.XListView;
import com.brasavel.base.BaseFragment;

import java.util.ArrayList;

public class MySubtopicFragment extends BaseFragment implements View.OnClickListener , OnRefreshListener{

	private View view;
	private TextView titleLeft;
	private TextView titleCenter;
	private XListView xlv_mysubtopic;
	private MySubtopicAdapter adapter;
	
	/**
	 * This is the 1-based page index sent as pageIndex. It is reset to 1 by a refresh and by a
	 * successful delete, raised by load more, and stepped back when a later page comes back empty.
	 */
	private int currentPage = 1;
	
	/**
	 * One Bundle is shared by every outgoing request. Each sender clears it first so that keys
	 * from an earlier request never ride along with the next one.
	 */
	private Bundle b = new Bundle();
	public boolean isPlayLayoutClick = true;
	
	private String uid = "";

	/**
	 * Screen width in pixels, read in onCreateView before init so that init can hand it to the
	 * adapter.
	 */
	private int width = 0;
	
	private ImageLoader mImageLoader;
	private View notData;
	private TextView tv_des;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mysubtopic, container,false);
		
		// The arguments must carry "uid". It is sent as userid in every page request.
		uid = getArguments().getString("uid");
		mImageLoader = ImageLoader.getIns(getActivity());

		DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        width = metric.widthPixels;
		
		// init runs only after uid, the image loader and the width are set, because it passes the
		// loader and the width straight to the adapter.
		init();
		
		return view;
	}
	
	
	private void init() {
		titleLeft = (TextView) view.findViewById(R.id.main_left_button);
		titleLeft.setBackgroundResource(R.xml.main_back_click);
		titleLeft.setOnClickListener(this);
		titleCenter = (TextView) view.findViewById(R.id.main_center);
		titleCenter.setText("我的帖子");
		xlv_mysubtopic = (XListView) view.findViewById(R.id.program_list);
		xlv_mysubtopic.setOnRefreshListener(this);
		xlv_mysubtopic.setOnScrollListener(new ScrollListViewListener(mImageLoader));
		adapter = new MySubtopicAdapter(getActivity());
		adapter.setScreenWidth(width);
		adapter.setPlayCakkBack(playCallBack);
		adapter.setImageLoader(mImageLoader);
		xlv_mysubtopic.setAdapter(adapter);
		xlv_mysubtopic.startRefresh();
		
		notData = view.findViewById(R.id.layout_not_data);
		tv_des = (TextView) view.findViewById(R.id.tv_description);
	}

	
	/**
	 * Each row action becomes a sendCMD with its own code. longClick is the only one handled
	 * inside this fragment.
	 */
	private MySubtopicAdapter.PlayCallBack playCallBack = new MySubtopicAdapter.PlayCallBack() {
		
		@Override
		public void toSpace(String uid) {
			b.clear();
			b.putString("uid", uid);
			sendCMD(1522, b);
		}
		
		@Override
		public void toSubtopicDetail(CircleSubtopic circleSubtopic) {
			b.clear();
			b.putParcelable("circleSubtopic", circleSubtopic);
			sendCMD(1525, b);
		}
		
		@Override
		public void toAlbumDetail(String albumId) {
			b.clear();
			// Two commands go out with the same albumId, and clearing in between leaves only that
			// key in each. A null albumId becomes the text "null" here.
			b.putString("albumId", albumId+"");
			sendCMD(1502, b);
			
			b.clear();
			b.putString("albumId", albumId+"");
			sendCMD(544, b);

		}
		
		@Override
		public void showSubtopicByTag(TagInfo tagInfo) {
			showDynamicByTag(tagInfo);
		}
		
		@Override
		public void praiseSubtopic(String circleSubtopicId) {
			praise(circleSubtopicId);
		}
		
		@Override
		public void praiseAlbum(String audioId) {
			praiseAlbumRequest(audioId);
		}
		
		@Override
		public void playCircle(String voice,String bgVoice) {
			b.clear();
			b.putString("circle_voiceurl", voice);
			b.putString("circle_bgvoiceurl", bgVoice);
			sendCMD(700, b);
		}
		
		@Override
		public void pause() {
			// Pausing sends two codes, 502 and then 524, without a bundle.
			sendCMD(502);
			sendCMD(524);
		}
		
		@Override
		public void pauseCircle() {
			sendCMD(701);
		}
		
		@Override
		public void longClick(CircleSubtopic circleSubtopic) {
			// The subtopic is stored before the dialog opens because the dialog's share and delete
			// handlers read this field later.
			MySubtopicFragment.this.circleSubtopic = circleSubtopic;
			chooseOperate();
		}
	};
	
	/**
	 * 请求我的帖子数据
	 * */
	private void getMyData(){
		b.clear();
		b.putString("pageIndex", currentPage+"");
		// The page size is fixed at 20, which is the same threshold loadmoreresult uses to decide
		// whether more pages may exist.
		b.putString("pageSize", "20");
		b.putString("userid", uid);
		b.putString("Sort", "1");
		sendCMD(616, b);
	}

	/**
	 * 按标签/话题切换
	 * */
	private void showDynamicByTag(TagInfo tagInfo) {
		b.clear();
		b.putParcelable("tagInfo", tagInfo);
		sendCMD(1524, b);
	}
	/**
	 * 赞帖子
	 * */
	private void praise(String circleSubtopicId) {
		b.clear();
		b.putString("SubTopicId", circleSubtopicId);
		sendCMD(630, b);
	}
	/**
	 * 赞音频
	 * */
	private void praiseAlbumRequest(String audioId) {
		b.clear();
		b.putString("AudioId", audioId);
		sendCMD(592, b);
	}
	
	@Override
	public void onRefresh() {
		currentPage = 1;
		getMyData();
		// The load-more footer stays hidden until the reply shows whether a full page came back.
		xlv_mysubtopic.hideLoadMore();
	}
	@Override
	public void onLoadMore() {
		// The page number is raised before the request. updateUI lowers it again if that page
		// comes back empty.
		currentPage++;
		getMyData();
	}
	private void onLoad(){
		xlv_mysubtopic.stopLoadMore();
		xlv_mysubtopic.stopRefresh();
	}
	
	private void chooseOperate(){
		// This local view shadows the fragment's view field and only holds the dialog's content.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.share_delete_layout, null);
		View share = view.findViewById(R.id.share_Layout);
		View delete = view.findViewById(R.id.delete_Layout);
		share.setOnClickListener(this);
		delete.setOnClickListener(this);
		dialog = new AlertDialog(getActivity());
		dialog.setContextView(view);
		dialog.show();
	}
	private CircleSubtopic circleSubtopic;
	
	private AlertDialog dialog;
	
	@Override
	public boolean updateUI(int cmd, Bundle b) {
		// onLoad runs for every code, so both indicators stop even for codes this method ignores.
		onLoad();
		switch (cmd) {
		case 616:
			Status status = (Status) b.getParcelable("status");
			// A status code of "0" counts as success. Any other code only shows the failure toast
			// and leaves the list as it is.
			if("0".equals(status.getCode())){
				ArrayList<Parcelable> myResult = b.getParcelableArrayList("result");
				if(myResult!=null&&myResult.size()>0){
					notData.setVisibility(View.GONE);
					// For example, 20 rows show the load-more footer and 7 rows hide it.
					loadmoreresult(myResult.size(),xlv_mysubtopic,currentPage);
					//加载数据到界面上
					if(currentPage==1){
						// Page 1 passes false to setList and later pages pass true.
						adapter.setList(myResult,false);
					}else{
						adapter.setList(myResult,true);
					}
					xlv_mysubtopic.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}else{
					loadmoreresult(0,xlv_mysubtopic,currentPage);
					if(currentPage==1){
						notData.setVisibility(View.VISIBLE);
						tv_des.setText(getResources().getString(R.string.me_mysubtopic));
					}else{
						// This undoes the increment from onLoadMore. For example, an empty page 3
						// sets the index back to 2, so the next load more asks for page 3 again.
						currentPage--;
					}
				}
			}else{
				ToastView.showToast(R.string.getmysubtopic_fail, getActivity());
			}
			break;
		case 698:
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			break;
		case 648:
			Status status1 = b.getParcelable("status");
			if("0".equals(status1.getCode())){
				ToastView.showToast(R.string.delete_subtopic_success, getActivity());
				// After a delete the list reloads from page 1, so the reply goes through the
				// currentPage==1 branch of case 616.
				currentPage = 1;
				getMyData();//删除成功后重新拉取兵刷新UI
			}else{
				ToastView.showToast(R.string.delete_subtopic_fail, getActivity());
			}
			break;
		default:
			break;
		}
		// Returns false for every code.
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_left_button: 
			sendCMD(1501);
			break;
		case R.id.share_Layout:
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			ShareData shareData = new ShareData();
			// Reads the subtopic stored by longClick. The picture is set only when the picture
			// list has at least one entry, and then it is the first picture's 180x180 URL.
			shareData.setTitle(circleSubtopic.getTitle());
			shareData.setContent(circleSubtopic.getContent());
			if(circleSubtopic.getPictureList()!=null&&circleSubtopic.getPictureList().size()>0){
				shareData.setPicture(circleSubtopic.getPictureList().get(0).getUrl180x180());
			}
			shareData.setPlayUrl(circleSubtopic.getVoice());
			new ThirdPartyShare().share(circleSubtopic.getCreatornickname(),shareData, getActivity(), 647);
			break;
		case R.id.delete_Layout:
			if(dialog!=null&&dialog.isShowing()){
				dialog.dismiss();
			}
			deleteSubtopic();
			break;
		}
	}
	
	/**
	 * 删除帖子
	 * */
	private void deleteSubtopic() {
		b.clear();
		// Deletes the subtopic stored by longClick. updateUI case 648 shows the result toast and
		// reloads page 1 on success.
		b.putString("subtopicId", circleSubtopic.getObjectId());
		sendCMD(648, b);
		
	}

	/**
	 * listview根据数据是否有刷新做不同的操作
	 * */
	private void loadmoreresult(int count,XListView listView,int currentpage) {
		// A count of 0 always hides the footer, and on any page after the first it also shows the
		// all-data toast.
		if (count > 0) {
			if (count >= 20) {
				listView.showLoadMore();
			} else {
				listView.hideLoadMore();
			}
		} else {
			listView.hideLoadMore();
			if(currentpage!=1){
				String msg =  getResources().getString(R.string.all_data);
				ToastView.showToast(msg, getActivity());
			}
		}
	}

}

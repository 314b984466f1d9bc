/*
 * Shows a list of audio entries as rows of two cells, so the cells of adapter row r hold list
 * entries r*2 and r*2+1. setList either adopts the caller's list or appends to the current one,
 * and each mutator calls notifyDataSetChanged so the attached view redraws. getView reuses
 * inflated rows through a ViewHolder tag and fills the left and right cells. A tap on a play
 * button passes that cell's AudioEntity to the ClickCallBack, and a tap on a cell body passes the
 * entry's flat list index to the IemtCallBack. Both callbacks must be set before the user can tap,
 * because the listeners call them without a null check.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.utils.LogTools;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 活动列表适配器
 * 
 */
public class EvensGridAdapter extends BaseAdapter{
	private ArrayList<AudioEntity> alColumns = new ArrayList<AudioEntity>();
	private LayoutInflater mInflater;
	private IemtCallBack itemCallBack;//gridView item点击事件回调
	private ClickCallBack playCallBack;//聚合点击播放回调
	private int mark =0;//标记
	private Context mContext;
	private ImageLoader mImageLoader;
	private LoadImageCallBack loadImageCallBack;
	
	public EvensGridAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		this.loadImageCallBack=new LoadImageCallBack();
	}
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
		notifyDataSetChanged();
	}
	public void setPlayCallBack(ClickCallBack callBack) {
		this.playCallBack = callBack;
	}
	public void setItemCallBack(IemtCallBack callBack) {
		this.itemCallBack = callBack;
	}
	/**
	 * When append is true, the new entries are appended to the current list. When it is false, the
	 * adapter keeps the caller's list object itself, so later changes to that list, or to the list
	 * returned by getAlColumns, reach the adapter directly.
	 */
	public void setList(ArrayList<AudioEntity> arrayList,boolean append) {
		if(!append){
			this.alColumns = arrayList;
		}else{
			this.alColumns.addAll(arrayList);
		}
		notifyDataSetChanged();
	}
	public void listClear(){
		alColumns.clear();
		notifyDataSetChanged();
	}
	public ArrayList<AudioEntity> getAlColumns() {
		return alColumns;
	}

	@Override
	public int getCount() {
		//alColumns size 除以2，向上取整
		return alColumns.size()%2 == 0 ? alColumns.size()/2 : alColumns.size()/2+1;
	}

	@Override
	public Object getItem(int position) {
		return alColumns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void clear(){
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A reused row already carries the ViewHolder stored by setTag below, so its child views
		// are not looked up again.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.evens_adapter_child, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.live_img);
			viewHolder.play = (ImageView) convertView.findViewById(R.id.album_play);
			viewHolder.liveName = (TextView) convertView.findViewById(R.id.live_name);
			viewHolder.audioCount = (TextView) convertView.findViewById(R.id.live_count);
			viewHolder.layout = convertView.findViewById(R.id.layout);
			viewHolder.supportCount = (TextView)convertView.findViewById(R.id.evens_support_count);
			viewHolder.listenCount = (TextView)convertView.findViewById(R.id.evens_listen_count);
			viewHolder.commentCount = (TextView)convertView.findViewById(R.id.evens_comment_count);
			// Images are resized only when a row is first inflated, and reused rows keep that
			// size. For example, a width of 720 gives 720/2-30 = 330 pixels square. If
			// MainActivity.width is still 0, the size from the layout file is kept.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.img.getLayoutParams(); //取图片控件当前的布局参数
			if(MainActivity.width!=0){
				linearParams.width = (MainActivity.width / 2)-30;// 宽高设为屏幕宽度的一半减30
				linearParams.height = (MainActivity.width / 2)-30;
				viewHolder.img.setLayoutParams(linearParams);//使设置好的布局参数应用到图片控件
			}
			
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.live_img1);
			viewHolder.play1 = (ImageView) convertView.findViewById(R.id.album_play1);
			viewHolder.liveName1 = (TextView) convertView.findViewById(R.id.live_name1);
			viewHolder.audioCount1 = (TextView) convertView.findViewById(R.id.live_count1);
			viewHolder.layout1 = convertView.findViewById(R.id.layout1);
			viewHolder.supportCount1 = (TextView)convertView.findViewById(R.id.evens_support_count1);
			viewHolder.listenCount1= (TextView)convertView.findViewById(R.id.evens_listen_count1);
			viewHolder.commentCount1= (TextView)convertView.findViewById(R.id.evens_comment_count1);
			RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) viewHolder.img1.getLayoutParams(); //取图片控件当前的布局参数
			if(MainActivity.width!=0){
				linearParams1.width = (MainActivity.width / 2)-30;// 宽高设为屏幕宽度的一半减30
				linearParams1.height = (MainActivity.width / 2)-30;
				viewHolder.img1.setLayoutParams(linearParams1);//使设置好的布局参数应用到图片控件
			}
			
			convertView.setTag(viewHolder);
		}
		// With a null or empty list, nothing is bound, and a reused row keeps whatever it showed
		// before.
		if(alColumns!=null&&alColumns.size()>0){
			// Index of the left cell in the flat list: row 2 maps to entries 4 (left) and 5
			// (right).
			final int pos = position*2 ;
			if(pos<alColumns.size()){
				if(alColumns.get(pos) instanceof AudioEntity){
					final AudioEntity audio = alColumns.get(pos);
					if (audio != null) {
						viewHolder.liveName.setText(audio.getBroadcaster());
						viewHolder.audioCount.setText(audio.getName());
						viewHolder.supportCount.setText(audio.getSupportCount()+"");
						viewHolder.listenCount.setText(audio.getListenCount()+"");
						viewHolder.commentCount.setText(audio.getCommentCount()+"");
						// Listeners are created again on every bind, so a reused row always
						// reports the entry it currently shows, not the one it was first built
						// for.
						viewHolder.play.setOnClickListener(new View.OnClickListener() {//播放按钮监听，回调到activity
									@Override
									public void onClick(View v) {
										LogTools.log("------------------------------play");
										playCallBack.onClickCallBack(audio);
									}
								});
						viewHolder.layout.setOnClickListener(new View.OnClickListener() {//item监听，回调到activity
									@Override
									public void onClick(View v) {
										// pos is the index in alColumns, not the adapter row
										// position that getView received.
										itemCallBack.onItemClickCallBack(pos);
									}
								});
					}
				}
			}
			
			// With an odd entry count, the last row's right index is past the end, so the else
			// branch hides that cell.
			final int pos1 = position*2 +1;
			if(pos1<alColumns.size()){
				if(alColumns.get(pos1) instanceof AudioEntity){
					final AudioEntity audio = alColumns.get(pos1);
					// The right cell's views are made visible again on each bind, because this row
					// may have been hidden by an earlier bind as a last odd row.
					viewHolder.img1.setVisibility(View.VISIBLE);
					viewHolder.liveName1.setVisibility(View.VISIBLE);
					viewHolder.audioCount1.setVisibility(View.VISIBLE);
					viewHolder.layout1.setVisibility(View.VISIBLE);
					viewHolder.supportCount1.setText(audio.getSupportCount()+"");
					viewHolder.listenCount1.setText(audio.getListenCount()+"");
					viewHolder.commentCount1.setText(audio.getCommentCount()+"");
					if (audio != null) {
						viewHolder.liveName1.setText(audio.getBroadcaster());
						viewHolder.audioCount1.setText(audio.getName());
						viewHolder.play1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										LogTools.log("------------------------------play1");
										playCallBack.onClickCallBack(audio);
									}
								});
						viewHolder.layout1.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										itemCallBack.onItemClickCallBack(pos1);
									}
								});
					}
				}
			}else{
				// INVISIBLE, unlike GONE, still takes up layout space, so the row keeps its
				// two-cell width while the right side shows nothing.
				viewHolder.img1.setVisibility(View.INVISIBLE);
				viewHolder.liveName1.setVisibility(View.INVISIBLE);
				viewHolder.audioCount1.setVisibility(View.INVISIBLE);
				viewHolder.layout1.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Holds the views of both cells of one row; fields ending in 1 belong to the right cell.
	 */
	private class ViewHolder {
		ImageView img, play;
		ImageView img1, play1;
		TextView liveName;
		TextView audioCount;
		View layout;
		TextView liveName1;
		TextView audioCount1;
		View layout1;
		TextView supportCount;
		TextView listenCount;
		TextView commentCount;
		TextView supportCount1;
		TextView listenCount1;
		TextView commentCount1;
	}
	/**
	 * Receives the flat list index of the tapped cell, which can be used directly with
	 * getAlColumns().get(index).
	 */
	public interface IemtCallBack {
		public void onItemClickCallBack(int position);
	}
	/**
	 * Receives the AudioEntity whose play button was tapped.
	 */
	public interface ClickCallBack {
		public void onClickCallBack(AudioEntity be);
	}
	/**
	 * Runs a 2000 ms fade-in only the first time an image finishes loading for a given path.
	 * displayedImages is static and synchronized, so it is shared by all adapters and loader
	 * threads, and later loads of the same path appear without the animation.
	 */
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback{  
	    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());  
	    @Override
	    public void imageLoadFinish(ImageView imageView, Bitmap bitmap,String loadPath){
	        // A null bitmap skips both the animation and the bookkeeping, so a failed load can
	        // still fade in on a later successful try.
	        if(bitmap != null){  
	        	if (!(displayedImages.contains(loadPath))) { 
		            FadeInBitmapDisplayer.animate(imageView, 2000);  
		            displayedImages.add(loadPath);	
		        }
	        }  
	    }  
	}
}

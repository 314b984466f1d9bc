/*
 * Feeds a list view in which each row shows two subscription entries side by side, taken from one
 * flat list, so row n draws items 2n and 2n+1. The mark field switches edit mode: when it is
 * nonzero a check icon shows on each cell, and tapping it adds or removes that entry's id in
 * selectId, which removeAlbum then uses to delete matching entries. Taps on a cell's overlay image
 * pass the entry to the ClickCallBack set through setPlayCallBack. The listener calls it with no
 * null check, so it must be set before the user can tap. Covers load through the shared
 * ImageLoader, whose callback fades in each image path the first time it loads with a bitmap.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.SubscriptionsRadioClass;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SubscriptionRadioClassGridAdapter extends BaseAdapter{

	/**
	 * Flat list of all entries, two per row. getView draws only items that are
	 * SubscriptionsRadioClass, but removeAlbum casts every item to that type.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private LayoutInflater mInflater;  
	private Context mContext;
	/**
	 * A value of 0 hides the check icons; any other value shows them and lets taps change the
	 * selection.
	 */
	private int mark = 0; //控制是否显示编辑
	private LoadImageCallBack loadImageCallBack;
	private ImageLoader mImageLoader;
	/**
	 * Ids picked in edit mode. addSelectId does not check for an id already present, and
	 * removeSelect drops one occurrence per call.
	 */
	private ArrayList<String> selectId;
	private ClickCallBack playCallBack;
	
	public void  setPlayCallBack(ClickCallBack playCallBack){
		this.playCallBack = playCallBack;
	}

	public int getMark() {
		return mark;
	}

	/**
	 * Refreshes at once so every visible row shows or hides its check icons to match the new mode.
	 */
	public void setMark(int mark) {
		this.mark = mark;
		notifyDataSetChanged();
	}

	/**
	 * Gets the inflater and the shared ImageLoader instance from the context, and starts with an
	 * empty selection and an empty entry list.
	 */
	public SubscriptionRadioClassGridAdapter(Context context){
		this.mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
		selectId = new ArrayList<String>();
	}

	/**
	 * When append is false the caller's list is stored as is, so later changes to either side are
	 * shared; when true its items are appended to the current list.
	 */
	public void setList(ArrayList<Parcelable> alColumns,boolean append){
		if(!append){
			this.alColumns = alColumns;
		}else{
			this.alColumns.addAll(alColumns);
		}
		notifyDataSetChanged();
	}
	public void addSelectId(String id){
		this.selectId.add(id);
		notifyDataSetChanged();
	}
	/**
	 * If the id is not in the list, nothing is removed, but the view is still refreshed.
	 */
	public void removeSelect(String id){
		if(selectId != null&&selectId.indexOf(id) != -1){
			selectId.remove(id);
		}
		notifyDataSetChanged();
	}

	/**
	 * For each selected id, scans the entries and removes any whose getId equals it. selectId
	 * itself is left as it is, so the ids stay selected until clearAllid is called.
	 */
	public void removeAlbum(){
		if(selectId != null&&alColumns != null){
			SubscriptionsRadioClass subscription;
			for (int i = 0; i < selectId.size(); i++) {
				for (int j = 0; j < alColumns.size(); j++) {
					subscription =(SubscriptionsRadioClass) alColumns.get(j);
					if(selectId.get(i).equals(subscription.getId())){
						alColumns.remove(subscription);
					}
				}
			}
		}
		notifyDataSetChanged();
	}
	public  ArrayList<String> getSelectId(){
		return(selectId);
	}
	
	/**
	 * Does not call notifyDataSetChanged, so check icons already drawn keep their selected look
	 * until the next refresh.
	 */
	public void clearAllid(){
		selectId.clear();
	}
	
	public void listClear(){
		alColumns.clear();
		notifyDataSetChanged();
	}
	

	/**
	 * Returns the adapter's own list, not a copy, so changes to it affect what is shown after the
	 * next refresh.
	 */
	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	@Override
	public int getCount() {
		// Rows are size/2 rounded up. For example, 5 entries give 5/2+1 = 3 rows and 4 entries
		// give 2, so an odd last entry gets a row with an empty right cell.
		return alColumns.size()%2==0? alColumns.size()/2:alColumns.size()/2+1;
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
		this.alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if(convertView == null){
			// Inflated with a null parent, so any layout params from the row's root in the XML are
			// not applied.
			convertView = mInflater.inflate(R.layout.my_subscription_grid_three_row_child, null);
			viewHolder = new ViewHolder();

			viewHolder.img = (ImageView) convertView.findViewById(R.id.live_img);
			viewHolder.liveName = (TextView) convertView.findViewById(R.id.live_name);
			viewHolder.liveUpdateTime=(TextView) convertView.findViewById(R.id.live_update_time);
			viewHolder.audioCount = (TextView) convertView.findViewById(R.id.live_count);
			viewHolder.imgMeng = (ImageView)convertView.findViewById(R.id.live_meng);
			viewHolder.checkImg = (ImageView)convertView.findViewById(R.id.live_check);
			// These casts only work if the check, image and overlay views sit directly inside a
			// RelativeLayout in the row layout.
			RelativeLayout.LayoutParams linearParamsC = (RelativeLayout.LayoutParams)viewHolder.checkImg.getLayoutParams();
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)viewHolder.img.getLayoutParams();
			RelativeLayout.LayoutParams linearParamsM = (RelativeLayout.LayoutParams)viewHolder.imgMeng.getLayoutParams();
			
			viewHolder.img1 = (ImageView) convertView.findViewById(R.id.live_img1);
			viewHolder.imgMeng1 = (ImageView)convertView.findViewById(R.id.live_meng1);
			viewHolder.liveName1 = (TextView) convertView.findViewById(R.id.live_name1);
			viewHolder.audioCount1 = (TextView) convertView.findViewById(R.id.live_count1);
			viewHolder.checkImg1 = (ImageView)convertView.findViewById(R.id.live_check1);
			viewHolder.liveUpdateTime1=(TextView) convertView.findViewById(R.id.live_update_time1);
			RelativeLayout.LayoutParams linearParamsC1 = (RelativeLayout.LayoutParams)viewHolder.checkImg1.getLayoutParams();
			RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams)viewHolder.img1.getLayoutParams();
			RelativeLayout.LayoutParams linearParamsM1 = (RelativeLayout.LayoutParams)viewHolder.imgMeng1.getLayoutParams();
			
			
			// With a known screen width, each cell's image, overlay and check icon are made
			// squares of half the width with 5px padding. For example, width 720 gives 360x360.
			// When the width is 0, the sizes from the XML are kept. This runs only when a new view
			// is inflated, not when one is reused.
			if(MainActivity.width!=0){		
				int tempWidth = (MainActivity.width / 2);
				linearParams.width=tempWidth;
				linearParams.height=tempWidth;
				viewHolder.img.setPadding(5, 5, 5, 5);
				viewHolder.img.setLayoutParams(linearParams);
				linearParamsM.width=tempWidth;
				linearParamsM.height=tempWidth;
				viewHolder.imgMeng.setPadding(5, 5, 5, 5);
				viewHolder.imgMeng.setLayoutParams(linearParamsM);
				linearParamsC.width=tempWidth;
				linearParamsC.height=tempWidth;
				viewHolder.checkImg.setPadding(5, 5, 5, 5);
				viewHolder.checkImg.setLayoutParams(linearParamsC);
				
				linearParams1.width=tempWidth;
				linearParams1.height=tempWidth;
				viewHolder.img1.setPadding(5, 5, 5, 5);
				viewHolder.img1.setLayoutParams(linearParams1);
				linearParamsM1.width=tempWidth;
				linearParamsM1.height=tempWidth;
				viewHolder.imgMeng1.setPadding(5, 5, 5, 5);
				viewHolder.imgMeng1.setLayoutParams(linearParamsM1);
				linearParamsC1.width=tempWidth;
				linearParamsC1.height=tempWidth;
				viewHolder.checkImg1.setPadding(5, 5, 5, 5);
				viewHolder.checkImg1.setLayoutParams(linearParamsC1);
			}
			
			// Stores the holder so a reused view skips the findViewById lookups.
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// With a null or empty list, the view is returned without binding anything.
		if(alColumns!=null&&alColumns.size()>0){
			// The left cell shows entry position*2; for example, row 2 shows entry 4.
			if(position*2<alColumns.size()&&alColumns.get(position*2) instanceof SubscriptionsRadioClass){
				final SubscriptionsRadioClass subscription = (SubscriptionsRadioClass)alColumns.get(position*2);
				if(subscription != null){
					// The unselected icon set here is replaced below by the selected icon if the
					// id is already in selectId.
					if(mark == 0){
						viewHolder.checkImg.setVisibility(View.INVISIBLE);			
					}else{
						viewHolder.checkImg.setVisibility(View.VISIBLE);
						viewHolder.checkImg.setImageResource(R.drawable.subscription_check);
					}
                    mImageLoader.display(viewHolder.img, subscription.getCover(), R.drawable.circle_default_zfx, loadImageCallBack);
                    mImageLoader.display(viewHolder.imgMeng, "", R.drawable.choice_img_mengban, loadImageCallBack);
                    viewHolder.liveName.setText(subscription.getName());
                    viewHolder.audioCount.setText(subscription.getRadiocount());
                    // The listener is set again on every bind and captures this entry, so a reused
                    // view sends taps to the entry it shows now, not an earlier one.
                    viewHolder.imgMeng.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playCallBack.onClickCallBack(subscription);
					}
				});
                    // Tap handlers for selecting are bound only in edit mode.
                    if(viewHolder.checkImg.getVisibility() == View.VISIBLE){
						//判断有没有被选中过
						
						if(selectId.indexOf(subscription.getId()) != -1){
							// This entry is already selected: show the selected icon and make a
							// tap unselect it. The refresh then sets the opposite listener.
							viewHolder.checkImg.setImageResource(R.drawable.subscription_check_select);
							viewHolder.checkImg.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									removeSelect(subscription.getId());
								}
							});
						}else{
							// This entry is not selected: a tap adds its id, and the refresh
							// redraws the icon as selected.
							viewHolder.checkImg.setImageResource(R.drawable.subscription_check);
							viewHolder.checkImg.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									addSelectId(subscription.getId());
								}
							});
					
						}
				}
				}
			}
			
			// The right cell shows entry position*2+1 only if that index exists. For example, with
			// 5 entries, row 2 tries index 5, which is not less than 5, so the else branch hides
			// the right cell. INVISIBLE keeps its space, so the left cell stays the same width.
			if(position*2+1<alColumns.size()){
				if(alColumns.get(position*2+1) instanceof SubscriptionsRadioClass){
					// These views are made visible again because a reused row may have had them
					// hidden by the else branch. checkImg1 is then set again by the mark check
					// below.
					viewHolder.checkImg1.setVisibility(View.VISIBLE);
					viewHolder.img1.setVisibility(View.VISIBLE);
					viewHolder.imgMeng1.setVisibility(View.VISIBLE);
					viewHolder.liveName1.setVisibility(View.VISIBLE);
					viewHolder.audioCount1.setVisibility(View.VISIBLE);
					final SubscriptionsRadioClass subscription = (SubscriptionsRadioClass)alColumns.get(position*2+1);
					if(subscription != null){
						if(mark == 0){
							viewHolder.checkImg1.setVisibility(View.INVISIBLE);				
						}else{
							viewHolder.checkImg1.setVisibility(View.VISIBLE);
							viewHolder.checkImg1.setImageResource(R.drawable.subscription_check);
						}	
	                    mImageLoader.display(viewHolder.img1, subscription.getCover(), R.drawable.circle_default_zfx, loadImageCallBack);
	                    mImageLoader.display(viewHolder.imgMeng1, "", R.drawable.choice_img_mengban, loadImageCallBack);
                        viewHolder.liveName1.setText(subscription.getName());
                        viewHolder.audioCount1.setText(subscription.getRadiocount());
                        viewHolder.imgMeng1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							playCallBack.onClickCallBack(subscription);
						}
					});
                        if(viewHolder.checkImg1.getVisibility() == View.VISIBLE){
							//判断有没有被选中过
							
							if(selectId.indexOf(subscription.getId()) != -1){
								viewHolder.checkImg1.setImageResource(R.drawable.subscription_check_select);
								viewHolder.checkImg1.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										removeSelect(subscription.getId());
									}
								});
							}else{
								viewHolder.checkImg1.setImageResource(R.drawable.subscription_check);
								viewHolder.checkImg1.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										addSelectId(subscription.getId());
									}
								});
							}
						}
					}
					
				}
				
			}else{
				viewHolder.checkImg1.setVisibility(View.INVISIBLE);
				viewHolder.img1.setVisibility(View.INVISIBLE);
				viewHolder.imgMeng1.setVisibility(View.INVISIBLE);
				viewHolder.liveName1.setVisibility(View.INVISIBLE);
				viewHolder.audioCount1.setVisibility(View.INVISIBLE);
			}
			

		}
		return convertView;
	}

	/**
	 * Caches one row's views. Fields without a suffix belong to the left cell and those ending in
	 * 1 to the right cell.
	 */
	private class ViewHolder{
		ImageView img;
		TextView liveName;
		TextView liveUpdateTime;
		TextView audioCount;
		ImageView imgMeng;
		ImageView checkImg;
		
		ImageView img1;
		TextView liveName1;
		TextView liveUpdateTime1;
		TextView audioCount1;
		ImageView imgMeng1;
		ImageView checkImg1;
		
		ImageView img2;
		TextView liveName2;
		TextView audioCount2;
		ImageView imgMeng2;
		ImageView checkImg2;
	}
	
	/**
	 * Gets the entry whose overlay image was tapped.
	 */
	public interface ClickCallBack{
		public void onClickCallBack(SubscriptionsRadioClass sRC);
	}
	
	/**
	 * Static, so it keeps no reference to the adapter; one instance per adapter is passed to every
	 * display call.
	 */
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback{

		/**
		 * Static, so it is shared by every adapter instance. Paths are only ever added here, so
		 * each path fades in at most once while the process lives. The synchronized wrapper locks
		 * each contains and add call on its own.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap, String imagePath) {
            // A null bitmap means no image was shown, so the path is not recorded and a later
            // successful load can still fade in.
            if(bitmap != null){
            	boolean firstDisplay = !displayedImages.contains(imagePath);
            	if(firstDisplay){
            		// A 2000 ms fade is used for the first successful display of a path only.
            		// Later loads of the same path, such as when a view is reused, appear without
            		// animation.
            		FadeInBitmapDisplayer.animate(imageView, 2000);
            		displayedImages.add(imagePath);
            	}
            }
		}
		
	}
}

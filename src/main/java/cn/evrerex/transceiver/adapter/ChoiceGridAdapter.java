/*
 * Shows a two-cell grid of radio channels picked at random from a source list, each cell with a
 * cover, an overlay, a name and a play button. setList stores the source and calls change, which
 * refills alColumns with two picks and refreshes the grid. getView binds the entry at each
 * position and forwards play taps to the PlayCallBack. A separate list of selected ids is kept for
 * callers, but getView never reads it when binding cells. Cover fade-ins are tracked in a static
 * list shared by every instance of the adapter.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.entity.RadioChannel;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ChoiceGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private ImageLoader mImageLoader;
	private LoadImageCallBack loadImageCallBack;
	private PlayCallBack playCallBack;
	/**
	 * Filled by change() with exactly two entries, one for each grid cell.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();// 真实要显示的列表
	/**
	 * Source list that change() samples from; setList stores the caller's list itself, not a copy.
	 */
	private ArrayList<Parcelable> list = new ArrayList<Parcelable>();
	/**
	 * May hold duplicates, since addSelectId adds without checking.
	 */
	private ArrayList<String> selectId;

	public ChoiceGridAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
		selectId = new ArrayList<String>();
	}


	public void setPlayCallBack(PlayCallBack callBack) {
		playCallBack = callBack;
	}

	/**
	 * Replacing the source re-picks at once, so the grid changes on every call. The list must hold
	 * at least one entry, or change() fails at list.get(0).
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean boo) {
		list = arrayList;
		change();
	}


	public void addSelectId(String id){
		selectId.add(id);
		notifyDataSetChanged();
	}
	
	/**
	 * Only the first occurrence of id is removed, and the refresh runs even when id was absent.
	 */
	public void removeSelect(String id){
		if(selectId != null && selectId.indexOf(id) != -1){
			selectId.remove(id);
		}
		
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so edits by the caller change the adapter's selection.
	 */
	public ArrayList<String> getSelectId(){
		return selectId;
	}

	public void listClear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	/**
	 * Always two cells, matching the two entries change() adds. When alColumns is empty after
	 * clear(), getView leaves both cells unbound.
	 */
	public int getCount() {
		return 2;
	}

	public Object getItem(int position) {
		return alColumns.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	/**
	 * Picks two random entries from the list, preferring two different ones.
	 */
	public void change() {
		alColumns.clear();
		// Both indexes are uniform over 0..size-1. On a clash the second index moves to the next
		// one, wrapping to 0 at the end. For example, with size 5, a clash at 4 gives after = 0
		// and a clash at 2 gives after = 3. With size 1 both indexes stay 0, so the same entry
		// shows twice.
		int position_before = (int) (Math.random() * list.size());
		int position_after = (int) (Math.random() * list.size());
		if (position_before == position_after){
			if(position_before < list.size()-1){
				position_after = position_before + 1;
			}else{
				position_after = 0;
			}
		}
		alColumns.add(list.get(position_before));
		alColumns.add(list.get(position_after));
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.activity_choice_like_griditem, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.live_img);
			viewHolder.imgPLay = (ImageView) convertView.findViewById(R.id.live_play);
			viewHolder.liveName = (TextView) convertView.findViewById(R.id.live_name);
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.live_play_name);
			viewHolder.imgMeng = (ImageView) convertView.findViewById(R.id.live_meng);
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.img.getLayoutParams();
			RelativeLayout.LayoutParams linearParamsM = (RelativeLayout.LayoutParams) viewHolder.imgMeng.getLayoutParams();
			// MainActivity.width is read only when a cell is inflated, so cells made while it is 0
			// keep the layout's sizes. A width of 1080 gives 540 px squares for both the cover and
			// the overlay, so they line up.
			if(MainActivity.width!=0){
				int width=MainActivity.width/2;
				linearParams.width=width;
				linearParams.height=width;
				viewHolder.img.setPadding(5, 5, 5, 5);
				viewHolder.img.setLayoutParams(linearParams);
				linearParamsM.width=width;
				linearParamsM.height=width;
				viewHolder.imgMeng.setPadding(5, 5, 5, 5);
				viewHolder.imgMeng.setLayoutParams(linearParamsM);
			}
			convertView.setTag(viewHolder);
		}
		// Entries that are not RadioChannel leave the recycled view showing its previous content.
		if (alColumns != null && alColumns.size() > 0 && alColumns.get(position)instanceof RadioChannel) {
			final RadioChannel radio = (RadioChannel) alColumns.get(position);
			if (radio != null) {
				if (radio.getPictureList() != null) {
					// indexOf compares with equals, so this picks the first picture that equals a
					// 300x300 probe. If none matches, the default image is shown.
					PictureEntity pic=new PictureEntity();
					pic.setHeight(300);
					pic.setWidth(300);
					int i=radio.getPictureList().indexOf(pic);
					if(i!=-1){
						PictureEntity picture=radio.getPictureList().get(i);
						mImageLoader.display(viewHolder.img, picture.getUrl(), R.drawable.circle_default_zfx,
								loadImageCallBack);
					}else{
						mImageLoader.display(viewHolder.img, "", R.drawable.circle_default_zfx,
								loadImageCallBack);
					}
				}else{
					mImageLoader.display(viewHolder.img, "", R.drawable.circle_default_zfx,
							loadImageCallBack);
				}
				mImageLoader.display(viewHolder.imgMeng, "", R.drawable.choice_img_mengban,
						loadImageCallBack);
				viewHolder.imgPLay.setBackgroundResource(R.drawable.main_play_img);
				// itemName is hidden when the name is empty, while liveName is set either way.
				if (TextUtils.isEmpty(radio.getName())) {
					viewHolder.itemName.setVisibility(View.GONE);
				} else {
					viewHolder.itemName.setVisibility(View.VISIBLE);
					viewHolder.itemName.setText(radio.getName());
				}
				viewHolder.liveName.setText(radio.getName());
				// playCallBack must be set through setPlayCallBack before a tap, or this listener
				// has nothing to call.
				viewHolder.imgPLay.setOnClickListener(new View.OnClickListener() {


					@Override
					public void onClick(View v) {
						playCallBack.onPlayCallBack(radio);
					}
				});
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		ImageView imgPLay;
		TextView itemName;
		TextView liveName;
		ImageView imgMeng;
	}

	/**
	 * Fades a bitmap in over 2000 ms only the first time its path finishes loading.
	 * displayedImages is static, so a path seen by any ChoiceGridAdapter counts, and later loads
	 * of that path show without the fade.
	 */
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap, String imagePath) {
			if (bitmap != null && !displayedImages.contains(imagePath)) {
				FadeInBitmapDisplayer.animate(imageView, 2000);
				displayedImages.add(imagePath);
			}
		}
	}

	public interface PlayCallBack {
		public void onPlayCallBack(RadioChannel radio);
	}
}

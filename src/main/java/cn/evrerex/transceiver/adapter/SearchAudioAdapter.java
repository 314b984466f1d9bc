/*
 * Feeds a list view with audio search results, where each row shows the item's name, its
 * broadcaster after a fixed label, and a cover image fetched through ImageLoader. The caller fills
 * the list with setList and empties it with clear or listClear. getView binds one row at a time
 * and reuses inflated rows through a ViewHolder kept in the view's tag. A nested callback fades
 * each cover in the first time its path finishes loading with a bitmap.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.entity.PictureEntity;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SearchAudioAdapter extends BaseAdapter {
	private Context mContext;
	
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount is zero before setList runs. setList with append false replaces
	 * this reference, so getAlColumns always hands out whichever list is current.
	 */
	private ArrayList<AudioEntity> alColumns=new ArrayList<AudioEntity>();
	private ImageLoader mImageLoader;
	
	private LoadImageCallBack loadImageCallBack;

	public SearchAudioAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		// One callback instance serves every row, and the record of shown paths it uses is static,
		// so all SearchAudioAdapter instances share it.
		loadImageCallBack = new LoadImageCallBack();
	}

	/**
	 * With append true the items are appended. With append false the caller's list becomes the adapter's
	 * own, so later changes to it show here. arrayList must not be null.
	 */
	public void setList(ArrayList<AudioEntity> arrayList, boolean append) {
		if (append) {
			alColumns.addAll(arrayList);
		} else {
			alColumns = arrayList;
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifyDataSetChanged, so a visible list keeps its old rows until
	 * the adapter is notified again, for example by setList or clear.
	 */
	public void listClear() {
		alColumns.clear();
	}

	/**
	 * Returns the live list, not a copy. Edits made through it reach the adapter but show only
	 * after notifyDataSetChanged.
	 */
	public ArrayList<AudioEntity> getAlColumns() {
		return alColumns;
	}
 
	@Override
	public int getCount() {
		return alColumns.size();
	}

	@Override
	public Object getItem(int position) {

		return alColumns.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it shifts whenever items are inserted or removed before
		// it.
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A recycled row carries the ViewHolder set as its tag below, so the findViewById lookups
		// run once per inflated row.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.activity_searchresult_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.imgLeft = (ImageView) convertView.findViewById(R.id.list_child_left_img);
			viewHolder.itemName = (TextView) convertView.findViewById(R.id.list_live_item);
			viewHolder.liveName = (TextView) convertView.findViewById(R.id.list_live_name);
			viewHolder.rlLeftImgLayout = convertView.findViewById(R.id.rlLeftImgLayout);
			convertView.setTag(viewHolder);
		}
		// Because the list is typed, instanceof is false only for a null entry. A null entry or an
		// out-of-range position leaves the row's views untouched, so a recycled row keeps the
		// previous item's content.
		if (alColumns != null && alColumns.size() > 0 && position < alColumns.size() && alColumns.get(position) instanceof AudioEntity) {
			AudioEntity audio = alColumns.get(position);
			viewHolder.liveName.setText(audio.getName());
			viewHolder.itemName.setText("主播：" + audio.getBroadcaster());
			// The cover is found by indexOf with a probe that has only width and height set, so
			// the match depends on PictureEntity.equals. With no match the default image is shown.
			PictureEntity pic=new PictureEntity();
			pic.setHeight(100);
			pic.setWidth(100);
			// getPictureList must not be null here. indexOf returns the first entry equal to the
			// probe, or -1.
			int index = audio.getPictureList().indexOf(pic);
			String url = index != -1 ? audio.getPictureList().get(index).getUrl() : "";
			mImageLoader.display(viewHolder.imgLeft, url,R.drawable.circle_default_zfx,loadImageCallBack);
		}
		return convertView;
	}

	private class ViewHolder {
		View rlLeftImgLayout;
		ImageView imgLeft;
		TextView liveName;
		TextView itemName;
	}
	
	/**LOGO加载监听*/
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback{
		
		/**
		 * Static, so the recorded paths are kept for as long as the class is loaded, across
		 * adapter instances. The synchronized wrapper guards each single contains or add call.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap, String imagePath) {
			if (bitmap != null) {
				// Example: the first finished load of a path with a bitmap fades in over 2000 and
				// records the path, while later loads of the same path appear without animation. A
				// null bitmap neither animates nor is recorded.
				boolean firstDisplay = !displayedImages.contains(imagePath);
				if (firstDisplay) { // if image was not loaded in this session
					FadeInBitmapDisplayer.animate(imageView, 2000);
					displayedImages.add(imagePath);
				}
			}
		}
	}
}

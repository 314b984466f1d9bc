/*
 * Fills a three-column grid of subscriptions with square cover cells. Data comes in through
 * setList. getView sizes each newly inflated cell to a third of the screen width, then uses the
 * subscription's type to pick the image, placeholder, mask visibility and count text. A list of
 * selected ids is kept beside the data, and adding or removing an id refreshes the grid. Covers
 * fade in through a shared callback the first time each image path finishes loading.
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
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.MySubscriptions;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MySubscriptionGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private Context mContext;
	private ImageLoader mImageLoader;
	private LoadImageCallBack loadImageCallBack;
	/**
	 * Selected ids in insertion order; duplicates are allowed, and getSelectId returns this live
	 * list.
	 */
	private ArrayList<String> selectId;
	private PlayCallBack playCallBack;

	public MySubscriptionGridAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
		selectId = new ArrayList<String>();
	}

	public void setPlayCallBack(PlayCallBack callBack) {
		playCallBack = callBack;
	}

	/**
	 * Adopts the caller's list rather than copying it, so listClear and clear empty that list too.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean boo) {
		alColumns = arrayList;
		notifyDataSetChanged();
	}

	public void addSelectId(String id) {
		selectId.add(id);
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first matching id, and the grid is refreshed even when the id was not
	 * present.
	 */
	public void removeSelect(String id) {
		if (selectId != null) {
			if (selectId.indexOf(id) != -1) {
				selectId.remove(id);
			}
		}
		notifyDataSetChanged();
	}

	public ArrayList<String> getSelectId() {
		return selectId;
	}

	public void listClear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	public ArrayList<Parcelable> getAlColumns() {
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
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.me_subscription_grid_child, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.live_img);
			viewHolder.liveName = (TextView) convertView
					.findViewById(R.id.live_name);
			viewHolder.audioCount = (TextView) convertView
					.findViewById(R.id.live_count);
			viewHolder.imgMeng = (ImageView) convertView
					.findViewById(R.id.live_meng);
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.img
					.getLayoutParams(); // 取控件img当前的布局参数
			RelativeLayout.LayoutParams linearParamsM = (RelativeLayout.LayoutParams) viewHolder.imgMeng
					.getLayoutParams(); // 取控件imgMeng当前的布局参数
			// Sizing happens only when a cell is inflated, so recycled cells keep their size. With
			// width 1080, each cell and its mask become 360 by 360 with 5 px padding on every
			// side; while the width is still 0, the layout's own size stays.
			if (MainActivity.width != 0) {
				int width = MainActivity.width / 3;
				linearParams.width = width;// 控件的宽强制设成
				linearParams.height = width;// 控件的高强制设成
				viewHolder.img.setPadding(5, 5, 5, 5);
				viewHolder.img.setLayoutParams(linearParams);
				linearParamsM.width = width;// 控件的宽强制设成
				linearParamsM.height = width;// 控件的高强制设成
				viewHolder.imgMeng.setPadding(5, 5, 5, 5);
				viewHolder.imgMeng.setLayoutParams(linearParamsM);
			}
			convertView.setTag(viewHolder);
		}
		if (alColumns != null && alColumns.size() > 0) {
			if (alColumns.get(position) instanceof MySubscriptions) {
				final MySubscriptions sub = (MySubscriptions) alColumns
						.get(position);
				if (sub != null) {
					// The type must be non-null, since equals is called on it. Type "1" shows the
					// background image with the audio count, type "2" shows the cover with the
					// radio count, and any other type shows the cover with the me_none placeholder
					// and hides the mask.
					if (sub.getType().equals("1")) {
						mImageLoader.display(viewHolder.img,
								sub.getBackgroundimage(),
								R.drawable.circle_default_zfx, loadImageCallBack);
						mImageLoader.display(viewHolder.imgMeng, "",
								R.drawable.choice_img_mengban, loadImageCallBack);
						// 复用的视图可能已隐藏蒙板
						viewHolder.imgMeng.setVisibility(View.VISIBLE);
						viewHolder.liveName.setText(sub.getName());
						viewHolder.audioCount.setText(sub.getAudiocount());
					} else if (sub.getType().equals("2")) {
						mImageLoader.display(viewHolder.img, sub.getCover(),
								R.drawable.circle_default_zfx, loadImageCallBack);
						mImageLoader.display(viewHolder.imgMeng, "",
								R.drawable.choice_img_mengban, loadImageCallBack);
						viewHolder.imgMeng.setVisibility(View.VISIBLE);
						viewHolder.liveName.setText(sub.getName());
						viewHolder.audioCount.setText(sub.getRadiocount());
					} else {
						mImageLoader.display(viewHolder.img, sub.getCover(),
								R.drawable.me_none, loadImageCallBack);
						// INVISIBLE rather than GONE keeps the mask's space in the layout, so the
						// cell's size does not change between types.
						viewHolder.imgMeng.setVisibility(View.INVISIBLE);
						viewHolder.liveName.setText(sub.getName());
						viewHolder.audioCount.setText(sub.getRadiocount());
					}
				}
			}
		}
		return convertView;
	}

	/**
	 * Shared by every cell of this adapter; being static, it holds no reference to an adapter
	 * instance.
	 */
	private static class LoadImageCallBack implements
			ImageLoader.ImageLoadCallback {

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap,
				String imagePath) {
			// Animates only when a bitmap arrived and its path has not faded in before, so a cell
			// rebound to an image already shown appears without the 2000 ms fade.
			if (bitmap != null && displayedImages.contains(imagePath) == false) {
				FadeInBitmapDisplayer.animate(imageView, 2000);
				displayedImages.add(imagePath);
			}
		}

		/**
		 * Static, so the record of shown paths is shared by every adapter instance and lasts as
		 * long as the class; the synchronized wrapper serializes each single add or contains call.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());
	}

	private class ViewHolder {
		/**
		 * 节目封面
		 */
		ImageView img;
		TextView liveName;
		/**
		 * 59集
		 */
		TextView audioCount;
		/**
		 * 蒙板
		 */
		ImageView imgMeng;
	}

	public interface PlayCallBack {
		public void onPlayCallBack(AlbumEntity album);
	}
}

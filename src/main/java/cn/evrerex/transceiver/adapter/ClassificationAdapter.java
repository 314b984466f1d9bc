/*
 * Lists radio channels. Each row shows the channel name, the program now on air after a localized
 * label, and the channel's 180x180 picture. Rows are bound only for RadioChannel items in the
 * Parcelable backing list, which setList either extends or replaces by reference. Image loads
 * report to a callback with a static record of paths, so each path fades in only on its first
 * successful load in the process.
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
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.LivingProgramEntity;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.entity.RadioChannel;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ClassificationAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty so that getCount is valid before setList. A non-append setList swaps in the
	 * caller's list object.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private ImageLoader mImageLoader;
	private LoadImageCallBack loadImageCallBack;

	public ClassificationAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		// One callback instance serves every row. Its fade record is static, so it also covers
		// other instances.
		loadImageCallBack=new LoadImageCallBack();
	}

	/**
	 * When append is true the items are appended. Otherwise the given list itself becomes the backing
	 * list, so clearing the adapter empties the caller's list. It must not be null.
	 */
	public void setList(ArrayList<Parcelable> list, boolean append) {
		
		if (append) {
			alColumns.addAll(list);
		} else {
			alColumns = list;
		}
		
		notifyDataSetChanged();
	}
	

	/**
	 * Does not call notifyDataSetChanged, so the list view is not told about this change; clear()
	 * does notify.
	 */
	public void listClear(){
		alColumns.clear();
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
		// The position doubles as the id, so ids change when items shift.
		return position;
	}

	/**
	 * Held in the row's tag to avoid repeated findViewById calls on recycled rows.
	 */
	private class ViewHolder {
		ImageView imgLeft;
		TextView itemName;
		TextView liveName;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			// Inflating with a null parent means the row gets no layout params from the list.
			convertView = mInflater.inflate(
					R.layout.activity_recommend_list_child, null);
			viewHolder = new ViewHolder();
			viewHolder.imgLeft = (ImageView) convertView
					.findViewById(R.id.list_child_left_img);
			viewHolder.itemName = (TextView) convertView
					.findViewById(R.id.list_live_item);
			viewHolder.liveName = (TextView) convertView
					.findViewById(R.id.list_live_name);
			convertView.setTag(viewHolder);
		}

		// Size, bounds and type are all checked before the cast. For example, position 5 in a list
		// of 5 skips binding and returns the row as is.
		if (alColumns != null && alColumns.size() > 0
				&& position < alColumns.size()
				&& alColumns.get(position) instanceof RadioChannel) {
			final RadioChannel radio = (RadioChannel) alColumns
					.get(position);
			viewHolder.liveName.setText(radio.getName());
			LivingProgramEntity livingProgramEntity;
			// Starts empty, so a channel without a living program reaches the branch below that
			// clears the text.
			String programName = "";
			if (radio.getLivingProgramEntity() != null) {
				livingProgramEntity = (LivingProgramEntity) radio
						.getLivingProgramEntity();
				// The cast narrows whatever type the getter is declared to return.
				programName = livingProgramEntity.getName();
			}
			// The empty-text branch matters because rows are recycled; without it, a row would
			// keep the previous channel's program line. For example, a program named News shows
			// the main_live string followed by News.
			if (!TextUtils.isEmpty(programName))
				viewHolder.itemName.setText(mContext
						.getString(R.string.main_live)
						+ programName);
			else
				viewHolder.itemName.setText("");

			// indexOf relies on PictureEntity.equals to match the 180x180 probe. With no match,
			// the loader gets an empty path and shows the placeholder.
			if (radio.getPictureList() != null) {
				PictureEntity picture = new PictureEntity();
				picture.setHeight(180);
				picture.setWidth(180);
				int index = radio.getPictureList().indexOf(picture);
				// On a match, the probe is replaced by the stored entry so that its url is used.
				if (index != -1) {
					picture = radio.getPictureList()
							.get(index);
					mImageLoader.display(viewHolder.imgLeft, picture.getUrl(),
							R.drawable.circle_default_zfx, loadImageCallBack);
				} else {
					mImageLoader.display(viewHolder.imgLeft, "",
							R.drawable.circle_default_zfx, loadImageCallBack);
				}
			} else {
				// A channel with no picture list also gets an empty path, so the placeholder
				// replaces any image a recycled row was showing.
				mImageLoader.display(viewHolder.imgLeft, "",
						R.drawable.circle_default_zfx, loadImageCallBack);
			}

		}
		return convertView;
	}

	private static class LoadImageCallBack implements
			ImageLoader.ImageLoadCallback {
		/**
		 * Shared by all instances and synchronized for callers on any thread; entries are only
		 * added here, never removed.
		 */
		static final List<String>displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap,
				String imagePath) {
			// Fades only the first non-null bitmap for each path, with a duration argument of
			// 2000, then records the path. A failed load with a null bitmap records nothing.
			if (bitmap != null && !displayedImages.contains(imagePath)) {
				FadeInBitmapDisplayer.animate(imageView, 2000);
				displayedImages.add(imagePath);
			}
		}
	}
}

/*
 * Shows the first four radio channels of a list as grid cells. Each cell has the channel's listen
 * count, a listen icon and the channel's 300x300 picture, which is fetched through the shared
 * image loader. setList swaps in a new backing list and refreshes the grid. getCount caps the
 * cells at four, while getItem and getAlColumns still reach the whole list. getView reuses
 * recycled cells through a ViewHolder kept in the view tag.
 */
package cn.evrerex.transceiver.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.entity.RadioChannel;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 排行榜-每个频道前四条数据
 */
public class BangdanRadioListenBangGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty, so getCount is 0 until setList is called. After setList this field holds the
	 * caller's own list, not a copy, so clear() and listClear() empty the caller's list as well.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private ImageLoader mImageLoader;

	public BangdanRadioListenBangGridAdapter(Context c) {
		this.mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
	}

	/** 装载数据 **/
	public void setList(ArrayList<Parcelable> alObjects, boolean boo) {
		this.alColumns = alObjects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int size = 0;
		if (null != alColumns && alColumns.size() > 0) {
			// Example: 7 entries give 4 cells, 3 entries give 3 cells, and a null or empty list
			// gives 0.
			size = alColumns.size() > 4 ? 4 : alColumns.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		// Indexes the full list without the four-item cap, so positions past 3 still resolve here.
		return alColumns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		alColumns.clear();
		this.notifyDataSetChanged();
	}

	/** 返回数据集合 **/
	public ArrayList<Parcelable> getAlColumns() {
		return alColumns;
	}

	/** 清除集合数据 **/
	public void listClear() {
		// Unlike clear(), this does not notify, so the grid keeps its old cells until something
		// else triggers a refresh.
		alColumns.clear();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			// The holder was stored on this view when it was first inflated in the branch below,
			// so a recycled view never needs findViewById again.
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.bangdan_listenbang_grid_child, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.grid_child_left_img);
			viewHolder.count = (TextView) convertView
					.findViewById(R.id.bangdan_count);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.bangdan_icon);
			convertView.setTag(viewHolder);
		}
		// getCount already keeps positions below four. This check also covers the list shrinking
		// between the count and the bind.
		if (null != alColumns && alColumns.size() > 0 && position < alColumns.size()) {
			// Entries that are not RadioChannel are skipped, and the recycled cell then keeps
			// whatever it showed before.
			if (alColumns.get(position) instanceof RadioChannel) {
				final RadioChannel radio = (RadioChannel) alColumns
						.get(position);
				// The recycled cell is reset to the default image; count and icon belong to this
				// channel whether or not a 300x300 picture exists.
				viewHolder.img.setImageResource(R.drawable.circle_default_zfx);
				if (null != radio) {
					viewHolder.count.setText(radio.getListenCount());
					viewHolder.icon
							.setImageResource(R.drawable.main_listen_img);
				}
				if (null != radio && null != radio.getPictureList()) {
					PictureEntity p = new PictureEntity();
					p.setHeight(300);
					p.setWidth(300);
					// List.indexOf matches with equals, so this finds the entry equal to a 300x300
					// probe. -1 means that size is absent and the default image stays.
					int index = radio.getPictureList().indexOf(p);
					if (index != -1) {
						PictureEntity picture = radio.getPictureList().get(
								index);
						// Passes the default drawable and no load callback, so the loaded image
						// gets no extra handling after it arrives.
						mImageLoader.display(viewHolder.img,
								picture.getUrl(), R.drawable.circle_default_zfx, null);
					}
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView count;
		ImageView icon;
	}
}

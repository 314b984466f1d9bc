/*
 * Grid of suggested albums in which tapping a cell toggles that album's id in a selection list,
 * read through getAlbumIds. The selection is kept as string ids rather than positions. getView
 * recomputes each cell's check image from it on every redraw, and setData empties it whenever a
 * new batch replaces the data.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumEntity;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 猜你喜欢的专辑网格：点击条目选中或取消，getAlbumIds 返回已选专辑的 id
 */
public class AlbumGridAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<Parcelable> data = new ArrayList<Parcelable>();
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Ids of the selected albums, as strings. getAlbumIds returns this same list, so later taps
	 * and setData calls change what a caller already holds.
	 */
	private ArrayList<String> albumIds = new ArrayList<String>();

	public AlbumGridAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
	}

	/**
	 * 换一批：已选 id 随之清空
	 */
	public void setData(ArrayList<Parcelable> list, boolean notify) {
		data = list;
		// Clearing here means a selection never carries over to a new batch, even when the batch
		// contains the same album.
		albumIds.clear();
		if (notify)
			notifyDataSetChanged();
	}

	public ArrayList<String> getAlbumIds() {
		return albumIds;
	}

	@Override
	public int getCount() {
		// The list passed to setData may be null; the count is then 0 and the grid draws nothing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.activity_choice_like_griditem, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.live_img);
			viewHolder.name = (TextView) convertView.findViewById(R.id.live_name);
			viewHolder.imgMeng = (ImageView) convertView.findViewById(R.id.live_meng);
			convertView.setTag(viewHolder);
		}
		if (data.get(position) instanceof AlbumEntity) {
			final AlbumEntity album = (AlbumEntity) data.get(position);
			// The numeric id is turned into a string so it can be matched against albumIds; for
			// example, id 42 becomes "42".
			final String albumId = album.getId() + "";
			viewHolder.name.setText(album.getName());
			mImageLoader.display(viewHolder.img, album.getUrl250x250(), R.drawable.circle_default_zfx, null);
			// 选中的专辑盖上选中图
			if (albumIds.indexOf(albumId) != -1) {
				viewHolder.imgMeng.setBackgroundResource(R.drawable.download_select);
			} else {
				viewHolder.imgMeng.setBackgroundResource(R.drawable.donwload_no_select);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping a selected album removes its id, and tapping any other album adds
					// it. Since add only runs when indexOf finds nothing, each id appears at most
					// once. notifyDataSetChanged then redraws the cells so the check images
					// follow.
					if (albumIds.indexOf(albumId) != -1) {
						albumIds.remove(albumId);
					} else {
						albumIds.add(albumId);
					}
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img, imgMeng;
		TextView name;
	}
}

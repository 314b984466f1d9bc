/*
 * Binds album tiles for a grid. Each TopicAlbum shows its cover and a play icon that reports the
 * album to the listener, while the tile whose id is "-1" shows a fixed image and no icon. setData
 * swaps in the caller's list and redraws only when asked to.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.TopicAlbum;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 圈子页(CircleActivity)列表头的专辑格子：封面和播放图标；专辑 id 为 "-1" 的是"更多"格。
 */
public class TopicAlbumAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's own list after setData. Entries that are not TopicAlbum leave the
	 * recycled tile unchanged.
	 */
	private ArrayList data = new ArrayList();
	private ImageLoader mImageLoader;
	private AlbumListener listener;

	public TopicAlbumAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
	}

	/**
	 * @param list 专辑
	 * @param refresh 是否刷新
	 */
	public void setData(ArrayList list, boolean refresh) {
		// The caller's list is kept, not copied. With refresh false the grid keeps its old rows
		// until something else notifies. A null list makes getCount return 0 but cannot be
		// cleared.
		this.data = list;
		if (refresh) {
			notifyDataSetChanged();
		}
	}

	public ArrayList getData() {
		return data;
	}

	public void setListener(AlbumListener listener) {
		this.listener = listener;
	}

	/**
	 * Clears the shared list in place, so the list the caller passed to setData is emptied too.
	 */
	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.circle_grid_child, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.grid_child_left_img);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.grid_child_play_img);
			convertView.setTag(viewHolder);
		}
		if (data.get(position) instanceof TopicAlbum) {
			final TopicAlbum album = (TopicAlbum) data.get(position);
			if ("-1".equals(album.getAlbumid())) {// 更多
				mImageLoader.display(viewHolder.img, "", R.drawable.circle_album_more, null);
				// The icon is hidden rather than removed, so the tile keeps its size.
				viewHolder.icon.setVisibility(View.INVISIBLE);
			} else {
				mImageLoader.display(viewHolder.img, album.getCover180(), R.drawable.circle_default_zfx, null);
				viewHolder.icon.setVisibility(View.VISIBLE);
				// A recycled tile that showed an album keeps that album's listener, but once it
				// becomes the "-1" tile the icon is invisible and cannot be tapped.
				viewHolder.icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.onPlay(album);
						}
					}
				});
			}
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		ImageView icon;
	}

	/** 点专辑格子上的播放图标 */
	public interface AlbumListener {
		public void onPlay(TopicAlbum album);
	}
}

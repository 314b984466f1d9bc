/*
 * Fills a grid of album cells from a Parcelable list, binding only AlbumEntity entries. Each cell
 * uses the album's 180x180 picture as its image. An album with id -1 is drawn as a "more" cell,
 * with its own placeholder and a hidden play icon. Every other album shows the play icon, and a
 * tap on it forwards the album to the PlayCallBack set through setPlayCallBack.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.PictureEntity;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class CircleTopicAlbumGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private ImageLoader mImageLoader;
	private PlayCallBack playCallBack;
	public CircleTopicAlbumGridAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
	}
	
	/**
	 * The boolean is ignored: the given list always replaces the backing list by reference.
	 */
	public void setList(ArrayList<Parcelable> list, boolean is) {
		alColumns = list;
		notifyDataSetChanged();
	}
	public void setPlayCallBack(PlayCallBack playcallback){
		playCallBack=playcallback;
	}

	/**
	 * Empties the list without calling notifyDataSetChanged; clear() is the variant that notifies.
	 */
	public void listClear() {
		this.alColumns.clear();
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
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

	private class ViewHolder {
		ImageView img;
		ImageView icon;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			// A recycled cell already carries the ViewHolder set below as its tag.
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

		if (alColumns != null && alColumns.size() > 0
				&& position < alColumns.size()
				&& alColumns.get(position) instanceof AlbumEntity) {
			final AlbumEntity album = (AlbumEntity) alColumns.get(position);
			if (album != null) {
				PictureEntity pe=new PictureEntity();
				pe.setHeight(180);
				pe.setWidth(180);
				// The probe entity carries only a 180x180 size. indexOf finds a stored picture
				// only if PictureEntity.equals treats that size as a match; otherwise index is -1
				// and url becomes an empty string.
				int index=album.getPictureList().indexOf(pe);//判断大小
				String url=index!=-1?album.getPictureList().get(index).getUrl():"";
				// INVISIBLE keeps the icon's space in the layout, so "more" cells keep the same
				// size as album cells.
				if(album.getId()==-1){//判断是否是更多
					mImageLoader.display(viewHolder.img, url, R.drawable.circle_album_more, null);
					viewHolder.icon.setVisibility(View.INVISIBLE);
				}else{
				// The icon must be made visible again, because a recycled cell may previously have
				// been a "more" cell that hid it.
				viewHolder.icon.setVisibility(View.VISIBLE);
				mImageLoader.display(viewHolder.img, url, R.drawable.circle_default_zfx, null);
				// A new listener is attached on each bind and captures the final album, so a
				// recycled cell reports the album it currently shows.
				viewHolder.icon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						playCallBack.onPlayCallBack(album);
					}
				});}
			}
		}
		return convertView;
	}
	
	public interface  PlayCallBack{
		public void onPlayCallBack(AlbumEntity albumEntity);
		
	}
}

/*
 * Binds AlbumEntity items into search-result rows showing the album name, the broadcaster and a
 * cover image looked up by its 100x100 size and loaded through the ImageLoader. A single
 * LoadImageCallBack fades each image path in only the first time it loads, tracking the paths in a
 * static synchronized list shared by every instance.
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
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.PictureEntity;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public  class SearchAlbumAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<AlbumEntity> alColumns = new ArrayList<AlbumEntity>();
	private ImageLoader mImageLoader;
	
	private  LoadImageCallBack loadImageCallBack;
	
	public SearchAlbumAdapter(Context c) {
		this.mContext = c;
		mInflater = (LayoutInflater) mContext.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loader comes from ImageLoader.getIns, not from a setter as in the other adapters.
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
	}


	/**
	 * append true adds to the list; false adopts the caller's list object as the backing list.
	 */
	public void setList(ArrayList<AlbumEntity> list, boolean append) {
		if(append)
			this.alColumns.addAll(list);
		else
			this.alColumns = list;
		this.notifyDataSetChanged();
	}
	
	public void listClear() {
		this.alColumns.clear();
	}
	
	public ArrayList<AlbumEntity> getAlColumns() {
		return alColumns;
	}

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
	
	public void clear(){
		alColumns.clear();
		notifyDataSetChanged();
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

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

		// With a list typed to AlbumEntity, the instanceof test only rules out null entries.
		if (alColumns != null && alColumns.size() > 0 && position < alColumns.size() && alColumns.get(position) instanceof AlbumEntity) {
			final AlbumEntity album = alColumns.get(position);
			viewHolder.liveName.setText(album.getName()) ;
			// The broadcaster name is shown behind a fixed label prefix.
			viewHolder.itemName.setText("主播："+album.getBroadcaster());
			// look up the 100x100 picture of the album
			PictureEntity pic = new PictureEntity();
			pic.setHeight(100);
			pic.setWidth(100);
			// indexOf matches the probe through PictureEntity.equals. If no picture matches, the
			// default image is shown.
			int index = album.getPictureList().indexOf(pic);
			String url = index != -1 ? album.getPictureList().get(index).getUrl() : "";
			// The shared callback decides whether the loaded bitmap fades in.
			mImageLoader.display(viewHolder.imgLeft, url, R.drawable.circle_default_zfx,loadImageCallBack);
		}
		return convertView;
	}
	
	/**
	 * Static, so displayedImages is shared by every adapter instance for the life of the process;
	 * paths are only ever added to it here.
	 */
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback{
		
		final static List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap loadedImage,
				String imagePath) {
			// Fades in for 2000 ms only on the first successful load of a path; later loads of the
			// same path, such as on recycled rows, appear without animation.
			if(loadedImage != null && !displayedImages.contains(imagePath)){
				FadeInBitmapDisplayer.animate(imageView, 2000);
				displayedImages.add(imagePath);
			}
		}
	}

	/**
	 * Views are looked up once per inflated row and kept in its tag.
	 */
	private class ViewHolder {
		ImageView imgLeft;			//专辑图片
		TextView itemName;			//主播
		TextView liveName;			//专辑名称
		View rlLeftImgLayout;
	}
}

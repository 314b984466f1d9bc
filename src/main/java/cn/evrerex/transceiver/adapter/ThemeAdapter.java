/*
 * Feeds album rows to a list view: each row is inflated once from album_child, its child views are
 * cached in a ViewHolder tag, and every getView call rebinds them to the AlbumEntity at that
 * position. Cover images come through the shared ImageLoader, whose callback fades in an image
 * path only the first time it is shown. The play button hands its album to a PlayCallBack that the
 * caller supplies. The list may hold any Parcelable, but only AlbumEntity items are bound to a
 * row.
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
import cn.evrerex.transceiver.entity.PictureEntity;
import cn.evrerex.transceiver.utils.LogTools;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ThemeAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * Backing list; setList with append false replaces it with the caller's own object, so
	 * getAlColumns returns whatever list the adapter currently shares.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private LoadImageCallBack loadImageCallBack;
	private PlayCallBack playCallBack;

	public ThemeAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
	}

	/**
	 * When append is true the items are appended to the current list. When false the adapter keeps
	 * the caller's list object itself, so later clears empty that same list. Both paths notify.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean append) {
		LogTools.log(alColumns.size() + "    adapter里边的");
		if (append) {
			alColumns.addAll(arrayList);
		} else {
			alColumns = arrayList;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * The play click handler calls this callback directly with no null check, so it should be set
	 * before rows can be tapped.
	 */
	public void setPlayCakkBack(PlayCallBack callback){
		playCallBack=callback;
	}

	/**
	 * Unlike clear(), this does not call notifyDataSetChanged, so the view is not told the rows
	 * are gone.
	 */
	public void listClear() {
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
		return position;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.album_child, null);
			viewHolder = new ViewHolder();

			viewHolder.albumImg = (ImageView) convertView
					.findViewById(R.id.album_img);
			viewHolder.albummeng = (ImageView) convertView
					.findViewById(R.id.album_meng);
			viewHolder.listenCount = (TextView) convertView
					.findViewById(R.id.album_listen_count);
			viewHolder.albumName = (TextView) convertView
					.findViewById(R.id.album_name);
			viewHolder.albumBrief = (TextView) convertView
					.findViewById(R.id.album_brief);
			viewHolder.albumPlay = (ImageView) convertView
					.findViewById(R.id.album_play);

			// Sizing runs only when a row is first inflated; a recycled row keeps the size set
			// here.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.albumImg
					.getLayoutParams();
			RelativeLayout.LayoutParams linearParamsM = (RelativeLayout.LayoutParams) viewHolder.albummeng
					.getLayoutParams();

			// A zero width keeps the layout's XML sizes. The height is two fifths of the width,
			// with integer division done first: a width of 1080 gives 1080 / 5 = 216, times 2 =
			// 432.
			if (MainActivity.width != 0) {
				int width = MainActivity.width;
				linearParams.width = width;
				linearParams.height = width / 5 * 2;
				viewHolder.albumImg.setLayoutParams(linearParams);

				linearParamsM.width = width;
				linearParamsM.height = width / 5 * 2;
				viewHolder.albummeng.setLayoutParams(linearParamsM);
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rows whose item is not an AlbumEntity are left showing whatever the recycled view last
		// held.
		if (alColumns != null && alColumns.size() > 0) {
			if (position < alColumns.size()
					&& alColumns.get(position) instanceof AlbumEntity) {
				final AlbumEntity album = (AlbumEntity) alColumns.get(position);
				viewHolder.listenCount.setText(album.getListenCount() + "人收听");
				viewHolder.albumName.setText(album.getName());
				viewHolder.albumBrief.setText(album.getBrief());

				// the 180x180 picture is looked up by size
				PictureEntity pic = new PictureEntity();
				pic.setHeight(180);
				pic.setWidth(180);
				// The entry equal to the 180x180 probe is shown; without one the default image
				// is shown.
				int index = album.getPictureList().indexOf(pic);
				String url = index != -1 ? album.getPictureList().get(index)
						.getUrl() : "";

				mImageLoader.display(viewHolder.albumImg, url,
						R.drawable.album_default, loadImageCallBack);
				
				// The click background is applied only to rows bound to an album.
				convertView
						.setBackgroundResource(R.xml.listview_item_bg_click);
				
				// A new listener is set on every bind, so a recycled row plays the album now at
				// its position, not the one it showed before.
				viewHolder.albumPlay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playCallBack.play(album);
					}
				});
			}
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView albumImg;
		ImageView albummeng;
		TextView listenCount;
		TextView albumName;
		TextView albumBrief;
		ImageView albumPlay;
	}

	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {

		/**
		 * Static, so one list is shared by every adapter instance; it records each image path
		 * already faded in, so scrolling back to a row does not replay the fade.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap,
				String imagePath) {
			// A null bitmap records nothing, so a path whose load failed still fades in when it
			// later loads.
			if (bitmap != null) {
				boolean firstDisplay = !displayedImages.contains(imagePath);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 2000);
					displayedImages.add(imagePath);
				}
			}
		}
	}
	
	public interface PlayCallBack{
		void play(AlbumEntity album);
	}
}

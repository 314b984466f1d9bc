/*
 * Binds AlbumEntity items to rows that show a banner image, listen count, name, brief and a play
 * button. The play button hands the album to a PlayCallBack. setList either appends to the current
 * list or replaces it, and then refreshes. The row picture is the album's 180 x 180 entry, loaded
 * through the shared ImageLoader. LoadImageCallBack fades an image in only the first time its URI
 * finishes loading, and it tracks those URIs in a static list that persists across rows and
 * adapter instances. The banner and its overlay are sized from MainActivity.width when a row view
 * is first created.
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

public class AlbumHotAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty. After a replacing setList, this field is the caller's list, so later appends
	 * and clears also change that list.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private PlayCallBack playCallBack;
	/**
	 * One callback object serves every row. The record of URIs already faded in is static, so it
	 * is not tied to this adapter.
	 */
	private LoadImageCallBack loadImageCallBack;
	public AlbumHotAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack=new LoadImageCallBack();
	}

	/**
	 * If append is true, the new items are appended to the current list. If false, the caller's list
	 * is kept by reference, so its later changes show here. The view is refreshed either way.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean append) {
		// Logs the size before the change is applied.
		LogTools.log(alColumns.size() + "    adapter里边的");
		if (append) {
			// Appends into whatever list is current. After an earlier replace, that is the
			// caller's list, which grows as well.
			alColumns.addAll(arrayList);
		} else {
			alColumns = arrayList;
		}
		notifyDataSetChanged();
	}

	public void setPlayCakkBack(PlayCallBack playCallBack) {
		this.playCallBack = playCallBack;
	}

	/**
	 * Empties the list without notifying, so rows already on screen stay until the next refresh.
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

	/**
	 * Empties the list and refreshes, so the rows disappear at once.
	 */
	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView为空时，则新建一个View
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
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
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)viewHolder.albumImg.getLayoutParams(); //取控件当前的布局参数  
			RelativeLayout.LayoutParams linearParamsM = (RelativeLayout.LayoutParams)viewHolder.albummeng.getLayoutParams(); //取控件当前的布局参数  
			// Sizing happens only when a view is inflated. A width of 0 leaves the sizes from the
			// layout file. Width 1080 gives a height of (1080/5)*2 = 432. Width 1082 also gives
			// 432, because the division drops the remainder first.
			if(MainActivity.width != 0){
				int width = MainActivity.width;
				linearParams.width = width;// 控件的宽设为屏幕宽度  
				linearParams.height = (width/5) * 2;// 控件的高设为宽度的2/5 
				viewHolder.albumImg.setLayoutParams(linearParams); //使设置好的布局参数应用到控件中 
				linearParamsM.width = width;// 控件的宽设为屏幕宽度  
				linearParamsM.height = (width/5) * 2;// 控件的高设为宽度的2/5 
				viewHolder.albummeng.setLayoutParams(linearParamsM); //使设置好的布局参数应用到控件中 
			}
			convertView.setTag(viewHolder);
		}
		// Rows whose item is not an AlbumEntity keep whatever the reused view last showed.
		if (alColumns != null && alColumns.size() > 0
				&& position < alColumns.size()
				&& alColumns.get(position) instanceof AlbumEntity) {
			final AlbumEntity album = (AlbumEntity) alColumns.get(position);
			viewHolder.listenCount.setText(album.getListenCount() + "人收听");
			viewHolder.albumName.setText(album.getName());
			viewHolder.albumBrief.setText(album.getBrief());
			// Finds the list entry equal to a 180 x 180 probe. Without such an entry the default
			// image is shown.
			PictureEntity pic = new PictureEntity();
			pic.setHeight(180);
			pic.setWidth(180);
			int index = album.getPictureList().indexOf(pic);
			String url = index != -1 ? album.getPictureList().get(index).getUrl() : "";
			// The image view, URL and default drawable go to the loader, which calls
			// loadImageCallBack when loading finishes.
			mImageLoader.display(viewHolder.albumImg, url,
					R.drawable.album_default, loadImageCallBack);
			convertView
					.setBackgroundResource(R.xml.listview_item_bg_click);
			// Rebinding on each call ties the button to the current album. playCallBack must be
			// set through setPlayCakkBack before a tap.
			viewHolder.albumPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					playCallBack.play(album);
				}
			});

		}

		return convertView;
	}

	/**
	 * Static, so it holds no reference to the adapter. Its only state is the static URI list
	 * below.
	 */
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {
		
		
		/**
		 * Shared by every instance of this nested class. Entries are only added, so the list grows
		 * with each distinct URI loaded.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bm, String uri) {
			// A null bitmap skips both the fade and the record. A URI already listed is shown
			// without animation, so each URI fades in over 2000 ms only once.
			if (bm != null && !(displayedImages.contains(uri) ? true : false)) {
				FadeInBitmapDisplayer.animate(imageView, 2000);
				displayedImages.add(uri);
			}
		}

	}
	
	/**
	 * Called with the album whose play button was tapped.
	 */
	public interface PlayCallBack {
		void play(AlbumEntity album);
	}

	private class ViewHolder {
		ImageView albumImg;
		ImageView albumPlay;
		ImageView albummeng;
		TextView albumName;
		TextView albumBrief;
		TextView listenCount;
	}

}

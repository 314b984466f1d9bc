/*
 * Shows two items drawn at random from a candidate list as a pair of half-width cards, each with a
 * cover, an overlay image, a name, a brief and a play button. setList stores the candidates and
 * calls change, which clears alColumns, picks two indexes and notifies the view; calling change
 * again reshuffles the pair. getCount is fixed at 2 and getView binds from alColumns, drawing only
 * AlbumEntity items. Tapping a card's play button passes its album to PlayCallBack, which must be
 * set before then. Covers fade in the first time a given image path loads, tracked in a list
 * shared by every instance.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.MainActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.PictureEntity;

import com.app.imageload.display.FadeInBitmapDisplayer;
import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ChoiceAlbumGridAdapter extends BaseAdapter {


	private Context mContext;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();//点播列表
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private LoadImageCallBack loadImageCallBack;
	private ArrayList<String> selectId;
	private PlayCallBack playCallBack;
	private ArrayList<Parcelable> list = new ArrayList<Parcelable>();//候选数据，从中随机取两条显示

	public ChoiceAlbumGridAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
		selectId = new ArrayList<String>();
		
	}
	public void setPlayCallBack(PlayCallBack playCallBack){
		this.playCallBack=playCallBack;
		
	}
	/**
	 * boo is ignored. change runs at once, so an empty list makes list.get(0) throw.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean boo) {
		list = arrayList;
		change();
	}

	public void addSelectId(String id) {
		selectId.add(id);
		notifyDataSetChanged();
	}

	public void removeSelect(String id) {
		if (selectId != null && selectId.indexOf(id) != -1)
			selectId.remove(id);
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
		// Fixed at two cells whatever alColumns holds; after clear or listClear, getView finds an
		// empty list and leaves both cells unbound.
		return 2;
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

	public void change(){
		// Cleared first so the two picks replace the previous pair rather than adding to it.
		alColumns.clear();
		int pos=(int) (Math.random()*list.size());//随机获取会有重复的
		int pos2=(int) (Math.random()*list.size());
		// Each index is floor(random × size). For example, with 5 candidates, draws of 4 and 4
		// move pos2 to 0, and draws of 2 and 2 move it to 3; with one candidate both stay 0, so
		// the same item fills both cells.
		if(pos == pos2){
			if(pos<list.size()-1){
				pos2=pos+1;
			}else{
				pos2=0;
			}
		}
		alColumns.add(list.get(pos));
		alColumns.add(list.get(pos2));
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.activity_choice_like_griditem, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.live_img);
			viewHolder.imgPLay = (ImageView) convertView.findViewById(R.id.live_play);
			viewHolder.liveName=(TextView) convertView.findViewById(R.id.live_name);
			viewHolder.itemName=(TextView) convertView.findViewById(R.id.live_play_name);
			viewHolder.imgMeng= (ImageView) convertView.findViewById(R.id.live_meng);
			
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.img
					.getLayoutParams(); // 取控件imageview当前的布局参数
			RelativeLayout.LayoutParams linearParamsM=(RelativeLayout.LayoutParams)viewHolder.imgMeng.getLayoutParams();
			// A width of 0 keeps the layout's own size; otherwise, for example, a width of 1080
			// gives a 540-pixel square cover and overlay, each with 5 pixels of padding.
			if (MainActivity.width != 0) {
				int width = MainActivity.width / 2;
				linearParams.width = width;// 控件的宽高设为屏幕宽度的一半
				linearParams.height = width;
				viewHolder.img.setPadding(5, 5, 5, 5);
				viewHolder.img.setLayoutParams(linearParams);
				linearParamsM.width=width;
				linearParamsM.height=width;
				viewHolder.imgMeng.setPadding(5,5,5,5);
				viewHolder.imgMeng.setLayoutParams(linearParamsM);
			}
			convertView.setTag(viewHolder);
		}

		if (alColumns != null && alColumns.size() > 0) {
			if (alColumns.get(position) instanceof AlbumEntity) {
				final AlbumEntity album =(AlbumEntity) alColumns.get(position);
				if(album!=null){
					PictureEntity pic = new PictureEntity();
					pic.setHeight(500);
					pic.setWidth(500);
					// A picture equal to the 500x500 probe is used when present. Otherwise the
					// default image is shown.
					int picIndex = album.getPictureList().indexOf(pic);
					String picUrl = picIndex != -1 ? album.getPictureList().get(picIndex).getUrl() : "";
					mImageLoader.display(viewHolder.img, picUrl,R.drawable.circle_default_zfx, loadImageCallBack);
				
					mImageLoader.display(viewHolder.imgMeng, "",R.drawable.choice_img_mengban, loadImageCallBack);
					viewHolder.imgPLay.setBackgroundResource(R.drawable.main_play_img);
					// The brief line is keyed to the name: it is hidden when the name is empty,
					// and otherwise shows the brief.
					if(TextUtils.isEmpty(album.getName())){
						viewHolder.itemName.setVisibility(View.GONE);
					}else{
						viewHolder.itemName.setVisibility(View.VISIBLE);
						viewHolder.itemName.setText(album.getBrief());
					}
					viewHolder.liveName.setText(album.getName());
					// The handler captures the bound album, while playCallBack is read when the
					// button is tapped.
					viewHolder.imgPLay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							playCallBack.onPlayCallBack(album);
						}
					});
					
				}
			}
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView img,imgPLay,imgMeng;
		TextView liveName,itemName;
	}

	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {
		/**
		 * Static, so paths shown by any instance stay recorded; each distinct path is added once,
		 * and nothing here removes it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap,
				String imagePath) {
			// A failed load (null bitmap) is not recorded, so the next successful load of that
			// path still fades in.
			if (bitmap != null) {
				boolean isFirstDisplay = !displayedImages.contains(imagePath);
				if (isFirstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 2000);
					displayedImages.add(imagePath);
				}
			}
		}
	}

	/**
	 * Receives only the album whose play button was tapped.
	 */
	public interface PlayCallBack {
		public void onPlayCallBack(AlbumEntity album);
	}
}

/*
 * Backs a four-column selection grid of AlbumClass items, where tapping a cell toggles its album
 * id in selectId and the grid redraws to show the new check mark. getCount pads the item count up
 * to a multiple of four, and getView blanks every cell whose position has no item. An item whose
 * isPropose is "1" is added to selectId when getView binds it, and the flag is then reset to "0"
 * so later binds skip this step. An item with id "0" is always drawn as selected and cannot be
 * tapped. Cell size comes from CheckLikeActivity.width, and each image is the item's 72x72 picture
 * or a default drawable.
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

import cn.evrerex.transceiver.activity.CheckLikeActivity;
import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumClass;
import cn.evrerex.transceiver.entity.PictureEntity;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

public class CheckLikeGridAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Items shown in the grid; setList swaps in the caller's list, so this empty list is used only
	 * until then.
	 */
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();// 点播列表
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private LoadImageCallBack loadImageCallBack;
	/**
	 * Ids of selected albums, read by getView to pick the check drawable and returned live by
	 * getSelectId; getView also adds ids here directly, without notifying, when it meets a
	 * proposed item.
	 */
	private ArrayList<String> selectId;

	public CheckLikeGridAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = ImageLoader.getIns(mContext);
		loadImageCallBack = new LoadImageCallBack();
		selectId = new ArrayList<String>();
	}

	/**
	 * The list is kept by reference, so listClear and clear empty the caller's list too. With notify
	 * false the caller must notify.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean notify) {
		alColumns = arrayList;
		if (notify)
			notifyDataSetChanged();
	}

	/**
	 * Appends without checking for duplicates; the grid's own select tap only calls this for an id
	 * that is absent.
	 */
	public void addSelectId(String id) {
		selectId.add(id);
		notifyDataSetChanged();
	}

	public void removeSelect(String id) {
		// ArrayList.remove(Object) drops only the first match, and the grid redraws even when the
		// id was absent.
		if (selectId != null && selectId.indexOf(id) != -1)
			selectId.remove(id);
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so changes made by the caller change which cells are drawn as
	 * selected.
	 */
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
		// 补齐为4的倍数，使最后一行填满
		int i = 0;
		if (alColumns != null && alColumns.size() > 0) {
			// For example, 5 items give yu 1 and add 3, so 8 cells; 8 items give 8; an empty or
			// null list gives 0.
			int yu = alColumns.size() % 4;
			int add = 0;
			if (yu != 0)
				add = 4 - yu;
			i = alColumns.size() + add;
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		// Padding positions past the real items return null rather than throwing.
		return position < alColumns.size() ? alColumns.get(position) : null;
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
		ViewHolder viewHolder = null;
		// A recycled cell keeps the size and padding set when it was inflated, so sizing runs only
		// on the inflate path.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.activity_check_like_griditem, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.check_like_grid_img);
			viewHolder.imgSelect = (ImageView) convertView
					.findViewById(R.id.check_like_grid_select);

			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) viewHolder.img
					.getLayoutParams(); // 取控件imageview当前的布局参数
			// A width of 0 keeps the layout's own size. For example, a width of 1080 gives
			// 270-pixel cells with 54 pixels of padding on each side.
			if (CheckLikeActivity.width != 0) {
				int width = CheckLikeActivity.width / 4;
				linearParams.width = width;// 控件的宽高设为屏幕宽度的四分之一
				linearParams.height = width;
				viewHolder.img.setPadding(width / 5, width / 5, width / 5,
						width / 5);
				viewHolder.img.setLayoutParams(linearParams);
			}
			convertView.setTag(viewHolder);
		}

		// Only real items are bound; padding cells fall to the else branch below, which clears any
		// image, check mark and click handler left by a recycled view.
		if (alColumns != null && alColumns.size() > 0
				&& position < alColumns.size()) {
			if (alColumns.get(position) instanceof AlbumClass) {
				final AlbumClass albumClass = (AlbumClass) alColumns.get(position);
				if (!albumClass.getId().equals("0")) {
					if (albumClass.getIsPropose().equals("1")) {// 先将默认推荐的项加入已选列表
						if (selectId.indexOf(albumClass.getId()) == -1)
							selectId.add(albumClass.getId());
						// The item is set back at its own index; clearing isPropose stops the next
						// bind from adding the id again.
						int index = alColumns.indexOf(albumClass);
						albumClass.setIsPropose("0");
						alColumns.set(index, albumClass);
					}
					// Tapping a selected cell removes its id and tapping an unselected one adds
					// it; both paths call notifyDataSetChanged, so getView redraws the check mark.
					if (selectId.indexOf(albumClass.getId()) != -1) {
						viewHolder.imgSelect
								.setBackgroundResource(R.drawable.download_select);
						viewHolder.img.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								removeSelect(albumClass.getId());
								int index = alColumns.indexOf(albumClass);
								albumClass.setIsPropose("0");
								alColumns.set(index, albumClass);
							}
						});

					} else {
						viewHolder.imgSelect
								.setBackgroundResource(R.drawable.donwload_no_select);
						viewHolder.img.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								addSelectId(albumClass.getId());
								int index = alColumns.indexOf(albumClass);
								// The flag goes back to "1", so the next bind finds the id already
								// present and only resets the flag to "0".
								albumClass.setIsPropose("1");
								alColumns.set(index, albumClass);
							}
						});
					}

				} else {
					// An id of "0" is drawn selected with no click handler, so it cannot be
					// deselected from the grid.
					viewHolder.imgSelect
							.setBackgroundResource(R.drawable.download_select);
					viewHolder.img.setOnClickListener(null);
				}

				if (albumClass.getPictureList() != null) {
					PictureEntity pic = new PictureEntity();
					pic.setHeight(72);
					pic.setWidth(72);
					// indexOf uses equals against a probe holding only the 72x72 size. If nothing
					// matches, the default image is shown.
					int i = albumClass.getPictureList().indexOf(pic);
					if (i != -1) {
						PictureEntity picture = albumClass.getPictureList().get(i);
						mImageLoader.display(viewHolder.img,
								picture.getUrl(),
								R.drawable.circle_default_zfx,
								loadImageCallBack);
					} else {
						mImageLoader.display(viewHolder.img, "",
								R.drawable.circle_default_zfx, loadImageCallBack);
					}
				} else {
					mImageLoader.display(viewHolder.img, "",
							R.drawable.circle_default_zfx, loadImageCallBack);
				}
			}
		} else {
			viewHolder.img.setImageDrawable(null);
			viewHolder.imgSelect.setBackgroundResource(0);
			viewHolder.img.setOnClickListener(null);
		}
		// Set on every bind, padding cells included.
		convertView.setBackgroundResource(R.drawable.gridview_item_bg3);

		return convertView;
	}

	private class ViewHolder {
		ImageView img, imgSelect;
	}

	/**
	 * Receives load results but does nothing with them.
	 */
	private static class LoadImageCallBack implements ImageLoader.ImageLoadCallback {

		@Override
		public void imageLoadFinish(ImageView imageView, Bitmap bitmap,
				String imagePath) {
		}
	}

	public interface SelectImgOnClick {
		public void onClick(boolean isSelect, String id);
	}

}

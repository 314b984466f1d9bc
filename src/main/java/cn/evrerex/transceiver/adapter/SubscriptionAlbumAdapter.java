/*
 * Binds subscribed albums through AbsBaseAdapter, whose newView callback fills each row. Edit mode
 * and the list of selected ids are shared between newView and each row's click handler. In edit
 * mode a click toggles the album's id and redraws; otherwise the album is reported to the
 * listener. removeSelected drops the rows whose ids are selected but leaves the ids in place.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AlbumEntity;
import cn.evrerex.transceiver.entity.PictureEntity;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 我的订阅（旧版界面）：订阅的专辑列表，编辑状态下可多选删除
 */
public class SubscriptionAlbumAdapter extends AbsBaseAdapter<Parcelable> {
	private ImageLoader mImageLoader;
	private AlbumListener listener;
	// 0为普通状态，1为编辑状态
	private int editMode = 0;
	// 选中的专辑id
	private ArrayList<String> selectedIds = new ArrayList<String>();

	public SubscriptionAlbumAdapter(Context context) {
		super(context, null, R.layout.activity_recommend_list_child);
		mImageLoader = ImageLoader.getIns(context);
	}

	/**
	 * append为true时追加，否则替换
	 */
	public void setItems(ArrayList<Parcelable> items, boolean append) {
		if (append) {
			addMoreData(items);
		} else {
			updateALLData(items);
		}
	}

	public void setListener(AlbumListener listener) {
		this.listener = listener;
	}

	public void setEditMode(int mode) {
		editMode = mode;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list of selected ids as strings, not a copy.
	 */
	public ArrayList<String> getSelectedIds() {
		return selectedIds;
	}

	/**
	 * 从列表中删除选中的专辑
	 */
	public void removeSelected() {
		// The loop walks backwards, so removing index i does not shift the indexes still to be
		// visited. Every entry must be an AlbumEntity here, unlike in newView, which skips other
		// types.
		for (int i = listData.size() - 1; i >= 0; i--) {
			AlbumEntity album = (AlbumEntity) listData.get(i);
			// Ids are compared as strings built the same way as in newView; for example, id 42
			// becomes "42".
			if (selectedIds.contains(album.getId() + "")) {
				listData.remove(i);
			}
		}
		// selectedIds is left unchanged; clearSelection is what empties it.
		notifyDataSetChanged();
	}

	public void clearSelection() {
		selectedIds.clear();
		notifyDataSetChanged();
	}

	@Override
	protected View newView(View convertView, Parcelable t, int position) {
		ImageView imgLeft = (ImageView) convertView.findViewById(R.id.list_child_left_img);
		ImageView imgRight = (ImageView) convertView.findViewById(R.id.list_child_right_img);
		TextView itemName = (TextView) convertView.findViewById(R.id.list_live_item);
		TextView liveName = (TextView) convertView.findViewById(R.id.list_live_name);
		// Entries that are not albums return the row without binding, so a recycled row keeps its
		// old content.
		if (!(t instanceof AlbumEntity)) {
			return convertView;
		}
		final AlbumEntity album = (AlbumEntity) t;
		final String id = album.getId() + "";
		liveName.setText(album.getName());
		itemName.setText(album.getBroadcaster());
		String url = "";
		ArrayList<PictureEntity> pictures = album.getPictureList();
		// The first picture is the cover. With no pictures, an empty URL is passed to the loader
		// together with album_default.
		if (pictures != null && pictures.size() > 0) {
			url = pictures.get(0).getUrl();
		}
		mImageLoader.display(imgLeft, url, R.drawable.album_default);
		if (editMode == 0) {
			// INVISIBLE keeps the icon's space, so the text does not shift when edit mode is
			// toggled.
			imgRight.setVisibility(View.INVISIBLE);
		} else {
			imgRight.setVisibility(View.VISIBLE);
			imgRight.setImageResource(selectedIds.contains(id) ? R.drawable.subscription_check_select
					: R.drawable.subscription_check);
		}
		// The handler is replaced on every bind and reads editMode at click time.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode != 0) {
					// 编辑状态：选中或取消选中
					if (selectedIds.contains(id)) {
						selectedIds.remove(id);
					} else {
						// An id is added only when it is absent, so the list never holds
						// duplicates.
						selectedIds.add(id);
					}
					notifyDataSetChanged();
				} else if (listener != null) {
					listener.onAlbumClick(album);
				}
			}
		});
		return convertView;
	}

	/**
	 * 点击专辑（非编辑状态）
	 */
	public interface AlbumListener {
		public void onAlbumClick(AlbumEntity album);
	}
}

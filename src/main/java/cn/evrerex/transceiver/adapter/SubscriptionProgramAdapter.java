/*
 * Binds subscribed radio categories through AbsBaseAdapter, whose newView callback fills each row.
 * newView and the row click handler share the edit mode and the selected ids. In edit mode a click
 * toggles the category's id and redraws; otherwise the category goes to the listener.
 * removeSelected deletes the selected rows but keeps their ids until clearSelection runs.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.SubscriptionsRadioClass;

import com.app.imageload.display.ImageLoader;

import java.util.ArrayList;

/**
 * 我的订阅（旧版界面）：订阅的电台分类列表，编辑状态下可多选删除
 */
public class SubscriptionProgramAdapter extends AbsBaseAdapter<Parcelable> {
	private ImageLoader mImageLoader;
	private ProgramListener listener;
	// 0为普通状态，1为编辑状态
	private int editMode = 0;
	// 选中的分类id
	private ArrayList<String> selectedIds = new ArrayList<String>();

	public SubscriptionProgramAdapter(Context context) {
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

	public void setListener(ProgramListener listener) {
		this.listener = listener;
	}

	public void setEditMode(int mode) {
		editMode = mode;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list of selected ids, not a copy.
	 */
	public ArrayList<String> getSelectedIds() {
		return selectedIds;
	}

	/**
	 * 从列表中删除选中的分类
	 */
	public void removeSelected() {
		// Walks from the end so each removal leaves the unvisited indexes intact. Every entry must
		// be a SubscriptionsRadioClass at this point.
		for (int i = listData.size() - 1; i >= 0; i--) {
			SubscriptionsRadioClass radioClass = (SubscriptionsRadioClass) listData.get(i);
			// Ids are compared as the strings getId returns, with no conversion.
			if (selectedIds.contains(radioClass.getId())) {
				listData.remove(i);
			}
		}
		// The selected ids are kept; call clearSelection to empty them.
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
		// Other entry types return the row unbound, keeping whatever a recycled view showed.
		if (!(t instanceof SubscriptionsRadioClass)) {
			return convertView;
		}
		final SubscriptionsRadioClass radioClass = (SubscriptionsRadioClass) t;
		final String id = radioClass.getId();
		liveName.setText(radioClass.getName());
		itemName.setText(radioClass.getRadiocount());
		mImageLoader.display(imgLeft, radioClass.getCover(), R.drawable.album_default);
		if (editMode == 0) {
			// INVISIBLE rather than GONE keeps the row layout the same in both modes.
			imgRight.setVisibility(View.INVISIBLE);
		} else {
			imgRight.setVisibility(View.VISIBLE);
			imgRight.setImageResource(selectedIds.contains(id) ? R.drawable.subscription_check_select
					: R.drawable.subscription_check);
		}
		// The listener is set on every bind and reads editMode only when clicked.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode != 0) {
					// 编辑状态：选中或取消选中
					if (selectedIds.contains(id)) {
						selectedIds.remove(id);
					} else {
						// An id is added only if it is missing, so each category appears at most
						// once.
						selectedIds.add(id);
					}
					notifyDataSetChanged();
				} else if (listener != null) {
					listener.onProgramClick(radioClass);
				}
			}
		});
		return convertView;
	}

	/**
	 * 点击分类（非编辑状态）
	 */
	public interface ProgramListener {
		public void onProgramClick(SubscriptionsRadioClass radioClass);
	}
}

/*
 * Lists collected audio items. Each row shows a name, a line with duration and play count, and a
 * right-hand text button labelled with the delete string. The backing list holds AudioEntity
 * directly, so rows need no cast. A tap on the button passes false and the row's audio to the
 * RightImgOnClick registered through setRoghtImgOnClick.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.AudioEntity;

import java.util.ArrayList;

public class CollectionTopicAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Starts empty so getCount works before setList; a non-append setList makes it the caller's
	 * list object.
	 */
	private ArrayList<AudioEntity> alColumns = new ArrayList<AudioEntity>();
	/**
	 * Called from each row's button without a null check, so it must be set before any button is
	 * tapped.
	 */
	private RightImgOnClick mRightImgOnClick;

	public CollectionTopicAdapter(Context context) {
		super();
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * When append is true the items are appended. Otherwise the given list itself becomes the backing
	 * list, so clearing the adapter empties the caller's list. It must not be null.
	 */
	public void setList(ArrayList<AudioEntity> list, boolean append) {
		if (append) {
			alColumns.addAll(list);
		} else {
			alColumns = list;
		}
		notifyDataSetChanged();
	}
    /**
     * 设置右侧按钮点击回调
     * */
	public void setRoghtImgOnClick(RightImgOnClick mRightImgOnClick) {
		this.mRightImgOnClick = mRightImgOnClick;
	}

	/**
	 * Empties the list without notifying the view; clear() adds notifyDataSetChanged.
	 */
	public void listClear() {
		this.alColumns.clear();
	}

	public ArrayList<AudioEntity> getAlColumns() {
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
		// Positions serve as ids, so they shift when items are removed.
		return position;
	}

	private class ViewHolder {

		/**
		 * A TextView that carries the delete label and the click listener.
		 */
		TextView imgRight;
		TextView itemName;
		TextView liveName;

	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.activity_collection_list_child, null);
			viewHolder = new ViewHolder();

			viewHolder.imgRight = (TextView) convertView
					.findViewById(R.id.list_child_right_img);
			viewHolder.itemName = (TextView) convertView
					.findViewById(R.id.list_live);
			viewHolder.liveName = (TextView) convertView
					.findViewById(R.id.list_live_name);
			convertView.setTag(viewHolder);
		}
		// Because the list is typed AudioEntity, the instanceof test fails only for a null
		// element, which skips binding.
		if (alColumns != null && alColumns.size() > 0
				&& alColumns.get(position) instanceof AudioEntity) {
			final AudioEntity audio = alColumns
					.get(position);
			viewHolder.imgRight.setText(mContext.getResources().getString(
					R.string.delete));

			// A fresh listener on each bind captures this row's audio, so a recycled row reports
			// its current item.
			viewHolder.imgRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mRightImgOnClick.onClick(false, audio);
				}
			});

			viewHolder.liveName.setText(audio.getName());// 左边的文字
																// 专辑名
			viewHolder.itemName.setText("时长："+audio.getDuration()+"   点播："
					+ audio.getListenCount());// 右边的时间
		

		}
		return convertView;
	}

	public interface RightImgOnClick {
		/**
		 * 右侧按钮点击回调
		 * 
		 * @param mistrue
		 * @param alEntity
		 *            被点击的条目
		 * */
		public void onClick(boolean mistrue, AudioEntity alEntity);
	}
}

/*
 * Lists timer entries, each row showing a minute count and a SlipButton whose on/off state follows
 * the entry's open flag. Toggling the button passes the new state, the row position and the entry
 * to a RightImgOnClick listener supplied by the caller, then sets the button to match. Only
 * TimeOffEntity items are bound; rows are inflated once and reused through a ViewHolder tag.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.TimeOffEntity;
import cn.evrerex.transceiver.utils.LogTools;
import cn.evrerex.transceiver.widget.SlipButton;

import java.util.ArrayList;

public class TimerListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Parcelable> alColumns = new ArrayList<Parcelable>();
	private RightImgOnClick mRightImgOnClick;

	public TimerListAdapter(Context c) {
		mContext = c;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Keeps the caller's list object. With notify false the view is not told to redraw.
	 */
	public void setList(ArrayList<Parcelable> arrayList, boolean notify) {
		alColumns = arrayList;
		if (notify) {
			notifyDataSetChanged();
		}
	}

	/**
	 * The toggle handler calls this listener without a null check, so it should be set before the
	 * list is shown.
	 */
	public void setRoghtImgOnClick(RightImgOnClick rightImgOnClick) {
		mRightImgOnClick = rightImgOnClick;
	}

	/**
	 * Unlike clear(), this does not notify, so the view keeps its old rows until something else
	 * triggers a redraw.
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
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.time_off_list_child, null);

			viewHolder = new ViewHolder();
			viewHolder.imgRight = (SlipButton) convertView
					.findViewById(R.id.list_child_right_img);
			viewHolder.liveName = (TextView) convertView
					.findViewById(R.id.list_live_name);

			convertView.setTag(viewHolder);
		}

		// Other item types leave the recycled row exactly as it was last bound.
		if (alColumns != null && alColumns.size() > 0
				&& alColumns.get(position) instanceof TimeOffEntity) {
			final TimeOffEntity timeOffEntity = (TimeOffEntity) alColumns
					.get(position);
			// Only the string "1" counts as open; any other value shows the button off.
			if (timeOffEntity.getIsOpen().equals("1")) {
				viewHolder.imgRight.setChooseStatus(true);
				LogTools.log(timeOffEntity.getIsOpen()
						+ "````````````````   打开");
			} else {
				viewHolder.imgRight.setChooseStatus(false);
				LogTools.log(timeOffEntity.getIsOpen()
						+ "````````````````   关闭");
			}


			// The listener is registered again on each bind with the current position, so a
			// recycled button reports the entry now in this row.
			viewHolder.imgRight.SetOnChangedListener(
					new SlipButton.OnChangedListener() {
						@Override
						public void OnChanged(boolean CheckState,
								int position) {
							// The caller's listener runs before the button is set to the new
							// state.
							mRightImgOnClick.onClick(CheckState, position,
									timeOffEntity);
							viewHolder.imgRight.setChooseStatus(CheckState);
						}
					}, position);

			// A time of 30 is shown as "30分钟".
			viewHolder.liveName.setText(timeOffEntity.getTime() + "分钟");
		}

		return convertView;
	}

	private class ViewHolder {
		SlipButton imgRight;
		TextView liveName;
	}

	public interface RightImgOnClick {
		void onClick(boolean open, int position, TimeOffEntity timeOff);
	}
}

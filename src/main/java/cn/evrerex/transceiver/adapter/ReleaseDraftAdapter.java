/*
 * Shows a list of SharedReleaseInfo records as releasedraft_item rows, each with the record's
 * content and only the first part of its time text. setList replaces or appends records and
 * refreshes the view. getView reuses rows through a ViewHolder kept in the view tag.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.SharedReleaseInfo;
import cn.evrerex.transceiver.utils.LogTools;

import java.util.ArrayList;

/**
 * 
 * @description: 发布记录
 */
public class ReleaseDraftAdapter extends BaseAdapter {
	/**
	 * Records in display order. After a replacing setList this is the caller's list object.
	 */
	private ArrayList<SharedReleaseInfo> alColumns = new ArrayList<SharedReleaseInfo>();

	private Context mContext;
	private LayoutInflater mInflater;

	public ReleaseDraftAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends when isLoadMore is true and otherwise takes listAl as the list. listAl must be
	 * non-null.
	 */
	public void setList(ArrayList<SharedReleaseInfo> listAl, boolean isLoadMore) {
		LogTools.log(alColumns.size() + "    adapter里边的");
		if (isLoadMore) {
			alColumns.addAll(listAl);
		} else {
			alColumns = listAl;
		}
		notifyDataSetChanged();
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

	public ArrayList<SharedReleaseInfo> getAlColumns() {
		return alColumns;
	}

	public void clear() {
		alColumns.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup v) {

		ViewHolder holder = null;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.releasedraft_item, null);

			holder = new ViewHolder();

			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
		}

		if (alColumns != null && alColumns.size() > 0 && position < alColumns.size()) {

			// Because of the list's element type, this check only skips null entries, and their
			// reused rows keep their old text.
			if (alColumns.get(position) instanceof SharedReleaseInfo) {
				SharedReleaseInfo info = alColumns.get(position);
				String content = info.getContent();
				String time = info.getTime();
				// keep only the date part of "date time"
				if (!TextUtils.isEmpty(time) && time.contains(" ")) {
					String tmp_arr[] = time.split(" ");
					if (tmp_arr != null && tmp_arr.length > 1) {
						time = tmp_arr[0];
					}
				}
				holder.tv_content.setText(content);
				holder.tv_time.setText(time);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_content;
		TextView tv_time;
	}
}

/*
 * Lists the names from a list of SchoolInfos, one school_item_layout row each. setList swaps in a
 * whole new list and refreshes. Rows are reused through a ViewHolder kept in the view tag.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.SchoolInfos;

import java.util.ArrayList;
import java.util.List;

public class SchoolSearchAdapter extends BaseAdapter {
	/**
	 * Starts as an empty list, so getCount returns 0 before the first setList.
	 */
	private List<SchoolInfos> alColumns = new ArrayList<SchoolInfos>();

	private Context mContext;
	private LayoutInflater mInflater;

	public SchoolSearchAdapter(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the data with the caller's list, not a copy. schools must not be null because
	 * getCount() calls size() on it.
	 */
	public void setList(List<SchoolInfos> schools) {
		alColumns = schools;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return alColumns.size();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions throw from the list's get.
		return alColumns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup v) {
		ViewHolder holder = null;

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.school_item_layout, null);
			holder = new ViewHolder();
			holder.schoolName = (TextView) convertView.findViewById(R.id.view_name);
			convertView.setTag(holder);
		}
		// A position past the end skips binding, and a reused row then keeps its previous name.
		if (position < alColumns.size()) {
			holder.schoolName.setText(alColumns.get(position).getName());
		}
		return convertView;
	}

	private class ViewHolder {
		TextView schoolName;
	}
}

/*
 * Shows schools with a letter header on the first row of each first-letter group. The list is
 * expected to be ordered so that schools sharing a first letter are adjacent; if not, a letter's
 * header appears only at its first occurrence. getSectionForPosition reads one row's letter,
 * getPositionForSection scans from the top for the first row with that letter, and getView
 * compares the two. The check mark follows a list index, so it is reset whenever the list is
 * replaced.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evrerex.transceiver.activity.R;
import cn.evrerex.transceiver.entity.CollegeEntity;

import java.util.ArrayList;

/**
 * 按拼音首字母分组的学校列表：每组第一行显示字母(SideBar 据此定位)，
 * 勾选的学校显示勾选图标。
 */
public class SearchAllSchoolAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CollegeEntity> list = new ArrayList<CollegeEntity>();
	/**
	 * -1 means no row is checked. The value is a list position, not a school.
	 */
	private int checked = -1;

	public SearchAllSchoolAdapter(Context context, ArrayList<CollegeEntity> list) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (list != null) {
			this.list = list;
		}
	}

	/**
	 * 过滤后刷新列表，勾选随之清除
	 */
	public void updateListView(ArrayList<CollegeEntity> list) {
		// A null list becomes an empty one, so getCount and getView never see null.
		this.list = list != null ? list : new ArrayList<CollegeEntity>();
		checked = -1;
		notifyDataSetChanged();
	}

	/**
	 * This does not notify. The caller must refresh the list for the check mark to move.
	 */
	public void setChecked(int position) {
		this.checked = position;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 首字母为 section 的第一行位置，没有则返回 -1
	 */
	public int getPositionForSection(int section) {
		// A linear scan on every call, comparing the upper-cased first letter, so a and A fall in
		// the same section. Example: with letters B, B, C, section 'C' returns 2.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			if (sortStr != null && sortStr.length() > 0
					&& sortStr.toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	private int getSectionForPosition(int position) {
		String sortStr = list.get(position).getSortLetters();
		// Missing or empty sort letters give -1, which matches no character. The lookup then
		// returns -1, and that row shows no header.
		return sortStr != null && sortStr.length() > 0 ? sortStr.toUpperCase().charAt(0) : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.search_all_school_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.imvCheck = (ImageView) convertView.findViewById(R.id.imv_check);
			convertView.setTag(viewHolder);
		}
		CollegeEntity school = list.get(position);
		// 每组第一行显示字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(school.getSortLetters());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		viewHolder.tvTitle.setText(school.getName());
		viewHolder.imvCheck.setVisibility(position == checked ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView imvCheck;
	}
}

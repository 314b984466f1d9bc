/*
 * Expandable list whose groups are ChannelGroup objects, shown by their names as headers. The
 * children are shown by name when they are Radioclass or RadioProvince items. Both row kinds use
 * the platform's one-line layouts, cast straight to TextView. Ids are plain positions, reported as
 * unstable, and every child can be selected.
 */
package cn.evrerex.transceiver.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.evrerex.transceiver.entity.RadioProvince;
import cn.evrerex.transceiver.entity.Radioclass;

import java.util.ArrayList;

/**
 * 直播电台分组列表适配器：组为ChannelGroup，子项为组内的分类（Radioclass）或地区（RadioProvince）
 */
public class ExpandableChannelAdapter extends BaseExpandableListAdapter {
	private LayoutInflater mInflater;
	/**
	 * Raw list expected to hold only ChannelGroup elements; any other element fails the casts in
	 * the count and view methods.
	 */
	private ArrayList groups = new ArrayList();

	public ExpandableChannelAdapter(Activity context) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setGroups(ArrayList groups) {
		// The caller's list is kept as given. Null is allowed and shows no groups.
		this.groups = groups;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with a null child list reports zero children.
		ArrayList channels = ((ChannelGroup) groups.get(groupPosition)).channels;
		return channels == null ? 0 : channels.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((ChannelGroup) groups.get(groupPosition)).channels
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions and change whenever the groups are replaced, so the list is told not
		// to rely on them.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Casting the row to TextView works because the platform's simple item layouts have a
		// TextView as their root.
		if (convertView == null) {
			convertView = mInflater.inflate(
					android.R.layout.simple_expandable_list_item_1, null);
		}
		((TextView) convertView).setText(((ChannelGroup) groups
				.get(groupPosition)).name);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(android.R.layout.simple_list_item_1,
					null);
		}
		Object child = getChild(groupPosition, childPosition);
		// A child of any other type is shown as an empty row.
		String name = "";
		if (child instanceof Radioclass) {
			name = ((Radioclass) child).getName();
		} else if (child instanceof RadioProvince) {
			name = ((RadioProvince) child).getName();
		}
		((TextView) convertView).setText(name);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

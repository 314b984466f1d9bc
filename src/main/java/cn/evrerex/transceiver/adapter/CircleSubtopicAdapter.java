/*
 * Reuses NewSubtopicsAdapter's rows and adjusts each one after it is built. In space mode the
 * poster's avatar and nickname are hidden, and when options are off the more button is hidden.
 * Both flags apply to every row and take effect on the next redraw, because the setters do not
 * notify.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import cn.evrerex.transceiver.activity.R;

import java.util.ArrayList;

/**
 * 话题列表（旧版本的我的话题、个人空间）：和 NewSubtopicsAdapter 一样的条目，
 * 空间模式下不显示发布人，选项关掉时不显示更多按钮。
 */
public class CircleSubtopicAdapter extends NewSubtopicsAdapter {
	private boolean optionEnabled = true;
	private boolean spaceMode = false;

	public CircleSubtopicAdapter(Context context) {
		super(context);
	}

	public void setDataList(ArrayList<Parcelable> list, boolean append) {
		setData(list, append);
	}

	public ArrayList getDataList() {
		return getData();
	}

	public void setOptionEnabled(boolean optionEnabled) {
		this.optionEnabled = optionEnabled;
	}

	public void setSpaceMode(boolean spaceMode) {
		this.spaceMode = spaceMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Visibility is set in both directions on every call, because a row reused from an earlier
		// position may carry the opposite state.
		view.findViewById(R.id.civ_headImage).setVisibility(spaceMode ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.tv_nickname).setVisibility(spaceMode ? View.GONE : View.VISIBLE);
		view.findViewById(R.id.imv_more).setVisibility(optionEnabled ? View.VISIBLE : View.GONE);
		return view;
	}
}

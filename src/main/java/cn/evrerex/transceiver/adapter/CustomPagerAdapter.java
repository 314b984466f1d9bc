/*
 * Pager over prebuilt page views that callers add one at a time. A view is attached to the
 * container when its page is shown and detached when it pages out. Every page reports
 * POSITION_NONE, so notifyDataSetChanged rebuilds all pages; clear relies on this to drop the old
 * views.
 */
package cn.evrerex.transceiver.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 精选页顶部广告图的ViewPager适配器：逐个加入页面View
 */
public class CustomPagerAdapter extends PagerAdapter {
	private ArrayList<View> views = new ArrayList<View>();

	public CustomPagerAdapter() {
		super();
	}

	/**
	 * 加入一页
	 */
	public void addView(View view) {
		// Adding a page does not notify, so the pager only sees new pages after the next
		// notifyDataSetChanged.
		views.add(view);
	}

	/**
	 * 清空所有页面
	 */
	public void clear() {
		views.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view that is still attached to a parent is not added again, since adding a view that
		// already has a parent throws.
		if (view.getParent() == null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 页面重新加入后刷新
		return POSITION_NONE;
	}
}

/*
 * Backs a ViewPager with a fixed list of prebuilt views, one page per view. Pages are never
 * created here; each view is only attached to the pager when asked for and detached when
 * destroyed.
 */
package cn.evrerex.transceiver.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * 页面适配器：ViewPager的每一页是列表中的一个View
 */
public class GuidePageAdapter extends PagerAdapter {
	private ArrayList<View> pageViews;

	public GuidePageAdapter(ArrayList<View> pageViews) {
		this.pageViews = pageViews;
	}

	@Override
	public int getCount() {
		return pageViews == null ? 0 : pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = pageViews.get(position);
		// The same View object is returned every time a page is requested, so it is added only
		// while detached. Adding a view that already has a parent would throw.
		if (view.getParent() == null) {
			((ViewPager) container).addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}

/*
 * Hosts a layout holding a tab strip and a ViewPager inside this frame, and passes styling and
 * paging calls on to those two children. Both constructors run init, so every public method can
 * assume tabs and pager are already found. setAdapter is what gives the pager its pages and binds
 * the strip to that pager.
 */
package com.app.view.slidingstrip;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.frame.R;

public class UISlidingTabPagerView extends FrameLayout{
	
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;

	public UISlidingTabPagerView(Context context) {
		super(context);
		init();
	}
	
	public UISlidingTabPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With no parent given, the root's own width and height attributes are not applied;
		// addView then gives it this frame's default layout parameters.
		View  sTabStripView = inflater.inflate(R.layout.page_tab_strip_layout, null);
		
		addView(sTabStripView);
		
		// findViewById searches this frame's children, so these lookups only succeed after the
		// addView above.
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabStrip);
		tabs.setTextSize(16);
		tabs.setIndicatorHeight(4);
		
		pager = (ViewPager) findViewById(R.id.pager);
	}
	
	public void setAdapter(PagerAdapter pagerAdapter){
		pager.setAdapter(pagerAdapter);
		tabs.setViewPager(pager);
	}
	
	public void setIndicatorColor(int indicatorColor){
		tabs.setIndicatorColor(indicatorColor);
	}
	
	public void setIndicatorColorResource(int resId){
		tabs.setIndicatorColorResource(resId);
	}
	
	public void setTabBackgroundColor(int color){
		tabs.setBackgroundColor(color);
		// The colour goes on both the strip and this frame, so any part of the frame the strip
		// does not cover shows the same colour.
		setBackgroundColor(color);
	}
	
	public void setTabBackgroundResource(int resId){
		tabs.setBackgroundResource(resId);
		setBackgroundResource(resId);
	}
	
	public void setShowBigLine(boolean showBigLine){
		tabs.setShowBigLine(showBigLine);
	}
	
	public void setOffscreenPageLimit(int size){
		pager.setOffscreenPageLimit(size);
	}
	
	public void pageMargin(int margin){
		// Treats margin as dp and converts it to pixels by screen density; margin 8 at density 2.0
		// gives 16 pixels, and the int cast drops any fraction.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());  
		pager.setPageMargin(pageMargin);
	}
	
	public void setSlidingLineColor(int newColor) {
		// Does the same as setIndicatorColor.
		tabs.setIndicatorColor(newColor);
	}
}

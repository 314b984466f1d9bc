/*
 * Pages through the full-size pictures passed as the "paths" string array, opening at the
 * "position" extra. The same array feeds both the fragment pager adapter and a row of dot
 * indicators, with one dot per picture. The page-change listener then highlights the dot for the
 * selected page.
 */
package cn.evrerex.transceiver.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.evrerex.transceiver.adapter.SubtopicDetailTitleAdapter;
import cn.evrerex.transceiver.widget.UITabViewPager;

public class ShowSubtopicDetailBigActivity extends FragmentActivity {
	private String[] bigPics;
	private SubtopicDetailTitleAdapter mCustomPagerAdapter;
	private FragmentManager fm;
	private ViewGroup viewPoints = null;
	private UITabViewPager viewPager = null;
	private ImageView imageView;
	private ImageView[] imageViews = null;
	/**
	 * Starting page, taken from the intent; it defaults to 0.
	 */
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_subtopicdetail_big);
		bigPics = getIntent().getStringArrayExtra("paths");
		position = getIntent().getIntExtra("position", 0);
		fm = getSupportFragmentManager();
		init();

	}

	private void init() {
		viewPoints = (ViewGroup) findViewById(R.id.viewGroup);
		viewPager = (UITabViewPager) findViewById(R.id.guidePages);
		viewPager.setFocusable(true);
		// Without paths no adapter is set, but setCurrentItem still runs.
		if (bigPics != null) {
			addViewPager();
		}
		viewPager.setCurrentItem(position);
	}

	private void addViewPager() {
		/** 设置滚动小圆点 */
		if (bigPics != null && bigPics.length > 1) {
			imageViews = new ImageView[bigPics.length];
			for (int i = 0; i < bigPics.length; i++) {
				imageView = new ImageView(this);
				// Each dot is a fixed 20 by 20 pixel view, with 40 pixels of padding on each side.
				imageView.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
				imageView.setPadding(40, 0, 40, 0);
				imageViews[i] = imageView;
				if (i == 0) {
					imageViews[i]
							.setBackgroundResource(R.drawable.play_page_indicator_focused);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.main_white_dian);
				}
				viewPoints.addView(imageViews[i]);
			}
		}

		mCustomPagerAdapter = new SubtopicDetailTitleAdapter(this, fm);
		mCustomPagerAdapter.setParameters(bigPics);
		viewPager.setAdapter(mCustomPagerAdapter);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// The page index is taken modulo the picture count, so with 3 pictures, page 4
			// highlights dot 1; every other dot is set back to the plain drawable.
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[position % bigPics.length]
						.setBackgroundResource(R.drawable.play_page_indicator_focused);
				if (position % bigPics.length != i) {
					imageViews[i]
							.setBackgroundResource(R.drawable.main_white_dian);
				}
			}
		}
	}

}

/*
 * Hosts four tabbed child screens in a paging view and keeps the tab bar and the pager in step.
 * onCreateView inflates the layout and runs init, which wires the tab controls, builds the
 * discovery, me, search and more pages in that order and selects the first tab. Taps go through
 * onClick to change, which restyles every tab and moves the pager. Swipes reach
 * GuidePageChangeListener, which also calls change and then reports a flag through sendCMD.
 * updateUI and onActivityResult handle results that arrive later, so init must have run before
 * either is used.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.evrerex.transceiver.adapter.MainPagerAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.utils.AnimationDialog;
import cn.evrerex.transceiver.widget.ToastView;
import cn.evrerex.transceiver.widget.UITabViewPager;

import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MainFragment extends BaseFragment implements View.OnClickListener {
	private UITabViewPager viewPager; // 页卡内容
	private ArrayList<Fragment> alFragments;// 用于存放Fragment数据
	private View me, search, more, discover;
	private Button themeBtn, meBtn, searchBtn, moreBtn;
	private TextView themeText, meText, searchText, moreText;
	private AnimationDialog dialog = null;
	/**
	 * Reused by showCircleBottom; it is cleared before each send so no key from an earlier send
	 * remains.
	 */
	private Bundle b = new Bundle();
	private View mView;
	private TransceiverApplication application;
	public static int width;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.activity_main_fragment, container,
				false);
		application = TransceiverApplication.getInstance();
		init();
		return mView;
	}
	/**
	 * Goes straight to the pager; the tab styling follows only if the pager reports the move
	 * through onPageSelected.
	 */
	public void setCurrent(int page){
		viewPager.setCurrentItem(page);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
		MobclickAgent.onPause(getActivity());
	}

	private void init() {
		// Created here but never shown in this class; updateUI closes it on every reply.
		dialog = new AnimationDialog(getActivity(), R.style.transceiver_dialog);
		discover = mView.findViewById(R.id.main_discovery_layout);
		discover.setOnClickListener(this);
		me = mView.findViewById(R.id.main_me_layout);
		me.setOnClickListener(this);
		search = mView.findViewById(R.id.main_search_layout);
		search.setOnClickListener(this);
		more = mView.findViewById(R.id.main_more_layout);
		more.setOnClickListener(this);

		themeBtn = (Button) mView.findViewById(R.id.main_discovery);
		themeBtn.setOnClickListener(this);
		themeText = (TextView) mView.findViewById(R.id.main_discovery_text);
		meBtn = (Button) mView.findViewById(R.id.main_me);
		meBtn.setOnClickListener(this);
		meText = (TextView) mView.findViewById(R.id.main_me_text);
		searchBtn = (Button) mView.findViewById(R.id.main_search);
		searchBtn.setOnClickListener(this);
		searchText = (TextView) mView.findViewById(R.id.main_search_text);
		moreBtn = (Button) mView.findViewById(R.id.main_more);
		moreBtn.setOnClickListener(this);
		moreText = (TextView) mView.findViewById(R.id.main_more_text);

		viewPager = (UITabViewPager) mView.findViewById(R.id.view_pager);
		// The listener lets swipes, not just taps, update the tab bar.
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		alFragments = new ArrayList<Fragment>();

		searchMainFragment = new SearchMainFragment();
		discoveryActivity = new DiscoveryActivity();
		moreActivity = new MoreActivity();
		meFragment = new MeFragment();

		// List order is the page index (0 discovery, 1 me, 2 search, 3 more) and must match the
		// indices used in change and onPageSelected.
		alFragments.add(discoveryActivity);
		alFragments.add(meFragment);
		alFragments.add(searchMainFragment);
		alFragments.add(moreActivity);
		MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(
				getChildFragmentManager());
		mainPagerAdapter.setFragments(alFragments);
		viewPager.setAdapter(mainPagerAdapter);
		viewPager.setFocusable(false);

		// Starts on the discovery tab so a tab is already highlighted when the view first appears.
		change(R.id.main_discovery);
	}

	/**
	 * Falls back to 0 while the view has not been created, so callers never touch a null pager.
	 */
	public int getCurrentPage(){
		int page = 0;
		if (viewPager!=null)
			page = viewPager.getCurrentItem();
		return page;
	}
	/**
	 * Returns null if the list is not built yet or the index lies past its end; with the four
	 * pages, index 2 yields the search page.
	 */
	public Fragment getCurrentFragment() {
		int page = getCurrentPage();
		Fragment fragment = null;
		if (alFragments != null && alFragments.size() > page) {
			fragment = alFragments.get(page);
		} 
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Each tab has both a layout and a button, and both ids lead to the same change call, so
		// the whole tab area responds to taps.
		switch (v.getId()) {
		case R.id.main_right_button:
			intent = new Intent();
			intent.setClass(getActivity(), SearchFragment.class);
			startActivity(intent);
			break;
		case R.id.main_discovery_layout:
		case R.id.main_discovery:
			change(R.id.main_discovery);
			break;
		case R.id.main_me:
		case R.id.main_me_layout:
			change(R.id.main_me);
			break;
		case R.id.main_search:
		case R.id.main_search_layout:
			change(R.id.main_search);
			break;
		case R.id.main_more:
		case R.id.main_more_layout:
			change(R.id.main_more);
			break;
		default:
			break;
		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * isShow stays 0 unless the discovery tab is reached while its own inner page is 3. For
		 * example, swiping to the me tab sends 0, and landing on discovery at inner page 3 sends
		 * 1.
		 */
		public void onPageSelected(int position) {
			int isShow = 0;
			switch (position) {
			case 0:
				change(R.id.main_discovery);
				if (discoveryActivity.getCurrentPage() == 3) {
					isShow = 1;
				}
				break;
			case 1:
				// Asks the me page to load only while it has no user info, so later visits do not
				// send the request again.
				if (meFragment.userInfo == null) {
					meFragment.send(1);
				}
				change(R.id.main_me);
				break;
			case 2:
				change(R.id.main_search);
				break;
			case 3:
				change(R.id.main_more);
				break;
			default:
				break;
			}
			// Runs for every position, including unmatched ones, so the flag is refreshed after
			// each page selection.
			showCircleBottom(isShow);
		}
	}

	private void showCircleBottom(int isShow) {
		b.clear();
		b.putInt("isshowcirclebottom", isShow);
		sendCMD(676, b);
	}

	/**
	 * Resets all four buttons and labels to the unselected look first, so at most one tab stays
	 * highlighted. An id outside the four leaves every tab unselected and the pager where it was.
	 */
	private void change(int id) {
		themeBtn.setBackgroundResource(R.drawable.main_discovery);
		searchBtn.setBackgroundResource(R.drawable.main_search);
		meBtn.setBackgroundResource(R.drawable.main_me);
		moreBtn.setBackgroundResource(R.drawable.main_more);
		meText.setTextColor(getActivity().getResources().getColor(R.color.white));
		moreText.setTextColor(getActivity().getResources().getColor(R.color.white));
		searchText.setTextColor(getActivity().getResources().getColor(R.color.white));
		themeText.setTextColor(getActivity().getResources().getColor(R.color.white));
		switch (id) {
		case R.id.main_discovery:
			themeBtn.setBackgroundResource(R.drawable.main_discovery_select);
			themeText.setTextColor(getActivity().getResources().getColor(R.color.main_fragment_title_text));
			viewPager.setCurrentItem(0);
			break;
		case R.id.main_me:
			meBtn.setBackgroundResource(R.drawable.main_me_select);
			meText.setTextColor(getActivity().getResources().getColor(R.color.main_fragment_title_text));
			viewPager.setCurrentItem(1);
			break;
		case R.id.main_search:
			searchBtn.setBackgroundResource(R.drawable.main_search_select);
			searchText.setTextColor(getActivity().getResources().getColor(R.color.main_fragment_title_text));
			viewPager.setCurrentItem(2);
			break;
		case R.id.main_more:
			moreBtn.setBackgroundResource(R.drawable.main_more_select);
			moreText.setTextColor(getActivity().getResources().getColor(R.color.main_fragment_title_text));
			viewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	private SearchMainFragment searchMainFragment;
	private DiscoveryActivity discoveryActivity;
	private MoreActivity moreActivity;
	private MeFragment meFragment;

	public boolean updateUI(int cmd, Bundle b) {
		// Closes the dialog for any command and shows a toast only for the timeout or
		// network-error codes; it always returns false.
		dialog.closeAnimationDialog();
		switch (cmd) {
		case 528:
			ToastView.showToast(R.string.exception_timeout, getActivity());
			break;
		case 531:
			ToastView.showToast(R.string.networkerror, getActivity());
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the me page without checking the request code.
		meFragment.getResultData(requestCode, resultCode,data);
	}
}

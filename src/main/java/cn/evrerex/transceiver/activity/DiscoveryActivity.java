/*
 * Hosts a four-page tabbed pager inside a fragment, where four buttons, each with an underline
 * image, stand for pages 0 to 3 of a UITabViewPager whose adapter holds four child fragments in a
 * fixed order. Highlighting stays in step with the pager in two ways: change() runs on button
 * clicks, restyles the tabs and moves the pager, while GuidePageChangeListener restyles on any
 * page selection and reports whether page 3 is showing through command 676. init() must run from
 * onCreateView before any method that touches the views or pager. One Bundle is cleared and
 * refilled for each outgoing command, and onResume/onPause report page start and end to
 * MobclickAgent.
 */
package cn.evrerex.transceiver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.evrerex.transceiver.adapter.MainPagerAdapter;
import cn.evrerex.transceiver.application.TransceiverApplication;
import cn.evrerex.transceiver.entity.AudioEntity;
import cn.evrerex.transceiver.widget.UITabViewPager;

import com.brasavel.base.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DiscoveryActivity extends BaseFragment implements View.OnClickListener {

	/** 滑动菜单对象 */
	private Button choice;// 精选
	private Button domestic;// pindao
	private Button bangdan;// bangdan
	private Button tongxiao;// tongxiao
	private ImageView choiceLine;// 精选下面线条
	private ImageView domesticLine;// pindao下面线条
	private ImageView bangdanLine;// bangdan下面线条
	private ImageView tongxiaoLine;// tongxiao下面线条

	private PinDaoFragment pinDaoFragment;

	private BangDanActivity bangDanActivity;

	private CircleFragment circleFragment;
	private ChoiceActivity choiceActivity;
	private UITabViewPager viewPager;
	private ArrayList<Fragment> alFragments;

	/**
	 * Shared by onClick and showCircleBottom, and cleared before each use, so it never carries
	 * keys from an earlier command.
	 */
	private Bundle b = new Bundle();
	/**
	 * Only while this is true does a click on main_play_text_layout build and start an intent.
	 */
	public boolean isPlayLayoutClick = true;
	private View mView;

	private TransceiverApplication application;

	public static int width;
	private boolean fragmentIsShow = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.activity_discovery_layoyt, container, false);
		application = TransceiverApplication.getInstance();
		init();
		return mView;
	}
	
	public UITabViewPager getViewPager(){
		return viewPager;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void setCurrent(int position) {
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
		MobclickAgent.onPause(getActivity());
	}

	private void init() {
		
		choice = (Button) mView.findViewById(R.id.discovery_choice);
		choice.setOnClickListener(this);

		choiceLine = (ImageView) mView
				.findViewById(R.id.discovery_choice_line);

		domestic = (Button) mView.findViewById(R.id.discovery_domestic);
		domestic.setOnClickListener(this);

		domesticLine = (ImageView) mView
				.findViewById(R.id.discovery_domestic_line);

		bangdan = (Button) mView.findViewById(R.id.discovery_bangdan);
		bangdan.setOnClickListener(this);

		tongxiaoLine = (ImageView) mView
				.findViewById(R.id.discovery_tongxiao_line);

		tongxiao = (Button) mView.findViewById(R.id.discovery_tongxiaoquan);
		tongxiao.setOnClickListener(this);

		bangdanLine = (ImageView) mView
				.findViewById(R.id.discovery_bangdan_line);

		viewPager = (UITabViewPager) mView.findViewById(R.id.view_pager);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		
		alFragments = new ArrayList<Fragment>();
		bangDanActivity = new BangDanActivity();

		choiceActivity = new ChoiceActivity();
		circleFragment = new CircleFragment();

		pinDaoFragment = new PinDaoFragment();

		// List order fixes the page indices: 0 choice, 1 pindao, 2 bangdan, 3 circle. change() and
		// onPageSelected hard-code these same numbers, so reordering here means updating both
		// switches.
		alFragments.add(choiceActivity);
		alFragments.add(pinDaoFragment);
		alFragments.add(bangDanActivity);
		alFragments.add(circleFragment);

		MainPagerAdapter mainPagerAdapter = new MainPagerAdapter(
				getChildFragmentManager());
		mainPagerAdapter.setFragments(alFragments);
		viewPager.setAdapter(mainPagerAdapter);
		viewPager.setFocusable(false);
		// Starts with the first tab highlighted and the pager on page 0.
		change(R.id.discovery_choice);
		
	}

	/**
	 * 设置显示的view
	 */

	public void setCurrentPage(int index) {

		viewPager.setCurrentItem(index);
	}

	/**
	 * Returns 0 when the pager has not been built yet, that is, before onCreateView.
	 */
	public int getCurrentPage() {
		int index = 0;
		if (viewPager != null) {
			index = viewPager.getCurrentItem();
		}

		return index;
	}

	/**
	 * Returns null if the fragment list is missing or the current index is past its end; otherwise
	 * it returns the page fragment at that index.
	 */
	public Fragment getCurrentFragment() {
		Fragment fragment = null;
		int index = getCurrentPage();
		if (alFragments != null && alFragments.size() > index) {
			fragment = alFragments.get(index);
		}
		return fragment;

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
		MobclickAgent.onResume(getActivity());
		updatePlay();
		
	}
	
	private void updatePlay(){
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		System.out.println(hidden);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_right_button:
			Intent intentSearch = new Intent();
			intentSearch.setClass(getActivity(), SearchFragment.class);
			startActivity(intentSearch);
			break;
		case R.id.discovery_choice:
			change(R.id.discovery_choice);
			break;
		case R.id.discovery_domestic:
			change(R.id.discovery_domestic);
			break;
		case R.id.discovery_bangdan:
			change(R.id.discovery_bangdan);
			break;
		case R.id.discovery_tongxiaoquan:
			change(R.id.discovery_tongxiaoquan);
			break;
		// With a current audio and a non-empty list, album, index and list go into b. With a
		// current audio and a null list, the intent gets index 0 and a one-item list holding that
		// audio. If the audio is null, or the list exists but is empty, nothing is started.
		case R.id.main_play_text_layout:
			if (isPlayLayoutClick) {
				Intent intent = new Intent();
				AudioEntity topic = application.getAudioEntity();
				b.clear();
				b.putParcelable("album",
						application.getTopicAlbum());
				if (topic != null && application.getAudioList() != null
						&& application.getAudioList().size() > 0) {
					int mIndex = TransceiverApplication.getInstance()
							.getPlayMp3Index();
					b.putInt("index", mIndex);
					b.putParcelableArrayList("result", application.getAudioList());
					startActivity(intent);
				} else {

					if (topic != null&&application.getAudioList() == null) {
						int mIndex = 0;
						intent.putExtra("index", mIndex);
						ArrayList<Parcelable> audioList = new ArrayList<Parcelable>();
						audioList.add(topic);
						intent.putExtra("result", audioList);
						startActivity(intent);
					} 
				}
			}
			break;

		default:
			break;
		}
	}

	private void mp3PauseToPlay() {
		sendCMD(525);
	}
	
	/* 通知是否显示悬浮按钮，只有圈子页显示 */
	private void showCircleBottom(int index){
		b.clear();
		b.putInt("isshowcirclebottom", index);
		sendCMD(676, b);
	}

	// 点击切换tab
	private void change(int changeId) {

		// A resource id of 0 removes the underline image.
		choiceLine.setImageResource(0);
		tongxiaoLine.setImageResource(0);
		domesticLine.setImageResource(0);
		bangdanLine.setImageResource(0);
		choice.setTextAppearance(getActivity(),
				R.style.discovery_navigation_gray_text);
		domestic.setTextAppearance(getActivity(),
				R.style.discovery_navigation_gray_text);
		bangdan.setTextAppearance(getActivity(),
				R.style.discovery_navigation_gray_text);
		tongxiao.setTextAppearance(getActivity(),
				R.style.discovery_navigation_gray_text);
		switch (changeId) {
		case R.id.discovery_choice:
			choiceLine.setImageResource(R.color.search_select_line);
			choice.setTextAppearance(getActivity(),
					R.style.discovery_navigation_green_text);
			viewPager.setCurrentItem(0);
			break;
		case R.id.discovery_domestic:
			domesticLine.setImageResource(R.color.search_select_line);
			domestic.setTextAppearance(getActivity(),
					R.style.discovery_navigation_green_text);
			viewPager.setCurrentItem(1);
			break;
		case R.id.discovery_bangdan:
			bangdanLine.setImageResource(R.color.search_select_line);
			bangdan.setTextAppearance(getActivity(),
					R.style.discovery_navigation_green_text);
			viewPager.setCurrentItem(2);
			break;
		case R.id.discovery_tongxiaoquan:
			tongxiaoLine.setImageResource(R.color.search_select_line);
			tongxiao.setTextAppearance(getActivity(),
					R.style.discovery_navigation_green_text);
			viewPager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean updateUI(int cmd, Bundle b) {

		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 已在第一页时返回true，否则切回第一页 */
	public boolean back() {
		boolean onFirstPage = false;
		if (viewPager.getCurrentItem() == 0) {
			onFirstPage = true;
		} else {
			viewPager.setCurrentItem(0);
		}
		return onFirstPage;
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			choiceLine.setImageResource(0);
			tongxiaoLine.setImageResource(0);
			domesticLine.setImageResource(0);
			bangdanLine.setImageResource(0);
			choice.setTextAppearance(getActivity(),
					R.style.discovery_navigation_gray_text);
			domestic.setTextAppearance(getActivity(),
					R.style.discovery_navigation_gray_text);
			bangdan.setTextAppearance(getActivity(),
					R.style.discovery_navigation_gray_text);
			tongxiao.setTextAppearance(getActivity(),
					R.style.discovery_navigation_gray_text);
			// Stays 0 unless position 3 is selected. For example, a swipe to page 3 sends 1 and a
			// swipe back to page 2 sends 0.
			int isshowcircle = 0;// 判断是否显示悬浮按钮
			switch (position) {
			case 0:
				choiceLine.setImageResource(R.color.search_select_line);
				choice.setTextAppearance(getActivity(),
						R.style.discovery_navigation_green_text);
				break;
			case 1:
				domesticLine.setImageResource(R.color.search_select_line);
				domestic.setTextAppearance(getActivity(),
						R.style.discovery_navigation_green_text);
				break;
			case 2:
				bangdanLine.setImageResource(R.color.search_select_line);
				bangdan.setTextAppearance(getActivity(),
						R.style.discovery_navigation_green_text);
				break;
			case 3:
				isshowcircle = 1;
				tongxiaoLine.setImageResource(R.color.search_select_line);
				tongxiao.setTextAppearance(getActivity(),
						R.style.discovery_navigation_green_text);
				break;
			default:
				break;
			}
			// Selections that occur while the fragment is not resumed send nothing. This includes
			// those made during init() inside onCreateView.
			if(isResumed()){
				showCircleBottom(isshowcircle);
			}
		}
	}
}

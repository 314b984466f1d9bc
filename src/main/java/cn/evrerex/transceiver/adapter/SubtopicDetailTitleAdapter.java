/*
 * Pages through full-size pictures. For each index it builds a ShowBigPictureFragment whose "path"
 * argument holds that entry of the pictures array.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import cn.evrerex.transceiver.activity.ShowBigPictureFragment;

public class SubtopicDetailTitleAdapter extends FragmentStatePagerAdapter {
	private String[] pictures;
	
	public SubtopicDetailTitleAdapter(Context context, FragmentManager fm) {
		super(fm);
	}

	/**
	 * Must be called before the pager asks for getCount, which reads pictures.length. The method
	 * does not notify the pager of the change.
	 */
	public void setParameters(String[] pictures) {
		this.pictures = pictures;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {

	}

	@Override
	public int getCount() {
		return pictures.length;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		return null;
	}

	@Override
	public Fragment getItem(int position) {
		ShowBigPictureFragment showBigPictureFragment = new ShowBigPictureFragment();
		Bundle b = new Bundle();
		b.putString("path", pictures[position]);
		showBigPictureFragment.setArguments(b);
		return showBigPictureFragment;
	}

}

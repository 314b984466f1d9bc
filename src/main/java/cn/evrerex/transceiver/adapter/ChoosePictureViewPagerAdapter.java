/*
 * Pages through a list of picture paths, building a full-view fragment for each page from the path
 * alone. pictures starts null, so setParameters must be called before the pager asks for the
 * count.
 */
package cn.evrerex.transceiver.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import cn.evrerex.transceiver.activity.ShowBigPictureFragment;

import java.util.ArrayList;

/**
 * One ShowBigPictureFragment per picture path. The state adapter drops off-screen fragments and
 * keeps their saved state.
 */
public class ChoosePictureViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<String> pictures;

    public ChoosePictureViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    /**
     * The list is stored as given, so later edits by the caller change the pages the adapter
     * reports.
     */
    public void setParameters(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {

    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        ShowBigPictureFragment fragment = new ShowBigPictureFragment();
        Bundle b = new Bundle();
        // The fragment reads its picture from the "path" argument. A Bundle argument is restored
        // when the fragment is recreated, unlike a field set on it.
        b.putString("path", pictures.get(position));
        fragment.setArguments(b);
        return fragment;
    }
}

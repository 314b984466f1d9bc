/*
 * Supplies pages to a view pager from a fragment list set by setFragments. It reports zero pages
 * until a list is set, and every page title is empty.
 */
package cn.evrerex.transceiver.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = null;
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
        // Returns the stored fragment instance, and the list itself is kept by reference rather
        // than copied.
        return fragments != null? fragments.get(position) : null;
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
    @Override
    public int getCount() {
        return fragments != null? fragments.size() : 0;
    }
    public List<Fragment> getFragments() {
        return fragments;
    }
    public void setFragments(ArrayList<Fragment> fragments) {
        this.fragments = fragments;
    }
}

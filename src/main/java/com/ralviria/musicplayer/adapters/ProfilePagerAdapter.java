/*
 * Holds a profile's pages in the order they were added and hands them to a pager through the
 * activity's support fragment manager. addFragment builds each page from its class name and
 * arguments. instantiateItem writes back whichever fragment the manager actually shows, so
 * getFragment returns the live page.
 */
package com.ralviria.musicplayer.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.ralviria.musicplayer.util.CollectionFactory;

import java.util.List;

public class ProfilePagerAdapter extends FragmentPagerAdapter {

    private final FragmentActivity activity;

    private final List<Fragment> pages = CollectionFactory.newArrayList();

    public ProfilePagerAdapter(final FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.activity = activity;
    }

    public void addFragment(final Class<? extends Fragment> type, final Bundle args) {
        pages.add(Fragment.instantiate(activity, type.getName(), args));
    }

    @Override
    public Fragment getItem(final int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // After a restore this is the fragment manager's own instance.
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Without this, after a restore getFragment would return the fresh instance made by
        // addFragment, which the pager never attaches.
        pages.set(position, fragment);
        return fragment;
    }

    public Fragment getFragment(final int position) {
        return pages.get(position);
    }

}

/*
 * Serves a fixed list of fragments to a ViewPager and remembers which one the pager last made
 * primary, so callers can reach the current page through getPrimaryFragment.
 */
package com.selbenix.app.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>();

    private Fragment primaryFragment;

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments.clear();
        // Copies the given fragments into this adapter's own list, so later changes to the
        // caller's list do not change the page count.
        this.fragments.addAll(fragments);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (getPrimaryFragment() != object) {
            this.primaryFragment = (Fragment) object;
        }
        super.setPrimaryItem(container, position, object);
    }

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }
}

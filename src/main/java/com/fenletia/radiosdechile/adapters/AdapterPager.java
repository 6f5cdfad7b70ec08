/*
 * Supplies a ViewPager with four fixed fragment pages, in order: home, favorites, recents and
 * menu. The favorites and recents fragments are also kept in fields so callers can ask them to
 * refresh through updateFavorites and updateRecents. instantiateItem keeps those fields pointing
 * at the fragments the pager actually uses.
 */
package com.fenletia.radiosdechile.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.fenletia.radiosdechile.fragments.FragmentFavorites;
import com.fenletia.radiosdechile.fragments.FragmentHome;
import com.fenletia.radiosdechile.fragments.FragmentMenu;
import com.fenletia.radiosdechile.fragments.FragmentRecents;

import java.util.ArrayList;
import java.util.List;

public class AdapterPager extends FragmentPagerAdapter {

    private final List<Fragment> mFragments = new ArrayList<>();
    private FragmentFavorites mFavorites = new FragmentFavorites();
    private FragmentRecents mRecents = new FragmentRecents();

    public AdapterPager(FragmentManager manager) {
        super(manager);

        mFragments.add(new FragmentHome());
        mFragments.add(mFavorites);
        mFragments.add(mRecents);
        mFragments.add(new FragmentMenu());
    }

    public void updateFavorites() {
        // Calls update on the fragment held in the field, whether or not its page has been created
        // yet.
        mFavorites.update();
    }

    public void updateRecents() {
        mRecents.update();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the prebuilt fragment. Positions outside 0 to 3 throw.
        return mFragments.get(position);
    }

    /**
     * A recreated activity's pager restores its fragments without getItem, so the restored
     * favorites and recents replace the prebuilt ones that the updates reach.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (fragment instanceof FragmentFavorites) mFavorites = (FragmentFavorites) fragment;
        if (fragment instanceof FragmentRecents) mRecents = (FragmentRecents) fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}

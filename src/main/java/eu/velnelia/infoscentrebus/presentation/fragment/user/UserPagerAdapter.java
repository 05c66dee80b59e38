package eu.velnelia.infoscentrebus.presentation.fragment.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import eu.velnelia.infoscentrebus.presentation.fragment.GenericFragment;

import java.util.List;

/**
 * Pager adapter over a fixed list of pages; callers build a new adapter for each new list.
 */
public class UserPagerAdapter extends FragmentStatePagerAdapter {

    private List<GenericFragment> fragments;

    public UserPagerAdapter(FragmentManager fm, List<GenericFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

}

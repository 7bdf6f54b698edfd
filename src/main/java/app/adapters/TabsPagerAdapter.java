/*
 * Serves tab pages and their titles to a ViewPager from two parallel lists filled by addFragment.
 */
package app.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabsPagerAdapter extends FragmentStatePagerAdapter
{
    //to hold tab fragments...
    private final List<Fragment> fragments = new ArrayList<>();
    //to hold tab titles
    private final List<String> titles = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fm) {

        super(fm);
    }

    @Override
    public int getCount() {

        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {

        return fragments.get(position);
    }

    /**
     * Appends to both lists together, so the fragment and the title at an index always belong to
     * the same tab; getPageTitle relies on that pairing.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }
}

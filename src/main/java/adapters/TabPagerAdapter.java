/*
 * Holds fragments and their tab titles in two parallel lists. addFragment fills both together, so
 * index n in each list belongs to the same page. FragmentPagerAdapter calls getItem only for pages
 * it has not yet created, and receives the stored instance.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException for a position outside the added pages, unlike
        // getFragment.
        return this.titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    /**
     * The fragment added at position, or null when there is none.
     */
    public Fragment getFragment(int position) {
        return position >= 0 && position < this.fragments.size() ? this.fragments.get(position) : null;
    }

    public void addFragment(Fragment fragment, String title) {
        this.fragments.add(fragment);
        this.titles.add(title);
    }
}

/*
 * Serves the main screen's pages to a ViewPager from a fixed array built with the adapter. getItem
 * only indexes that array, and instantiateItem writes back whatever fragment the FragmentManager
 * actually attaches, so after recreation the slots hold the restored fragments rather than the
 * fresh ones.
 */
package adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalvifen.dictbox.fragment.HomeFragment;
import com.dalvifen.dictbox.fragment.SettingsFragment;
import com.dalvifen.dictbox.fragment.StarredSentenceFragment;

/**
 * The main screen's pages: 0 Find (HomeFragment), 1 Starred, 2 Settings. Each page is created
 * once, and getItem returns that same instance every time, so callers can cast and call it.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * The index is the tab position; getItem throws ArrayIndexOutOfBoundsException for a position
     * of 3 or more.
     */
    private final Fragment[] fragments = {new HomeFragment(), new StarredSentenceFragment(), new SettingsFragment()};
    /**
     * Returned as the page count, so it must not exceed 3 or getItem is asked for a missing slot.
     */
    private final int tabCount;

    public MainPagerAdapter(FragmentManager fm, int tabCount) {
        // Off-screen pages stop at STARTED; only the visible page reaches onResume.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After the activity is recreated the fragment manager hands back the restored page rather
        // than calling getItem; keep that one so getItem returns the page on screen.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }
}

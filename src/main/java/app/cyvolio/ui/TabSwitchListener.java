/*
 * Tab listener that moves the home fragment's ViewPager to the page at the selected tab's index.
 * Unselect and reselect events do nothing.
 */
package app.cyvolio.ui;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class TabSwitchListener implements TabLayout.OnTabSelectedListener {
    public final HomeFragment homeFragment;

    public TabSwitchListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab index equals page index because setupWithViewPager built one tab per adapter page,
        // in order.
        int tabPosition = tab.getPosition();

        ViewPager viewPager = HomeFragment.getViewPager(homeFragment);
        viewPager.setCurrentItem(tabPosition);
    }

    @Override public void onTabUnselected(TabLayout.Tab tab) { }
    @Override public void onTabReselected(TabLayout.Tab tab) { }
}

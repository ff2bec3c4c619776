package app.cyvolio.ui;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * Keeps the view pager in step with tab selection; only the selected callback acts.
 */
public class TabSwitchListener implements TabLayout.c_2 {
    public final HomeFragment homeFragment;

    public TabSwitchListener(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    @Override
    public void b(TabLayout.f_2 tab) {
        // The tab's position field d is used directly as the pager page index, so tab order must
        // match adapter order.
        int tabPosition = tab.d;

        ViewPager viewPager = HomeFragment.getViewPager(homeFragment);
        viewPager.setCurrentItem(tabPosition);
    }

    /**
     * Reselect and unselect need no action, so these stay empty.
     */
    @Override public void a(TabLayout.f_2 tab) { }
    @Override public void c(TabLayout.f_2 tab) { }
}

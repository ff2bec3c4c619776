/*
 * Delayed task posted by AppSearchFragment. It starts loading the app list only if the fragment
 * still has an activity when the delay ends.
 */
package app.cyvolio.ui;

public class SearchDelayRunnable implements Runnable {
    public final AppSearchFragment searchFragment;

    public SearchDelayRunnable(AppSearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void run() {
        if (searchFragment.getActivity() != null) {
            AppSearchFragment.loadApps(searchFragment);
        }
    }
}

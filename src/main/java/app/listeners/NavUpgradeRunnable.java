/*
 * Runnable posted from the navigation drawer that saves 4 through prefs.saveCurrentExt, then
 * replaces the main frame with a new DummyFragment using a fade animation and the current tag.
 */
package app.listeners;

import app.cyvolio.ui.DummyFragment;
import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class NavUpgradeRunnable implements Runnable{
    public final NavigationItemListener navListener;

    public NavUpgradeRunnable(NavigationItemListener navListener) {
        this.navListener = navListener;
    }


    @Override
    public void run() {
        // Values used by the drawer runnables are: auto 0, turbo item 1, developer basic 2,
        // developer settings 3, upgrade 4.
        navListener.activity.prefs.saveCurrentExt(4);
        DummyFragment dummF = new DummyFragment();


        // Begin the transaction
        androidx.fragment.app.FragmentTransaction ft = navListener.activity.getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        ft.replace(R.id.frame, dummF, MainActivity.currentTag);
        ft.commit();
    }
}

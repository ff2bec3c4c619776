/*
 * Runnable that puts the fragment the activity reports as current into the main frame container
 * with a fade transition, tagged with the static MainActivity.currentTag.
 */
package app.listeners;

import androidx.fragment.app.Fragment;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class FragmentSwapRunnable2 implements Runnable {
    public final MainActivity activity;

    public FragmentSwapRunnable2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Fragment fragment = activity.getCurrentFragment();

        androidx.fragment.app.FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
        t.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        t.replace(R.id.frame, fragment, MainActivity.currentTag);
        // commit() schedules the transaction rather than running it at once, and it throws
        // IllegalStateException if the activity's state has already been saved.
        t.commit();
    }
}

/*
 * Runnable that swaps the content frame of the speed dial handler's activity for a new
 * FaqsFragment with fade animations. The fragment is tagged with MainActivity.fragmentTag, so the
 * current screen can be looked up by that tag.
 */
package app.listeners;

import app.cyvolio.ui.FaqsFragment;
import androidx.fragment.app.FragmentTransaction;
import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class ShowFirstFragmentRunnable implements Runnable
{
    public final SpeedDialClickHandler host;

    public ShowFirstFragmentRunnable(SpeedDialClickHandler host)
    {
        this.host = host;
    }

    @Override
    public void run()
    {
        FaqsFragment mainFragment = new FaqsFragment();
        FragmentTransaction transaction = host.activity.getSupportFragmentManager().beginTransaction();
        // Fade this fragment in place of whatever is in the frame view
        transaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out
        );
        // replace removes whatever fragment is in R.id.frame, and commit only schedules the
        // change, so the swap takes effect after this method returns.
        transaction.replace(R.id.frame, mainFragment, MainActivity.fragmentTag);
        // Commit the transaction
        transaction.commit();
    }
}

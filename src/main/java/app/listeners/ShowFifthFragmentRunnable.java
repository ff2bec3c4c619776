package app.listeners;

import app.cyvolio.ui.CloudConfigFragment;
import androidx.fragment.app.FragmentTransaction;
import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

/**
 * Replaces the content of R.id.frame with an CloudConfigFragment, using fade animations.
 */
public class ShowFifthFragmentRunnable implements Runnable
{
    public final BottomNavListener host;

    public ShowFifthFragmentRunnable(BottomNavListener host)
    {
        this.host = host;
    }

    @Override
    public void run()
    {
        CloudConfigFragment mainFragment = new CloudConfigFragment();
        FragmentTransaction transaction = host.activity.getSupportFragmentManager().beginTransaction();
        // Fade this fragment in place of whatever is in the frame view
        transaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out
        );
        // Uses the same shared tag as the other fragments placed in the frame.
        transaction.replace(R.id.frame, mainFragment, MainActivity.fragmentTag);
        // Commit the transaction
        transaction.commit();
    }
}

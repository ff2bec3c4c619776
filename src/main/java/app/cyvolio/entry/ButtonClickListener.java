package app.cyvolio.entry;

import android.content.Intent;
import android.view.View;

import inc.trilokia.cyvolio.tier.TrialWelcomeActivity;
import inc.trilokia.gfxtool.extensions.ExtensionsFragment;

/**
 * Button handler of the extensions screen. Mode 0 reloads the statuses, 1 opens the trial screen
 * from the trial banner, 2 (the move notice card) switches reorder mode, 3 and 4 open the
 * companion app.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final ExtensionsFragment fragment;
    public final int mode;

    public ButtonClickListener(ExtensionsFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                fragment.worker.execute(new LoadRunnable(fragment, fragment.requireContext().getApplicationContext(), 0));
                break;
            case 1:
                fragment.startActivity(new Intent(fragment.requireContext(), TrialWelcomeActivity.class));
                break;
            case 2:
                fragment.reorderMode = !fragment.reorderMode;
                fragment.updateMoveButtons();
                break;
            default: {
                Intent launch = fragment.requireContext().getPackageManager()
                        .getLaunchIntentForPackage("inc.trilokia.gfxtool.exp");
                if (launch != null) {
                    fragment.startActivity(launch);
                }
                break;
            }
        }
    }
}

/*
 * Callback that routes a received value by kind. A bitmap goes to a pattern drawable. A Boolean
 * availability answer either opens the screen saver or shows a toast. Any other kind posts a
 * Boolean to the billing helper's main handler as a StartupTask.
 */
package app.badge;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import app.ads.EditionsUtils;
import app.ads.BillingHelper;
import androidx.fragment.app.Fragment;

import callback.StringConsumer;

import inc.trilokia.cyvolio.fragments.settings.SettingsFragment;

public final class ResultConsumer implements StringConsumer {
    public final int kind;

    public final Object target;

    public ResultConsumer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                ((PatternDrawable) target).setPatternBitmap((Bitmap) value);
                break;

            case 1:
                Fragment owner = (SettingsFragment) target;
                Boolean available = (Boolean) value;

                // A detached fragment is skipped, since requireActivity and requireContext would
                // throw.
                if (owner.isAdded()) {
                    if (available) {
                        EditionsUtils.openScreenSaver(owner.requireActivity());
                    } else {
                        Toast.makeText(owner.requireContext(), 2132019131, Toast.LENGTH_LONG).show();
                    }
                }
                break;

            default:
                Context avail = (Context) target;
                boolean fit = (Boolean) value;

                // The two-argument StartupTask constructor always makes kind 1, which runs the
                // pending billing action when fit is true.
                BillingHelper.mainHandler.post(new StartupTask(avail, fit));
                break;
        }
    }
}

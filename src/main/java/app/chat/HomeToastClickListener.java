/*
 * Handles a click by mode: 0 and 2 both navigate to sarFragment, 1 navigates to presetFragment,
 * and any other value opens the premium screen for "color".
 */
package app.chat;

import app.ads.EditionsUtils;
import app.ui.BottomNavController;
import app.util.AndroidUtils;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;

// Click handler attached by HomeFragment.
public final class HomeToastClickListener implements View.OnClickListener {
    public final int mode;

    public HomeToastClickListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                BottomNavController.navigateTo(AndroidUtils.findNavController(view), R.id.sarFragment, null);
                break;
            case 1:
                BottomNavController.navigateTo(AndroidUtils.findNavController(view), R.id.presetFragment, null);
                break;
            case 2:
                BottomNavController.navigateTo(AndroidUtils.findNavController(view), R.id.sarFragment, null);
                break;
            default:
                // The premium screen needs a FragmentActivity. When the view's context is anything
                // else, the click does nothing.
                if (view.getContext() instanceof FragmentActivity) {
                    EditionsUtils.showPremium((FragmentActivity) view.getContext(), "color");
                }
                break;
        }
    }

    /**
     * Like the other constructor, it leaves the listener holding only mode.
     */
    public HomeToastClickListener(HomeFragment fragment, int mode) {
        this.mode = mode;
    }
}

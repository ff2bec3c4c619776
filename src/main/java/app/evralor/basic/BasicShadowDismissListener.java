/*
 * Runs when the shadow popup closes. It shows MainActivity's shared interstitial only if that ad
 * reports ready, then sets the activity window's alpha back to 1.0, undoing the 0.9 dim applied on
 * opening.
 */
package app.evralor.basic;

import android.view.WindowManager;
import android.widget.PopupWindow;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class BasicShadowDismissListener implements PopupWindow.OnDismissListener {
    public final BasicShadowOpenListener owner;

    public BasicShadowDismissListener(BasicShadowOpenListener optionFragment) {
        this.owner = optionFragment;
    }

    @Override
    public void onDismiss() {

        if(MainActivity.evraLorInterstitial.isReady()) {
            MainActivity.evraLorInterstitial.show();
        }

        WindowManager.LayoutParams lp = owner.fragment.getActivity().getWindow().getAttributes();
        lp.alpha = 1.0f;
        owner.fragment.getActivity().getWindow().setAttributes(lp);
    }
}

/*
 * Acts on one ExtensionStatus item for HomeFragment. Mode 0 shows an alert titled with the item's
 * feature title, with a message formatted from its summary. Any other mode starts the item's
 * intent.
 */
package app.chat;

import app.badge.DispatchTask;
import app.badge.UiStyles;
import app.cyvolio.entry.ExtensionStatus;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;

// Click handler for a menu entry on HomeFragment: shows its info dialog or opens its intent.
public final class HomeShareClickListener implements View.OnClickListener {
    public final int mode;
    public final HomeFragment fragment;
    public final ExtensionStatus item;

    public HomeShareClickListener(HomeFragment fragment, ExtensionStatus item, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.item = item;
    }

    @Override
    public final void onClick(View c) {
        switch (this.mode) {
            case 0:
                Fragment host = this.fragment;
                Context context = host.requireContext();
                String title = host.getString(item.feature.title);
                // The summary fills the format argument of the action_open_new_window string.
                Object[] args = new Object[] { item.summary };
                String message = host.getString(R.string.action_open_new_window, args);
                // The alert gets a DispatchTask built from the same context as its first callback
                // and null as its second.
                UiStyles.showPermissionAlert(context, 1, title, message, new DispatchTask(null, context, 1, 0), null);
                break;
            default:
                Fragment target = this.fragment;
                // startActivity throws ActivityNotFoundException if nothing on the device handles
                // the item's intent.
                target.startActivity(item.intent);
        }

    }
}

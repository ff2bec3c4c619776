package app.cyvolio.entry;

import android.view.View;

import app.util.AndroidUtils;

import inc.trilokia.gfxtool.extensions.ExtensionsFragment;

/**
 * Click handler of an extension card. Modes: 0 and 1 move it up or down, 2 explains why it is
 * unavailable, 3 opens it, 4 removes its module, 5 and 6 retry or start the download, 7 is a tap
 * on the card itself.
 */
public final class CardClickListener implements View.OnClickListener {

    public final ExtensionsFragment fragment;
    public final ExtensionInfo info;
    public final int mode;

    public CardClickListener(ExtensionsFragment fragment, ExtensionInfo info, int mode) {
        this.fragment = fragment;
        this.info = info;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                fragment.moveExtension(info, -1);
                break;
            case 1:
                fragment.moveExtension(info, 1);
                break;
            case 2:
                fragment.showSnackbar(AndroidUtils.resolveColorSetting(fragment.requireContext(), info));
                break;
            case 3:
                fragment.openExtension(info);
                break;
            case 4:
                fragment.extensionController.uninstall(info);
                break;
            case 5:
            case 6:
                fragment.extensionController.install(info);
                break;
            default:
                fragment.onActionClick(info);
                break;
        }
    }
}

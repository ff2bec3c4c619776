/*
 * Saves the popup choice through setSelviLio3, shifting the 1-based picker position down to a
 * 0-based index. It then shows the label for the stored value and dismisses the popup.
 */
package app.selvilio;

import android.view.View;

import inc.trilokia.gfxtool.free.R;

public class TurboDecrementListener implements View.OnClickListener {

    public final SystemTunerFragment fragment;

    public TurboDecrementListener(SystemTunerFragment categoryFragment) {
        this.fragment = categoryFragment;
    }

    @Override
    public void onClick(View v) {
        SystemTunerFragment.setValue(fragment, SystemTunerFragment.getPicker(fragment).getValue() - 1);
        SystemTunerFragment readahead1 = fragment;
        readahead1.settings.setSelviLio3(SystemTunerFragment.getValue(readahead1));
        // The label index is read back from settings; picker position 2 saves index 1, which shows
        // the enable label.
        fragment.setCurrentSettingText(fragment.getString(R.string.current_settings) + fragment.options[fragment.settings.getSelviLio3()]);
        SystemTunerFragment.getPopupWindow(fragment).dismiss();
    }
}

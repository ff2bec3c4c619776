/*
 * Saves the SelviLio picker choice as a zero-based index through setSelviLio1, refreshes the label
 * from the value read back, and closes the popup.
 */
package app.selvilio;

import android.view.View;

import inc.trilokia.gfxtool.free.R;

public class SelviLioSubmitListener implements View.OnClickListener {

    public final SelviLioFragment fragment;

    public SelviLioSubmitListener(SelviLioFragment optionFragment) {
        this.fragment = optionFragment;
    }

    @Override
    public void onClick(View v) {
        // Picker value 2 becomes index 1, which is shown as options[1].
        fragment.selectedIndex = fragment.picker.getValue() - 1;
        fragment.settings.setSelviLio1(fragment.selectedIndex);
        fragment.setCurrentSettingText(fragment.getString(R.string.current_settings) + fragment.options[fragment.settings.getSelviLio1()]);
        fragment.popupWindow.dismiss();
    }
}

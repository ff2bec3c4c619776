/*
 * Saves the RamSdFixFragment popup choice through setSelviLio2 and keeps a copy in the fragment's
 * value field. It then rebuilds the label from the index read back through getSelviLio2 and
 * dismisses the popup.
 */
package app.selvilio;

import android.view.View;

import inc.trilokia.gfxtool.free.R;

public class SelviLioRewardSubmitListener implements View.OnClickListener {

    public final RamSdFixFragment fragment;

    public SelviLioRewardSubmitListener(RamSdFixFragment optionFragment) {
        this.fragment = optionFragment;
    }

    @Override
    public void onClick(View v) {
        // Picker value minus one gives the zero-based index saved through setSelviLio2.
        fragment.value = fragment.picker.getValue() - 1;
        fragment.settings.setSelviLio2(fragment.value);
        fragment.setCurrentSettingText(fragment.getString(R.string.current_settings) + fragment.options[fragment.settings.getSelviLio2()]);
        fragment.popupWindow.dismiss();
    }
}

/*
 * Handles the popup's submit button by turning the picker value into a 0-based index, saving it,
 * refreshing the current-setting text and dismissing the popup.
 */
package app.evralor.options;

import android.view.View;
import android.widget.TextView;

import inc.trilokia.gfxtool.free.R;

public class MsaaSubmitListener implements View.OnClickListener {
    public final MsaaLevelFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.selectedIndex = fragment.picker.getValue() - 1;
        fragment.settings.editor.putInt("INTERMEDIATE_GAME_TUNER_4", fragment.selectedIndex);
        fragment.settings.editor.apply();
        // The label uses the value read back through the getter, not selectedIndex. So picker
        // value 3 becomes index 2 and shows label entry 2.
        String text = fragment.getString(R.string.current_settings)
                + fragment.getResources().getStringArray(R.array.intermediateop4)[fragment.settings.getIntermediateEvraLor4()];
        ((TextView) fragment.getView().findViewById(R.id.tv_current_setting)).setText(text);
        fragment.popupWindow.dismiss();
    }

    public MsaaSubmitListener(MsaaLevelFragment fragment) {
        this.fragment = fragment;
    }
}

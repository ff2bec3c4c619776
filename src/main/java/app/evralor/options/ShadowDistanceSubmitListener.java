/*
 * Handles the popup's submit button by saving the picker value minus one, rewriting the
 * current-setting text and closing the popup.
 */
package app.evralor.options;

import android.view.View;
import android.widget.TextView;

import inc.trilokia.gfxtool.free.R;

public class ShadowDistanceSubmitListener implements View.OnClickListener {
    public final ShadowDistanceFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.selectedIndex = fragment.picker.getValue() - 1;
        fragment.settings.editor.putInt("INTERMEDIATE_GAME_TUNER_3", fragment.selectedIndex);
        fragment.settings.editor.apply();
        // The label comes from the value read back through the settings getter, so picker value 2
        // saves index 1 and shows array entry 1.
        String text = fragment.getString(R.string.current_settings)
                + fragment.getResources().getStringArray(R.array.intermediateop3)[fragment.settings.getIntermediateEvraLor3()];
        ((TextView) fragment.getView().findViewById(R.id.tv_current_setting)).setText(text);
        fragment.popupWindow.dismiss();
    }

    public ShadowDistanceSubmitListener(ShadowDistanceFragment fragment) {
        this.fragment = fragment;
    }
}

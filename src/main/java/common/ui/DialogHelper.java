package common.ui;

import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Small helpers shared by the old free app's option pickers: the host window's attributes (to dim
 * it behind a popup), the "current setting" label and the picker's labels.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** The attributes of the window of the fragment's activity. */
    public static WindowManager.LayoutParams getWindowParams(Fragment fragment) {
        return fragment.getActivity().getWindow().getAttributes();
    }

    /** Sets the attributes of the window of the fragment's activity. */
    public static void setWindowParams(Fragment fragment, WindowManager.LayoutParams params) {
        fragment.getActivity().getWindow().setAttributes(params);
    }

    /** A builder holding the label's prefix. */
    public static StringBuilder newSettingText(String prefix) {
        return new StringBuilder(prefix);
    }

    /** Shows prefix + value in the view. */
    public static void setCurrentSettingText(StringBuilder prefix, String value, TextView view) {
        prefix.append(value);
        view.setText(prefix.toString());
    }

    /** Same as setCurrentSettingText. */
    public static void setSettingText(StringBuilder prefix, String value, TextView view) {
        setCurrentSettingText(prefix, value, view);
    }

    /** Shows the string array arrayRes as the picker's labels. */
    public static void setDisplayedValues(Fragment fragment, int arrayRes, NumberPicker picker) {
        picker.setDisplayedValues(fragment.getResources().getStringArray(arrayRes));
    }
}

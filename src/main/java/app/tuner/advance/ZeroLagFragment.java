/*
 * Shows the stored choice from the advanceop1 string array and prepares a popup number picker for
 * changing it. A tap on the option row goes to ZeroLagIncrementListener, which moves the picker to
 * the stored index plus one. A tap on submit goes to ZeroLagSubmitListener, which saves the picker
 * value minus one under ADVANCE_GAME_TUNER_1, redraws the label and dismisses the popup. Both
 * listeners reach the picker, selection and popup only through the static accessors below.
 */
package app.tuner.advance;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.settings.AppPreferences;

import com.airbnb.lottie.LottieAnimationView;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.other.MyApplication;

import java.lang.reflect.Field;

public class ZeroLagFragment extends Fragment {

    public AppPreferences settings;
    public LinearLayout optionSelect;
    public Button submitButton;
    public View popupView;
    public android.widget.PopupWindow popupWindow;
    public NumberPicker picker;
    /**
     * Zero-based index written by ZeroLagSubmitListener just before it is stored; it starts at 0.
     */
    public int selection = 0;
    public TextView currentSettingText;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_evralor_advance_zero_lag, container, false);
        settings = new AppPreferences(MyApplication.appContext);
        optionSelect = (LinearLayout) inflate.findViewById(R.id.optionselect);
        LottieAnimationView lav_popup = (LottieAnimationView) inflate.findViewById(R.id.imageView);
        currentSettingText = (TextView) inflate.findViewById(R.id.tv_current_setting);
        // The stored value indexes advanceop1 directly, so it must lie between 0 and the array
        // length minus one.
        currentSettingText.setText("Current setting: "+ getResources().getStringArray(R.array.advanceop1)[settings.getAdvanceEvraLor1()]);

        optionSelect.setOnClickListener(new ZeroLagIncrementListener(ZeroLagFragment.this));

        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
        submitButton = (Button) popupView.findViewById(R.id.submit_workingAge);
        picker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
        // Picker values run from 1 to the array length and display entries 0 to length minus one;
        // this is why both listeners shift the value by one.
        picker.setMinValue(1);
        picker.setMaxValue(getResources().getStringArray(R.array.advanceop1).length);
        picker.setDisplayedValues(getResources().getStringArray(R.array.advanceop1));
        picker.setFocusable(false);
        picker.setFocusableInTouchMode(false);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the soft keyboard.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Tint the picker's selection divider through its private field
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // Only the first matching field is set. A missing field leaves the default divider, and a
        // failed set is logged without stopping view creation.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(ContextCompat.getColor(MyApplication.appContext,R.color.numberpicker_line)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        submitButton.setOnClickListener(new ZeroLagSubmitListener(ZeroLagFragment.this));

        return inflate;
    }


    /**
     * Returns the stored index, so the submit listener can set and read the value in one
     * expression.
     */
    public static int setSelection(ZeroLagFragment owner, int res){
        owner.selection = res;
        return res;
    }

    public static NumberPicker getPicker(ZeroLagFragment owner){
        return owner.picker;
    }

    public static int getSelection(ZeroLagFragment owner){
        return owner.selection;
    }

    public static PopupWindow getPopup(ZeroLagFragment owner){
        return owner.popupWindow;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}

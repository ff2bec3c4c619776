/*
 * Shows and edits an on/off setting through a bottom popup number picker. onCreateView builds a
 * two-entry option list, writes the current label, and hands this fragment to
 * AutoSettingsOpenListener for the row and AutoSettingsSubmitListener for the submit button. The
 * open listener creates the PopupWindow around popupView and stores it through setPopup. The
 * submit listener saves the picker value minus one under AUTOSETTINGS, redraws the label through
 * setCurrentSettingText and dismisses that window. The stored value is a zero-based index into
 * options, while picker values are one-based.
 */
package app.tuner.auto;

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

public class AutoSettingsFragment extends Fragment{

    public AppPreferences settings;
    public LinearLayout optionSelect;
    public Button submitButton;
    public View popupView;
    /**
     * Null until AutoSettingsOpenListener stores a window; each open replaces it with a new one.
     */
    public PopupWindow popupWindow;
    public NumberPicker picker;
    /**
     * Zero-based index set by AutoSettingsSubmitListener just before it is stored.
     */
    public int selection = 0;
    public TextView currentSettingText;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_auto_setting, container, false);
        settings = new AppPreferences(MyApplication.appContext);
        optionSelect = (LinearLayout) inflate.findViewById(R.id.optionselect);
        LottieAnimationView lav_popup = (LottieAnimationView) inflate.findViewById(R.id.imageView);
        currentSettingText = (TextView) inflate.findViewById(R.id.tv_current_setting);
        // Stored value 0 maps to Disabled and 1 to Enabled; any other stored value would throw
        // when used as an index below.
        options = new String[]{"Disabled", "Enabled"};
        optionCount = options.length;
        currentSettingText.setText(new StringBuilder().append(getString(R.string.current_settings)).append(options[settings.getAutoSettings()]));
        optionSelect.setOnClickListener(new AutoSettingsOpenListener(AutoSettingsFragment.this));


        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
        submitButton = (Button) popupView.findViewById(R.id.submit_workingAge);
        picker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
        picker.setMinValue(1);
        // optionCount is 2, so the picker values are 1 and 2, displayed as options[0] and
        // options[1].
        picker.setMaxValue(optionCount);
        picker.setDisplayedValues(options);
        picker.setFocusable(false);
        picker.setFocusableInTouchMode(false);
        // Blocking descendant focus keeps the soft keyboard from opening for the picker's inner
        // text field.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Tint the picker's selection divider through its private field
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // Stops at the first matching field; a missing field or a failed set leaves the default
        // divider, and the failure is only logged.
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
        submitButton.setOnClickListener(new AutoSettingsSubmitListener(AutoSettingsFragment.this));

        return inflate;
    }

    /**
     * Looks the label up through getView() on each call. If the view is gone or the lookup fails,
     * the exception is printed and the label keeps its old text.
     */
    public void setCurrentSettingText(String str){
        try {
            TextView currentSettingText = (TextView) getView().findViewById(R.id.tv_current_setting);
            currentSettingText.setText(str);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public String[] options;

    public int optionCount;


    public static int setSelection(AutoSettingsFragment owner, int res){
        owner.selection = res;
        return res;
    }

    public static NumberPicker getPicker(AutoSettingsFragment owner){
        return owner.picker;
    }
    
    /**
     * Returns the window it stored, so the open listener can create and store it in one call.
     */
    public static PopupWindow setPopup(AutoSettingsFragment owner, PopupWindow window){
        owner.popupWindow = window;
        return window;
    }

    public static PopupWindow getPopup(AutoSettingsFragment owner){
        return owner.popupWindow;
    }

    public static View getPopupView(AutoSettingsFragment owner){
        return owner.popupView;
    }

    public static int getSelection(AutoSettingsFragment owner){
        return owner.selection;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}

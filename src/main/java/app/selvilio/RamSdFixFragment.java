/*
 * Builds the screen, shows the label for the stored choice, and prepares a reusable popup view
 * holding a NumberPicker over the options array. The row tap is handed to
 * SelviLioRewardOpenListener and the submit button to SelviLioRewardSubmitListener, each given
 * this fragment. The static accessors, including setPopupWindow and getPopupView, and
 * setCurrentSettingText give such listeners access to the popup, picker, chosen value and label.
 * Every field they use is assigned in onCreateView, so they depend on the view having been
 * created.
 */
package app.selvilio;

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

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import app.settings.AppPreferences;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.other.MyApplication;

import java.lang.reflect.Field;

/**
 * Settings screen for one on/off option, read through getSelviLio2, chosen in a bottom popup with
 * a NumberPicker.
 */
public class RamSdFixFragment extends Fragment {

    /**
     * Created in onCreateView and read through getSelviLio2 for the current choice.
     */
    public AppPreferences settings;
    public PopupWindow popupWindow;
    /**
     * value holds the last applied 0-based index and starts at 0; optionCount is the length of
     * options and sets the picker's upper bound.
     */
    public int value = 0, optionCount;
    public Button submitButton;
    public View popupView;
    public NumberPicker picker;
    /**
     * Index 0 holds the disable label and index 1 the enable label, so a stored 1 displays the
     * enable text.
     */
    public String[] options;
    public LinearLayout optionSelect;
    public TextView settingText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_selvilio_ram_and_sd_fix, container, false);
        settings = new AppPreferences(MyApplication.appContext);
        optionSelect = root.findViewById(R.id.optionselect);
        LottieAnimationView imageView = root.findViewById(R.id.imageView);
        settingText = root.findViewById(R.id.tv_current_setting);
        // The labels are built in code, so their order defines what each stored index means.
        options = new String[]{ getString(R.string.disable), getString(R.string.enable) };
        optionCount = options.length;
        // getSelviLio2 must return 0 or 1 here, the only valid indexes of options.
        settingText.setText(getString(R.string.current_settings) + options[settings.getSelviLio2()]);
        optionSelect.setOnClickListener(new SelviLioRewardOpenListener(this));
        // Inflated once with no parent and reused for every popup built around it.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
        submitButton = popupView.findViewById(R.id.submit_workingAge);
        picker = popupView.findViewById(R.id.numberPicker);
        // With two options the picker spans 1 to 2, and position 1 stands for stored index 0.
        picker.setMinValue(1);
        picker.setMaxValue(optionCount);
        picker.setDisplayedValues(options);
        // Blocking focus keeps the picker's inner text field from being focused, so the choice is
        // made by scrolling.
        picker.setFocusable(false);
        picker.setFocusableInTouchMode(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        fixNumberPicker(picker);
        submitButton.setOnClickListener(new SelviLioRewardSubmitListener(this));
        return root;
    }

    /**
     * Finds the text view again through getView instead of using the settingText field. When the
     * fragment has no view, getView returns null; the resulting exception is printed and
     * swallowed, so the call has no effect.
     */
    public void setCurrentSettingText(String text) {
        try {
            TextView settingText = getView().findViewById(R.id.tv_current_setting);
            settingText.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Recolours the picker's selection divider through reflection.
    private void fixNumberPicker(NumberPicker picker) {
        // Searches NumberPicker's declared fields by name; when none matches, the default divider
        // stays.
        for (Field pf : NumberPicker.class.getDeclaredFields()) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(androidx.core.content.ContextCompat.getColor(MyApplication.appContext, R.color.numberpicker_line)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the first matching field is changed.
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores n and returns it.
     */
    public static int setValue(RamSdFixFragment categoryFragment, int n) {
        return categoryFragment.value = n;
    }

    public static NumberPicker getPicker(RamSdFixFragment categoryFragment) {
        return categoryFragment.picker;
    }

    /**
     * Stores the given window in the fragment and returns it.
     */
    public static PopupWindow setPopupWindow(RamSdFixFragment categoryFragment, PopupWindow popupWindow) {
        return categoryFragment.popupWindow = popupWindow;
    }

    public static PopupWindow getPopupWindow(RamSdFixFragment categoryFragment) {
        return categoryFragment.popupWindow;
    }

    public static View getPopupView(RamSdFixFragment categoryFragment) {
        return categoryFragment.popupView;
    }

    public static int getValue(RamSdFixFragment categoryFragment) {
        return categoryFragment.value;
    }
}

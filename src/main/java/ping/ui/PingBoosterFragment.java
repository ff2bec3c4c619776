/*
 * Builds the ping booster screen: a label showing the stored booster level, and a number picker in
 * a separately inflated popup layout for choosing a new level. The picker runs from 1 to
 * optionCount and sits one above the zero-based stored level; the row and submit listeners
 * translate between the two. Those listeners reach the picker, popup window and selection through
 * the static accessors. They depend on fields set in onCreateView, so they only work after the
 * view exists.
 */
package ping.ui;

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

public class PingBoosterFragment extends Fragment {


    public AppPreferences preferences;
    public TextView currentSettingText;
    public LinearLayout optionSelectLayout;
    /**
     * Display labels indexed by stored booster level; index 0 is the disabled state.
     */
    public String[] options;
    public int optionCount;
    public View popupView;
    public NumberPicker numberPicker;

    public PopupWindow popupWindow;

    /**
     * Zero-based level last chosen through the submit button.
     */
    public int selectedOption = 0;
    public Button submitButton;

    public PingBoosterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ping_booster, container, false);
        preferences = new AppPreferences(MyApplication.appContext);
        optionSelectLayout = (LinearLayout) rootView.findViewById(R.id.optionselect);
        LottieAnimationView imageView = (LottieAnimationView) rootView.findViewById(R.id.imageView);
        currentSettingText = (TextView) rootView.findViewById(R.id.tv_current_setting);
        // Six labels, so stored levels 0 to 5 are valid; a stored value outside that range would
        // make the label lookup below throw.
        options = new String[]{"Disable",getString(R.string.op31), getString(R.string.op32), getString(R.string.op33), getString(R.string.op34), getString(R.string.op35)};
        optionCount = options.length;
        currentSettingText.setText(getString(R.string.current_settings) + options[preferences.getPingBooster()]);
        optionSelectLayout.setOnClickListener(
                new PingBoosterClickListener(this)
        );
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        popupView = layoutInflater.inflate(R.layout.popupwindow, null);

        submitButton = (Button) popupView.findViewById(R.id.submit_workingAge);
        numberPicker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
        // Displayed values are indexed from the minimum, so value 1 shows options[0] and value 6
        // shows options[5].
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(optionCount);
        numberPicker.setDisplayedValues(options);
        numberPicker.setFocusable(false);
        numberPicker.setFocusableInTouchMode(false);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling rather than typing.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Recolor the picker's selection divider through its private field
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // If the field cannot be set, the exception is printed and the default divider
                    // stays; the loop stops after the first match either way.
                    pf.set(numberPicker, new ColorDrawable(ContextCompat.getColor(MyApplication.appContext, R.color.numberpicker_line)));
                } catch (Exception ignored) { ignored.printStackTrace();}
                break;
            }
        }
        submitButton.setOnClickListener(new PingBoosterSubmitListener(this)
        );
        return rootView;
    }
    /**
     * Looks up the label through getView, so when the fragment has no view the exception is
     * printed and nothing changes.
     */
    public void setCurrentSetting(String value) {
        try {
            TextView textView = (TextView) getView().findViewById(R.id.tv_current_setting);
            textView.setText(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores and returns the value, so the submit listener can set and use it in one expression.
     */
    public static int setSelectedOption(PingBoosterFragment fragment, int value) {
        fragment.selectedOption = value;
        return value;
    }

    public static NumberPicker getNumberPicker(PingBoosterFragment fragment) {
        return fragment.numberPicker;
    }

    public static int getSelectedOption(PingBoosterFragment fragment) {
        return fragment.selectedOption;
    }

    public static PopupWindow getPopupWindow(PingBoosterFragment fragment) {
        return fragment.popupWindow;
    }
}

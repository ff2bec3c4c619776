/*
 * Shows one saved choice out of seven labelled options and lets the user change it with a number
 * picker that sits in a separately inflated popup view. onCreateView reads the stored zero-based
 * index from AppPreferences to build the label, inflates the popup view, maps picker values 1 to 7
 * onto the option labels, and passes this fragment to the row and submit click listeners. Those
 * listeners work on the public fields directly, so picker, options, settings and popupWindow are
 * state shared with them.
 */
package app.evralor.basic;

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

@SuppressWarnings("ConstantConditions")
public class BasicResolutionFragment extends Fragment {
    public String[] options;
    public NumberPicker picker;
    public Button submitButton;
    public int optionCount;
    public LinearLayout optionSelect;
    public PopupWindow popupWindow;
    public TextView currentSettingText;
    public int selectedIndex = 0;
    public View popupView;
    public AppPreferences settings;

    public BasicResolutionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_evralor_basic_resolution, container, false);

        LottieAnimationView imageView;
        settings = new AppPreferences(MyApplication.appContext);


        optionSelect = view.findViewById(R.id.optionselect);

        imageView = view.findViewById(R.id.imageView);

        currentSettingText = view.findViewById(R.id.tv_current_setting);

        options = new String[]{
                getString(R.string.opdefault),
                getString(R.string.op01),
                getString(R.string.op02),
                getString(R.string.op06),
                getString(R.string.op03),
                getString(R.string.op04),
                getString(R.string.op05)
        };

        optionCount = options.length;

        // The stored index is used directly as an array position, so it must lie in 0 to 6; a
        // stored 3, for example, shows the fourth entry, options[3].
        currentSettingText.setText(getString(R.string.current_settings) + options[settings.getBasicEvraLor1()]);

        optionSelect.setOnClickListener(new ExtraPopupOpenListener(this));

        // Inflated with no parent, so the root's size is set later by the PopupWindow that wraps
        // this view.
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow, null);
        submitButton = popupView.findViewById(R.id.submit_workingAge);

        picker = popupView.findViewById(R.id.numberPicker);
        picker.setMinValue(1);
        // Values run from 1 to optionCount, so picker value v displays options[v - 1], and the
        // saved index is the value minus one.
        picker.setMaxValue(optionCount);
        picker.setDisplayedValues(options);
        picker.setFocusable(false);
        picker.setFocusableInTouchMode(false);
        // Blocking descendant focus keeps the picker's inner text field from taking input, so
        // entries can only be chosen by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Recolour the picker's selection divider through its private field.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // Only the first field with this name is changed before the loop stops; if no field
        // matches, the default divider stays, and a failing set is printed and ignored.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(MyApplication.appContext, R.color.numberpicker_line));
                    pf.set(picker, colorDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        submitButton.setOnClickListener(new BasicResolutionSubmitListener(this));

        return view;
    }

    /**
     * Looks the label up again through getView(); if the view is gone or the lookup fails, the
     * exception is printed and the label keeps its old text.
     */
    public void setCurrentSettingText(String text) {
        try {

            TextView textView = getView().findViewById(R.id.tv_current_setting);
            textView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessors used by the popup listener.
     */
    public static NumberPicker getPicker(BasicResolutionFragment fragment) {
        return fragment.picker;
    }

    public static View getPopupView(BasicResolutionFragment fragment) {
        return fragment.popupView;
    }

    public static PopupWindow getPopupWindow(BasicResolutionFragment fragment) {
        return fragment.popupWindow;
    }

    /**
     * Returns the window just stored, because an assignment expression yields the assigned value.
     */
    public static PopupWindow setPopupWindow(BasicResolutionFragment fragment, PopupWindow popupWindow) {
        return fragment.popupWindow = popupWindow;
    }
}

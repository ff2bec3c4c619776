/*
 * Builds a settings screen for one option picked from six labels. onCreateView inflates the
 * layout, shows the stored choice after a fixed prefix, and prepares a NumberPicker inside a popup
 * view inflated on its own. The row click and the popup's submit button go to listener objects
 * that receive this fragment. The public fields and static accessors let those listeners reach the
 * picker and popup and read or write the selected index. The picker runs from 1 to the label
 * count, while the stored choice is a 0-based index.
 */
package app.evralor.options;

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

import app.settings.AppPreferences;
import common.ui.DialogHelper;

import com.airbnb.lottie.LottieAnimationView;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.other.MyApplication;

import java.lang.reflect.Field;

public class GraphicsStyleFragment extends Fragment {

    public View popupView;
    public PopupWindow popupWindow;
    /**
     * Set to optionLabels.length (6) in onCreateView, and used as the picker's upper bound.
     */
    public int optionCount;
    public NumberPicker picker;
    public String[] optionLabels;
    public Button submitButton;
    public TextView currentSettingText;
    public LinearLayout optionSelect;
    public AppPreferences settings;
    /**
     * 0-based choice, changed through setValue; it stays 0 until something writes it.
     */
    public int selectedIndex = 0;

    public GraphicsStyleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evralor_intermediate_grahpics_style, container, false);

        settings = new AppPreferences(MyApplication.appContext);

        optionSelect = view.findViewById(R.id.optionselect);
        LottieAnimationView animationView = view.findViewById(R.id.imageView);
        currentSettingText = view.findViewById(R.id.tv_current_setting);

        // Order matters: entry i is the label for stored index i and for picker value i + 1, so
        // index 2 shows as value 3.
        optionLabels = new String[]{
                getString(R.string.opdefault),
                getString(R.string.aop31),
                getString(R.string.aop32),
                getString(R.string.aop33),
                getString(R.string.aop34),
                getString(R.string.aop35)};

        optionCount = optionLabels.length;

        // The stored index must lie in 0..5; any other value throws ArrayIndexOutOfBoundsException
        // before the view is returned.
        DialogHelper.setCurrentSettingText(new StringBuilder().append(getString(R.string.current_settings)), optionLabels[settings.getIntermediateEvraLor1()], currentSettingText);


        optionSelect.setOnClickListener(new IntermediateOpenPopupListener(this));

        // Inflated with no parent, so it is not attached to the fragment's layout; this one view
        // holds both the picker and the submit button.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
        submitButton = popupView.findViewById(R.id.submit_workingAge);

        picker = popupView.findViewById(R.id.numberPicker);

        // Picker values are 1-based; the stored index is value - 1
        picker.setMinValue(1);

        picker.setMaxValue(optionCount);

        // Six labels for values 1..6 match the range exactly, which
        // NumberPicker.setDisplayedValues requires.
        picker.setDisplayedValues(optionLabels);

        picker.setFocusable(false);

        picker.setFocusableInTouchMode(false);

        // With the two calls above, this keeps the picker's inner text field from taking focus, so
        // a choice is made by scrolling, not typing.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);


        // Recolour the picker's selection divider through its private field.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // If no field has this name, the loop ends and the default divider stays; if the
        // assignment fails, the error is printed and setup goes on.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(androidx.core.content.ContextCompat.getColor(MyApplication.appContext, R.color.numberpicker_line));
                    pf.set(picker, colorDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops at the first match, so no later fields are checked.
                break;
            }
        }

        // Wired last, after the picker's range and labels are in place.
        submitButton.setOnClickListener(new IntermediateApplyListener(this));


        return view;
    }

    /**
     * Static accessors used by the popup listeners; value is the 0-based selected index.
     */
    public static NumberPicker getPicker(GraphicsStyleFragment fragment) {
        return fragment.picker;
    }

    public static View getPopupView(GraphicsStyleFragment fragment) {
        return fragment.popupView;
    }

    public static PopupWindow getPopupWindow(GraphicsStyleFragment fragment) {
        return fragment.popupWindow;
    }

    /**
     * Stores the window in the fragment and returns that same window.
     */
    public static PopupWindow setPopupWindow(GraphicsStyleFragment fragment, PopupWindow popupWindow) {
        return fragment.popupWindow = popupWindow;
    }

    public static int getValue(GraphicsStyleFragment fragment) {
        return fragment.selectedIndex;
    }

    /**
     * Returns the value just stored, so the call can be used inside an expression.
     */
    public static int setValue(GraphicsStyleFragment fragment, int value) {
        return fragment.selectedIndex = value;
    }
}

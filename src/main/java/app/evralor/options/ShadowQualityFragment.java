/*
 * Lets the user pick one entry of the intermediateop2 string array. onCreateView shows the saved
 * choice after a prefix, hands row clicks to ShadowQualityOpenListener, and sets up a NumberPicker
 * in a separately inflated popup view whose submit button goes to ShadowQualitySubmitListener.
 * Those listeners use this fragment's public fields directly, so the fields set in onCreateView
 * must exist before any click.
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

public class ShadowQualityFragment extends Fragment {

    public View popupView;
    public PopupWindow popupWindow;
    public NumberPicker picker;
    public Button submitButton;
    public TextView currentSettingText;
    public LinearLayout optionSelect;
    public AppPreferences settings;
    /**
     * Holds the 0-based index from the last submit; 0 until then.
     */
    public int selectedIndex = 0;

    public ShadowQualityFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evralor_intermediate_shadow_quality, container, false);

        settings = new AppPreferences(MyApplication.appContext);

        optionSelect = view.findViewById(R.id.optionselect);

        LottieAnimationView animationView = view.findViewById(R.id.imageView);
        currentSettingText = view.findViewById(R.id.tv_current_setting);

        // The saved value is used as an array index, so it must be from 0 up to the array length
        // minus 1, or this throws.
        DialogHelper.setCurrentSettingText(new StringBuilder().append(getString(R.string.current_settings)), getResources().getStringArray(R.array.intermediateop2)[settings.getIntermediateEvraLor2()], currentSettingText);

        optionSelect.setOnClickListener(new ShadowQualityOpenListener(this));

        // Created with no parent, so it is kept apart from the fragment's layout and its children
        // are found through it.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
        submitButton = popupView.findViewById(R.id.submit_workingAge);

        picker = popupView.findViewById(R.id.numberPicker);

        // Picker values are 1-based; the stored index is value - 1
        picker.setMinValue(1);

        // The picker offers 1..n for n array entries; saved index k appears as value k + 1, so
        // index 1 shows as 2.
        picker.setMaxValue(getResources().getStringArray(R.array.intermediateop2).length);

        DialogHelper.setDisplayedValues(this, R.array.intermediateop2, picker);


        picker.setFocusable(false);

        picker.setFocusableInTouchMode(false);

        // Along with the two calls above, this keeps the inner text field unfocused, so choices
        // cannot be typed.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);


        // Recolour the picker's selection divider through its private field.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // A missing field leaves the default divider; a failure while setting it is printed and
        // setup continues.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(androidx.core.content.ContextCompat.getColor(MyApplication.appContext, R.color.numberpicker_line));
                    pf.set(picker, colorDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }

        submitButton.setOnClickListener(new ShadowQualitySubmitListener(this));


        return view;
    }


}

/*
 * Builds the anisotropy option screen: it shows the stored choice as text and prepares a popup
 * holding a NumberPicker labelled from the intermediateop5 array. A tap on the row goes to
 * AnisotropyOpenListener, which moves the picker to the stored choice. The popup's submit button
 * goes to AnisotropyApplyListener, which saves the choice and closes the popup. Both listeners
 * reach this fragment's fields through the static accessors at the end. They rely on onCreateView
 * having run first, since settings and picker are assigned only there.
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

import com.airbnb.lottie.LottieAnimationView;

import app.settings.AppPreferences;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.other.MyApplication;

import java.lang.reflect.Field;

public class AnisotropyFragment extends Fragment {

    /**
     * Created in onCreateView; the listeners read the stored choice and write it through this
     * object.
     */
    public AppPreferences settings;
    public PopupWindow popupWindow;
    /**
     * 0-based index last applied from the picker; it stays 0 until the submit button is used.
     */
    public int value = 0;
    public Button submitButton;
    public View popupView;
    public NumberPicker picker;
    public LinearLayout optionSelect;
    public TextView settingText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_evralor_intermediate_anisotropy_level, container, false);
        settings = new AppPreferences(MyApplication.appContext);
        optionSelect = root.findViewById(R.id.optionselect);
        LottieAnimationView imageView = root.findViewById(R.id.imageView);
        settingText = root.findViewById(R.id.tv_current_setting);
        // The stored index selects a label directly, so it must lie between 0 and the array length
        // minus one.
        settingText.setText(getString(R.string.current_settings) + getResources().getStringArray(R.array.intermediateop5)[settings.getIntermediateEvraLor5()]);
        optionSelect.setOnClickListener(new AnisotropyOpenListener(this));
        // Inflated once with no parent; the same view is handed to every popup shown for this
        // screen.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
        submitButton = popupView.findViewById(R.id.submit_workingAge);
        picker = popupView.findViewById(R.id.numberPicker);
        // Positions run from 1 to the array length, one per label, so position n shows label n-1;
        // with five labels the picker spans 1 to 5.
        picker.setMinValue(1);
        picker.setMaxValue(getResources().getStringArray(R.array.intermediateop5).length);
        picker.setDisplayedValues(getResources().getStringArray(R.array.intermediateop5));
        // These three calls keep the picker and its inner text field from taking focus, so a
        // choice is made by scrolling rather than typing.
        picker.setFocusable(false);
        picker.setFocusableInTouchMode(false);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		fixNumberPicker(picker);
        submitButton.setOnClickListener(new AnisotropyApplyListener(this));
        return root;
    }

    // Recolours the picker's selection divider through reflection.
    private void fixNumberPicker(NumberPicker picker) {
        // Scans NumberPicker's declared fields by name; if none matches, the picker keeps its
        // default divider.
        for (Field pf : NumberPicker.class.getDeclaredFields()) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    pf.set(picker, new ColorDrawable(androidx.core.content.ContextCompat.getColor(MyApplication.appContext, R.color.numberpicker_line)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stops after the first matching field.
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the value it assigned.
     */
    public static int setValue(AnisotropyFragment categoryFragment, int n) {
        return categoryFragment.value = n;
    }

    public static NumberPicker getPicker(AnisotropyFragment categoryFragment) {
        return categoryFragment.picker;
    }

    public static int getValue(AnisotropyFragment categoryFragment) {
        return categoryFragment.value;
    }

    public static PopupWindow getPopupWindow(AnisotropyFragment categoryFragment) {
        return categoryFragment.popupWindow;
    }
}

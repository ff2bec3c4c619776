/*
 * Shows a saved choice among four labelled options (a default entry plus three others) and lets
 * the user change it through a number picker in a popup view. onCreateView reads the stored index
 * through getSelviLio1 for the label, inflates the popup view and sets the picker to values 1 to
 * 4. It then hands this fragment to SelviLioOpenListener and SelviLioSubmitListener, which read
 * and replace its public fields, popupWindow included.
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.settings.AppPreferences;

import com.airbnb.lottie.LottieAnimationView;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.other.MyApplication;

import java.lang.reflect.Field;

@SuppressWarnings("ConstantConditions")
public class SelviLioFragment extends Fragment {
    public String[] options;
    public NumberPicker picker;
    public Button submitButton;
    public int optionCount;
    public LinearLayout optionSelect;
    public PopupWindow popupWindow;
    public TextView currentSettingText;
    /**
     * Zero-based index set by the submit listener; it stays 0 until a choice is submitted.
     */
    public int selectedIndex = 0;
    public View popupView;
    public AppPreferences settings;

    public SelviLioFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_selvilio_cpu_and_gpu, container, false);

        LottieAnimationView imageView;
        settings = new AppPreferences(MyApplication.appContext);


        optionSelect = view.findViewById(R.id.optionselect);

        imageView = view.findViewById(R.id.imageView);

        currentSettingText = view.findViewById(R.id.tv_current_setting);

        options = new String[]{
                getString(R.string.opdefault),
                getString(R.string.op11),
                getString(R.string.op12),
                getString(R.string.op13)
        };

        optionCount = options.length;

        // The stored index is used as an array position, so it must be 0 to 3; a stored 0 shows
        // the default label.
        currentSettingText.setText(getString(R.string.current_settings) + options[settings.getSelviLio1()]);

        optionSelect.setOnClickListener(new SelviLioOpenListener(this));

        // Inflated without a parent; SelviLioOpenListener later wraps this same view in a new
        // PopupWindow with explicit width and height.
        popupView = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow, null);
        submitButton = popupView.findViewById(R.id.submit_workingAge);

        picker = popupView.findViewById(R.id.numberPicker);
        picker.setMinValue(1);
        // With values 1 to 4, value v displays options[v - 1]; for example value 4 shows
        // options[3].
        picker.setMaxValue(optionCount);
        picker.setDisplayedValues(options);
        picker.setFocusable(false);
        picker.setFocusableInTouchMode(false);
        // Blocking focus for the inner text field means entries are picked by scrolling only.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);


        // Recolour the picker's selection divider through its private field.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // Only the first matching field is changed before the loop breaks; if none matches the
        // default divider remains, and a failed set is printed and skipped.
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


        submitButton.setOnClickListener(new SelviLioSubmitListener(this));

        return view;
    }

    /**
     * Looks the label up through getView(); if the view is gone or the lookup throws, the error is
     * printed and the label is not updated.
     */
    public void setCurrentSettingText(String text) {
        try {

            TextView textView = getView().findViewById(R.id.tv_current_setting);
            textView.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Shows the stored choice from the advanceop2 string array and prepares a popup number picker for
 * changing it. onCreateView inflates the layout, writes the current label, hands this fragment to
 * the row and submit-button listeners, and styles the picker. The static accessors let those
 * listeners read and write the fragment's picker, popup and selection. The stored value is a
 * zero-based index into advanceop2, while the picker runs from 1 to the array length, so the two
 * differ by one.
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

public class PotatoGraphicsFragment extends Fragment {
    public AppPreferences settings;
    public LinearLayout optionSelect;
    public Button submitButton;
    public View popupView;
    public PopupWindow popupWindow;
    public NumberPicker picker;
    /**
     * Zero-based index last written through setSelection; it stays 0 until then.
     */
    public int selection = 0;
    public TextView currentSettingText;



    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_evralor_advance_potato_graphics, container, false);
        settings = new AppPreferences(MyApplication.appContext);
        optionSelect = (LinearLayout) inflate.findViewById(R.id.optionselect);
        LottieAnimationView lav_popup = (LottieAnimationView) inflate.findViewById(R.id.imageView);
        currentSettingText = (TextView) inflate.findViewById(R.id.tv_current_setting);
        // The stored value indexes the array directly, so it must be a valid zero-based position
        // in advanceop2.
        currentSettingText.setText("Current setting: "+ getResources().getStringArray(R.array.advanceop2)[settings.getAdvanceEvraLor2()]);

        optionSelect.setOnClickListener(new Option2UpClickListener(PotatoGraphicsFragment.this));

        // The popup content is inflated without a parent, so it is not part of this fragment's
        // view tree; popupView keeps it for the listeners.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
        submitButton = (Button) popupView.findViewById(R.id.submit_workingAge);
        picker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
        // With minimum 1 and maximum equal to the array length, picker value n displays entry n-1;
        // a three-entry array gives values 1 to 3, shown as entries 0 to 2.
        picker.setMinValue(1);
        picker.setMaxValue(getResources().getStringArray(R.array.advanceop2).length);
        picker.setDisplayedValues(getResources().getStringArray(R.array.advanceop2));
        picker.setFocusable(false);
        picker.setFocusableInTouchMode(false);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // soft keyboard does not open while scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Tint the picker's selection divider through its private field
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // The loop stops at the first field with that name. If there is none, the divider keeps
        // its default look, and a failed set is only logged so the view is still returned.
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
        submitButton.setOnClickListener(new Option2DownClickListener(PotatoGraphicsFragment.this));

        return inflate;
    }

    /**
     * Stores the index and returns it unchanged, so a caller can use the assignment inline.
     */
    public static int setSelection(PotatoGraphicsFragment owner, int res){
        owner.selection = res;
        return res;
    }

    public static NumberPicker getPicker(PotatoGraphicsFragment owner){
        return owner.picker;
    }

    public static int getSelection(PotatoGraphicsFragment owner){
        return owner.selection;
    }

    public static PopupWindow getPopup(PotatoGraphicsFragment owner){
        return owner.popupWindow;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}

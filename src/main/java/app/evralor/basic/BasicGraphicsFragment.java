/*
 * Shows one stored choice from a fixed list of five option strings and lets the user change it
 * through a bottom popup with a NumberPicker. onCreateView reads the stored index to fill the
 * label, then prepares the picker and its popup view once. GraphicsPopupOpenListener opens the
 * popup, GraphicsSubmitListener saves the pick and closes it, and InterstitialDismissListener
 * handles the close. The static accessors give those classes shared access to the popup, picker
 * and selected index.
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

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import app.settings.AppPreferences;
import common.ui.DialogHelper;
import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.other.MyApplication;

import java.lang.reflect.Field;

public class BasicGraphicsFragment extends Fragment {
    /**
     * Picker entries in order, starting with the default entry at index 0. Any stored index
     * outside 0 to 4 makes the lookups into this array throw.
     */
    public String[] options;
    public TextView currentSettingText;
    public LinearLayout optionSelector;
    public Button submitButton;
    /**
     * Null until the popup is first opened; each open stores a newly built PopupWindow here.
     */
    public PopupWindow popupWindow;
    public NumberPicker numberPicker;
   public  AppPreferences prefs;
    /**
     * Built once and shared by every PopupWindow that GraphicsPopupOpenListener creates.
     */
    public View popupView;
    public int optionCount;
    /**
     * Zero-based; GraphicsSubmitListener writes it from the picker before saving.
     */
    public int selectedIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_evralor_basic_graphics,container,false);
        prefs = new AppPreferences(MyApplication.appContext);
        optionSelector = (LinearLayout) root.findViewById(R.id.optionselect);
        LottieAnimationView animationView = (LottieAnimationView) root.findViewById(R.id.imageView);

        currentSettingText = (TextView) root.findViewById(R.id.tv_current_setting);

        options = new String[]{
                getString(R.string.opdefault),
                getString(R.string.bop11),
                getString(R.string.bop12),
                getString(R.string.bop13),
                getString(R.string.bop14)
        };
        optionCount = options.length;
        // Label text comes straight from options at the stored index; for example, a stored 3
        // shows options[3].
        DialogHelper.setCurrentSettingText((new StringBuilder().append(getString(R.string.current_settings))),options[prefs.getBasicEvraLor2()],currentSettingText);

        optionSelector.setOnClickListener(new GraphicsPopupOpenListener(this));


        // No parent is given because this view is hosted by a PopupWindow, not this fragment's
        // layout.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
        submitButton = (Button) popupView.findViewById(R.id.submit_workingAge);
        numberPicker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
        // Picker values run from 1 to 5 for five options, one above the stored index. The open and
        // submit listeners convert by adding or subtracting 1.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(optionCount);
        numberPicker.setDisplayedValues(options);
        numberPicker.setFocusable(false);
        numberPicker.setFocusableInTouchMode(false);
        // Keeps the picker's inner edit field from gaining focus, so no keyboard appears and only
        // scrolling changes the value.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker picker = numberPicker;
        // Recolour the picker's selection divider through its private field
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // Only the first field named mSelectionDivider is set. If the field is absent, the loop
        // ends without change, and a failed set is printed and ignored.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);

                try {
                    pf.set(picker, new ColorDrawable(androidx.core.content.ContextCompat.getColor(MyApplication.appContext, R.color.numberpicker_line)));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
        submitButton.setOnClickListener(new GraphicsSubmitListener(this));
        return root;
    }

    /**
     * Looks the label up again through getView(). When there is no view, getView() returns null
     * and the exception that follows is caught and printed.
     */
    public void showCurrentSetting(final String value){
        try {
            ((TextView)getView().findViewById(R.id.tv_current_setting)).setText(value);
        }catch (Exception e) {e.printStackTrace();}
    }


    /**
     * Static accessors used by the graphics listener classes; the two setters return what they
     * assign.
     */
    public static PopupWindow getPopupWindow(BasicGraphicsFragment owner) {
        return owner.popupWindow;
    }

    public static View getPopupView(BasicGraphicsFragment owner) {
        return owner.popupView;
    }

    public static NumberPicker getNumberPicker(BasicGraphicsFragment owner) {
        return owner.numberPicker;
    }

    public static int getSelectedIndex(BasicGraphicsFragment owner) {
        return owner.selectedIndex;
    }

    public static int setSelectedIndex(BasicGraphicsFragment owner, int selectedIndex) {
        return owner.selectedIndex = selectedIndex;
    }

    public static PopupWindow setPopupWindow(BasicGraphicsFragment owner, PopupWindow popupWindow) {
        return owner.popupWindow = popupWindow;
    }

    /**
     * Adds nothing to Fragment's own onCreate.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

}

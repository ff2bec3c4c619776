/*
 * Shows one stored choice from a fixed list of six option strings and lets the user change it
 * through a bottom popup holding a NumberPicker. onCreateView reads the stored index to fill the
 * label, then builds the picker and popup view once. FpsPopupOpenListener opens the popup.
 * FpsSubmitListener saves the pick and closes it, and RewardedFpsDismissListener runs when the
 * popup closes. The static accessors give those listener classes the shared popup, picker and
 * selected index.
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

public class BasicFpsFragment extends Fragment {
    /**
     * Display strings in picker order, with index 0 as the default entry. Stored indexes must stay
     * within 0 to optionCount-1, or the array lookups below throw.
     */
    public String[] options;
    public TextView currentSettingText;
    public LinearLayout optionSelector;
    public Button submitButton;
    /**
     * Null until the first open; FpsPopupOpenListener replaces it with a new PopupWindow on every
     * click.
     */
    public PopupWindow popupWindow;
    public NumberPicker numberPicker;
   public  AppPreferences prefs;
    /**
     * Inflated once in onCreateView and reused as the content of every popup built afterwards.
     */
    public View popupView;

    public int optionCount;
    /**
     * Zero-based index last taken from the picker by FpsSubmitListener; it starts at 0 before any
     * submit.
     */
    public int selectedIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_evralor_basic_fps,container,false);
        prefs = new AppPreferences(MyApplication.appContext);
        optionSelector = (LinearLayout) root.findViewById(R.id.optionselect);
        LottieAnimationView animationView = (LottieAnimationView) root.findViewById(R.id.imageView);

        currentSettingText = (TextView) root.findViewById(R.id.tv_current_setting);

        options = new String[]{
                getString(R.string.opdefault),
                getString(R.string.bop21),
                getString(R.string.bop22),
                getString(R.string.bop23),
                getString(R.string.bop24),
                getString(R.string.bop25)
        };
        optionCount = options.length;
        // The stored index selects the label text directly, so a stored 2 shows options[2].
        DialogHelper.setCurrentSettingText((new StringBuilder().append(getString(R.string.current_settings))),options[prefs.getBasicEvraLor3()],currentSettingText);

        optionSelector.setOnClickListener(new FpsPopupOpenListener(this));


        // Inflated with no parent because it becomes popup content, not part of this fragment's
        // layout.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
        submitButton = (Button) popupView.findViewById(R.id.submit_workingAge);
        numberPicker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
        // The picker counts from 1 while stored indexes count from 0. With six options it spans 1
        // to 6, and the listeners add or subtract 1 when converting.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(optionCount);
        numberPicker.setDisplayedValues(options);
        // With focus blocked, the picker's inner text field cannot take typed input, so the value
        // changes only by scrolling.
        numberPicker.setFocusable(false);
        numberPicker.setFocusableInTouchMode(false);
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker picker = numberPicker;
        // Recolour the picker's selection divider through its private field
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // Stops at the first field with this name; if none matches, the divider keeps its default
        // look. A failure inside set is printed and otherwise ignored.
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
        submitButton.setOnClickListener(new FpsSubmitListener(this));
        return root;
    }

    /**
     * Finds the label again through getView(). If the fragment has no view, getView() returns null
     * and the resulting exception is caught and printed.
     */
    public void showCurrentSetting(final String value){
        try {
            ((TextView)getView().findViewById(R.id.tv_current_setting)).setText(value);
        }catch (Exception e) {e.printStackTrace();}
    }


    /**
     * Static accessors through which the listener classes reach this fragment's popup state; each
     * setter returns the value it stored.
     */
    public static PopupWindow getPopupWindow(BasicFpsFragment fragment) {
        return fragment.popupWindow;
    }

    public static View getPopupView(BasicFpsFragment fragment) {
        return fragment.popupView;
    }

    public static NumberPicker getNumberPicker(BasicFpsFragment fragment) {
        return fragment.numberPicker;
    }

    public static int getSelectedIndex(BasicFpsFragment fragment) {
        return fragment.selectedIndex;
    }

    public static int setSelectedIndex(BasicFpsFragment fragment, int selectedIndex) {
        return fragment.selectedIndex = selectedIndex;
    }

    public static PopupWindow setPopupWindow(BasicFpsFragment fragment, PopupWindow popupWindow) {
        return fragment.popupWindow = popupWindow;
    }

    /**
     * Only defers to Fragment; all view setup happens in onCreateView.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

}

/*
 * Shows one stored choice from a list of three option strings and lets the user change it in a
 * bottom popup with a NumberPicker. onCreateView fills the label from the stored index and
 * prepares the picker and popup view once. MsaaPopupOpenListener opens the popup,
 * MsaaSubmitListener saves the pick, and RewardedMsaaDismissListener runs when the popup closes.
 * The static accessors expose the shared popup, picker and selected index to those classes.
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

public class BasicMsaaFragment extends Fragment {
    /**
     * Three entries: the default at index 0, then the two strings that follow. Stored indexes must
     * be 0, 1 or 2, or the lookups into this array throw.
     */
    public String[] options;
    public TextView currentSettingText;
    public LinearLayout optionSelector;
    public Button submitButton;
    /**
     * Stays null until the first open; every open replaces it with a fresh PopupWindow.
     */
    public PopupWindow popupWindow;
    public NumberPicker numberPicker;
   public  AppPreferences prefs;
    /**
     * One inflated view that serves as the content of every popup.
     */
    public View popupView;
    public int optionCount;
    /**
     * Zero-based index written by MsaaSubmitListener from the picker.
     */
    public int selectedIndex = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_evralor_basic_msaa,container,false);
         prefs = new AppPreferences(MyApplication.appContext);
        optionSelector = (LinearLayout) root.findViewById(R.id.optionselect);
        LottieAnimationView animationView = (LottieAnimationView) root.findViewById(R.id.imageView);

        currentSettingText = (TextView) root.findViewById(R.id.tv_current_setting);

        options = new String[]{
                getString(R.string.opdefault),
                getString(R.string.enable),
                getString(R.string.disable),
        };
        optionCount = options.length;
        // Indexes options with the stored value, so a stored 1 shows options[1].
        DialogHelper.setCurrentSettingText((new StringBuilder().append(getString(R.string.current_settings))),options[prefs.getBasicEvraLor5()],currentSettingText);

        optionSelector.setOnClickListener(new MsaaPopupOpenListener(this));


        // Inflated without a parent because a PopupWindow hosts it.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
        submitButton = (Button) popupView.findViewById(R.id.submit_workingAge);
        numberPicker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
        // The picker shows values 1 to 3, each one above its stored index; the listeners shift the
        // value by 1 in each direction.
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(optionCount);
        numberPicker.setDisplayedValues(options);
        numberPicker.setFocusable(false);
        numberPicker.setFocusableInTouchMode(false);
        // Blocking descendant focus keeps the picker's text field from being edited, so only
        // scrolling selects an entry.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        NumberPicker picker = numberPicker;
        // Recolour the picker's selection divider through its private field
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        // Sets the first field with this name and stops. If no such field exists, the divider is
        // unchanged; exceptions from set are printed and ignored.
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
        submitButton.setOnClickListener(new MsaaSubmitListener(this));
        return root;
    }

    /**
     * Re-fetches the label through getView(). A null view makes this throw, and the exception is
     * caught and printed.
     */
    public void showCurrentSetting(final String value){
        try {
            ((TextView)getView().findViewById(R.id.tv_current_setting)).setText(value);
        }catch (Exception e) {e.printStackTrace();}
    }


    /**
     * Static accessors for the Msaa listener classes; each setter returns the stored value.
     */
    public static PopupWindow getPopupWindow(BasicMsaaFragment owner) {
        return owner.popupWindow;
    }

    public static View getPopupView(BasicMsaaFragment owner) {
        return owner.popupView;
    }

    public static NumberPicker getNumberPicker(BasicMsaaFragment owner) {
        return owner.numberPicker;
    }

    public static int getSelectedIndex(BasicMsaaFragment owner) {
        return owner.selectedIndex;
    }

    public static int setSelectedIndex(BasicMsaaFragment owner, int selectedIndex) {
        return owner.selectedIndex = selectedIndex;
    }

    public static PopupWindow setPopupWindow(BasicMsaaFragment owner, PopupWindow popupWindow) {
        return owner.popupWindow = popupWindow;
    }

    /**
     * Only calls Fragment's onCreate.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

}

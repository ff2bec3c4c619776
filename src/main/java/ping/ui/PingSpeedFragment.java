/*
 * Builds the ping speed screen: a label that starts at 0.00ms, and a number picker listing five
 * ping targets in a separately inflated popup layout. The submit listener reads the picker and
 * sets host and pingResult here, then starts a background ping whose result comes back through
 * setCurrentSetting. When that ping returns nothing, the network checks here decide whether to
 * show a non-cancelable dialog leading to operator settings, Wi-Fi settings, or simply closing.
 * Listeners reach its fields through static accessors and depend on onCreateView having run first.
 */
package ping.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.settings.CommandRunner;

import com.airbnb.lottie.LottieAnimationView;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.other.MyApplication;

import java.lang.reflect.Field;

public class PingSpeedFragment extends Fragment {


    public TextView currentSettingText;
    public LinearLayout optionSelectLayout;
    public String[] options;
    public int optionCount;
    public View popupView;
    public NumberPicker numberPicker;

    public PopupWindow popupWindow;

    /**
     * Raw picker value from 1 to 5 as last submitted; unlike the booster screen, it is not shifted
     * to zero.
     */
    public int selectedOption = 0;
    public Button submitButton;

    /**
     * The submit listener sets the runner and target host before each background ping reads them.
     */
    public CommandRunner pingResult;
    public String host;
    /**
     * True whenever the connectivity service reports any active network at all; that network's
     * connected state is not consulted.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) MyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    public PingSpeedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ping_speed, container, false);
        SharedPreferences preferences = MyApplication.appContext.getSharedPreferences("inc.trilokia.pubgfxtool_preferences", Context.MODE_PRIVATE);
        preferences.edit();
        optionSelectLayout = (LinearLayout) rootView.findViewById(R.id.optionselect);
        LottieAnimationView imageView = (LottieAnimationView) rootView.findViewById(R.id.imageView);
        currentSettingText = (TextView) rootView.findViewById(R.id.tv_current_setting);
        // Five labels, so the picker spans 1 to 5 and each value shows the label at value minus
        // one.
        options = new String[]{getString(R.string.op31), getString(R.string.op32), getString(R.string.op33), getString(R.string.op34), getString(R.string.op35)};
        optionCount = options.length;
                // Placeholder text until a ping result replaces it.
                currentSettingText.setText("Current Speed: " + "0.00ms");
        optionSelectLayout.setOnClickListener(
                    new PingSpeedClickListener(this)
        );
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        popupView = layoutInflater.inflate(R.layout.popupwindow, null);

        submitButton = (Button) popupView.findViewById(R.id.submit_workingAge);
        numberPicker = (NumberPicker) popupView.findViewById(R.id.numberPicker);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(optionCount);
        numberPicker.setDisplayedValues(options);
        numberPicker.setFocusable(false);
        numberPicker.setFocusableInTouchMode(false);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // choices are made by scrolling.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Recolor the picker's selection divider through its private field
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    // A failure here is printed and the default divider remains; the loop stops at
                    // the first matching field.
                    pf.set(numberPicker, new ColorDrawable(ContextCompat.getColor(MyApplication.appContext, R.color.numberpicker_line)));
                } catch (Exception ignored) { ignored.printStackTrace();}
                break;
            }
        }
        submitButton.setOnClickListener(
                    new PingSpeedSubmitListener(this)
        );
        return rootView;
    }

    /**
     * Called from the ping task's main-thread post; going through getView means a fragment without
     * a view only prints the exception.
     */
    public void setCurrentSetting(String value) {
        try {
            TextView textView = (TextView) getView().findViewById(R.id.tv_current_setting);
            textView.setText(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getSelectedOption(PingSpeedFragment fragment) {
        return fragment.selectedOption;
    }

    public static int setSelectedOption(PingSpeedFragment fragment, int value) {
        fragment.selectedOption = value;
        return value;
    }

    public static NumberPicker getNumberPicker(PingSpeedFragment fragment) {
        return fragment.numberPicker;
    }

    /**
     * Static bridges used by the network check runnable, which reaches the fragment only through
     * the task's owning listener.
     */
    public static boolean checkNetwork(PingSpeedFragment task) {
        return task.isNetworkAvailable();
    }

    public static void showNetworkDialogFrom(PingSpeedFragment task) {
        task.showNetworkDialog();
    }

    public static PopupWindow getPopupWindow(PingSpeedFragment fragment) {
        return fragment.popupWindow;
    }

    /**
     * Builds a slide-themed dialog that back presses and outside touches cannot close, so one of
     * its three buttons must be used.
     */
    public final void showNetworkDialog() {
        ContextThemeWrapper contextThemeWrapper
                = new ContextThemeWrapper(getContext(),
                R.style.DialogSlideAnim);
        Dialog dialog = new Dialog(contextThemeWrapper);
        dialog.setCancelable(false);
        // The no-title feature must be requested before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.network_dialog);
        Button submitBtn = (Button) dialog.findViewById(R.id.upositiveBtn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.unegativeBtn);
        dialog.show();
        try {
            // Makes the window background transparent once the dialog is shown; a failure is
            // printed and the dialog stays up.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ex) {ex.printStackTrace();}
        submitBtn.setOnClickListener(new NetworkSettingsListener(this, dialog));
        // The negative button opens Wi-Fi settings, while the close image button below only
        // dismisses.
        cancelBtn.setOnClickListener(new WifiSettingsListener(this, dialog));
        ((ImageButton) dialog.findViewById(R.id.close)).setOnClickListener(new DialogDismissListener(this, dialog));
    }

    /**
     * Runs one ping to google.com and waits for the process to end on the calling thread; exit
     * code 0 counts as reachable, any exception as not.
     */
    public boolean isGoogleReachable() {
        try {
            Process ipProcess = Runtime.getRuntime().exec("ping -c 1 google.com");
            return (ipProcess.waitFor() == 0);
        } catch (Exception e) {
            return false;
        }
    }
}

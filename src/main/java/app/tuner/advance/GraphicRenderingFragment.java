/*
 * Builds the graphic rendering screen: a label for the stored choice from advanceop3, a clickable
 * row, and a number picker with a submit button in a separately inflated layout. The row's
 * listener moves the picker to the stored choice, and the submit listener saves the new one and
 * refreshes the label. onCreateView must run before either listener fires, because both use the
 * preferences and picker assigned here. The picker holds 1-based values while the preference read
 * by getAdvanceEvraLor4 holds the 0-based index, and the listeners convert between them.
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

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.other.MyApplication;

import java.lang.reflect.Field;

import app.settings.AppPreferences;
import common.ui.DialogHelper;

public class GraphicRenderingFragment extends Fragment {
    /**
     * Created anew on each onCreateView; the submit listener writes through its editor.
     */
    public AppPreferences settings;
    public LinearLayout optionSelectLayout;
    public TextView currentSettingView;
    public View popupView;
    public PopupWindow popupWindow;
    public NumberPicker numberPicker;
    /**
     * 0-based index of the last submitted choice; it stays 0 until submit is clicked.
     */
    public int selectedIndex = 0;
    public Button submitButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_evralor_advance_graphic_rendering, container, false);

        settings = new AppPreferences(MyApplication.appContext);
        optionSelectLayout = root.findViewById(R.id.optionselect);
        LottieAnimationView lottieAnimationImageView = root.findViewById(R.id.imageView);
        currentSettingView = root.findViewById(R.id.tv_current_setting);
        // The value from getAdvanceEvraLor4 indexes advanceop3 directly, so it must lie between 0
        // and the array length minus 1.
        DialogHelper.setSettingText(DialogHelper.newSettingText("Current setting: "), getResources().getStringArray(R.array.advanceop3)[settings.getAdvanceEvraLor4()], currentSettingView);
        optionSelectLayout.setOnClickListener(new GraphicUpClickListener(this));

        // Inflated without a parent, so it is not attached to this fragment's view tree.
        popupView = LayoutInflater.from(getActivity()).inflate(R.layout.popupwindow, null);
        submitButton = popupView.findViewById(R.id.submit_workingAge);
        numberPicker = popupView.findViewById(R.id.numberPicker);
        numberPicker.setMinValue(1);
        // With two options the picker offers 1 and 2, one above indexes 0 and 1.
        numberPicker.setMaxValue(getResources().getStringArray(R.array.advanceop3).length);
        DialogHelper.setDisplayedValues(this, R.array.advanceop3, numberPicker);
        numberPicker.setFocusable(false);
        numberPicker.setFocusableInTouchMode(false);
        // Blocking focus on the picker and its children keeps its inner text field from taking
        // typed input.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Tint the picker's selection divider through its private field
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();

        // Stops at the first field with this name; if none matches, the default divider stays, and
        // a failure while setting it is only printed.
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(androidx.core.content.ContextCompat.getColor(MyApplication.appContext, R.color.numberpicker_line));
                    pf.set(numberPicker, colorDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        submitButton.setOnClickListener(new GraphicDownClickListener(this));

        return root;
    }

    public static int setSelectedIndex(GraphicRenderingFragment graphicRenderingFragment, int i) {
        graphicRenderingFragment.selectedIndex = i;
        return i;
    }

    public static NumberPicker getNumberPicker(GraphicRenderingFragment graphicRenderingFragment) {
        return graphicRenderingFragment.numberPicker;
    }

    public static int getSelectedIndex(GraphicRenderingFragment graphicRenderingFragment) {
        return graphicRenderingFragment.selectedIndex;
    }

    public static PopupWindow getPopupWindow(GraphicRenderingFragment graphicRenderingFragment) {
        return graphicRenderingFragment.popupWindow;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

/*
 * Inflates the mobile shortcut screen and wires its option row so a tap opens the system data
 * roaming settings through MobileClickListener.
 */
package app.settings.shortcuts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import inc.trilokia.gfxtool.free.R;

public class MobileFragment extends Fragment {

    /**
     * Assigned in onCreateView, so it is null until the view has been created.
     */
    public LinearLayout optionSelect;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_mobile,container,false);

        // The layout must hold a LinearLayout with id optionselect; if it is missing, the
        // setOnClickListener call below throws.
        optionSelect = view.findViewById(R.id.optionselect);
        LottieAnimationView lottieAnimationView = view.findViewById(R.id.imageView);

        TextView currentSetting = view.findViewById(R.id.tv_current_setting);


        optionSelect.setOnClickListener(new MobileClickListener(this));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}

package app.cyvolio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import inc.trilokia.gfxtool.free.R;

/**
 * The old free app's help page, opened from the main screen's speed dial.
 */
public class HelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.free_fragment_help, container, false);
    }
}

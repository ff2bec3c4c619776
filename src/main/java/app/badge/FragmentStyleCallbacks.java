package app.badge;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Styles each fragment's view with the activity's ThemeConfig when the view is created (registered by BaseActivity). */
public final class FragmentStyleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    public final ThemeConfig style;

    public FragmentStyleCallbacks(ThemeConfig style) {
        this.style = style;
    }

    @Override
    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
        UiStyles.applyStyleRecursive(v, style);
    }
}

package app.chat;

import com.google.android.material.button.MaterialButtonToggleGroup.OnButtonCheckedListener;

import androidx.annotation.NonNull;

import com.google.android.material.button.MaterialButtonToggleGroup;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import java.util.function.Consumer;

/**
 * Passes whether the given button was checked to a Consumer and refreshes the
 * fragment's controls.
 */
public final class ToggleGroupListener implements OnButtonCheckedListener {
    public final HomeFragment fragment;

    public final Consumer listener;

    public final int checkedId;

    public ToggleGroupListener(@NonNull HomeFragment fragment, @NonNull Consumer listener, int checkedId)  {
        this.fragment = fragment;
        this.listener = listener;
        this.checkedId = checkedId;
    }

    @Override
    public final void onButtonChecked(@NonNull MaterialButtonToggleGroup group, int id, boolean isChecked) {
        // Only the newly checked button counts: the group also reports the button it unchecks.
        if (isChecked) {
            // The consumer receives true only when the checked button is checkedId. Any other
            // button gives false.
            this.listener.accept(id == checkedId);
            HomeFragment fragment = this.fragment;
            // Every user toggle switches the fragment to mode 2.
            fragment.activeMode = 2;
            fragment.updateControls(false);
        }

    }
}

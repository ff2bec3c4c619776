package app.chat;

import com.google.android.material.slider.Slider;

import androidx.annotation.NonNull;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import java.util.function.IntConsumer;

/**
 * Slider value listener that only reacts to user input and passes the rounded
 * value to an IntConsumer.
 */
public final class SliderChangeListener implements Slider.OnChangeListener {
    public final HomeFragment fragment;

    public final IntConsumer listener;

    public SliderChangeListener(@NonNull HomeFragment fragment, @NonNull IntConsumer listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public final void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
        // Programmatic value changes are ignored, so moving the slider from code does not feed
        // back here.
        if (fromUser) {
            // Math.round gives the nearest int, with halves rounded up. For example, 2.5 gives 3
            // and 2.4 gives 2.
            this.listener.accept(Math.round(value));
            this.fragment.updateControls(false);
        }

    }
}

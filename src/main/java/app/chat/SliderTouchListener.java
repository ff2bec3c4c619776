/*
 * Frames a slider drag on the home screen. When the touch starts, it records this listener's mode
 * as active, marks the side panel as suspended and updates the mode label. When the touch ends, it
 * hides the overlay panel, clears the suspension and refreshes the side panel.
 */
package app.chat;

import com.google.android.material.slider.Slider;


import androidx.annotation.NonNull;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import overlay.OverlayController;

/**
 * Sets the active mode while a slider is dragged and hides the overlay panel
 * when the touch ends.
 */
public final class SliderTouchListener implements Slider.OnSliderTouchListener {
    public final HomeFragment fragment;

    public final int value;

    public SliderTouchListener(@NonNull HomeFragment fragment, int value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public final void onStartTrackingTouch(@NonNull Slider slider) {
        HomeFragment fragment = this.fragment;
        fragment.activeMode = this.value;
        // panelSuspended stays true for the whole drag and is cleared only in onStopTrackingTouch.
        fragment.panelSuspended = true;
        fragment.updateModeLabel();
    }

    @Override
    public final void onStopTrackingTouch(@NonNull Slider slider) {
        HomeFragment fragment = this.fragment;
        OverlayController.getInstance(fragment.requireContext()).hidePanel();
        fragment.panelSuspended = false;
        fragment.refreshSidePanel(false);
    }
}

package app.listeners;

import com.leinardi.android.speeddial.SpeedDialView;

import inc.trilokia.gfxtool.free.activity.MainActivity;

/**
 * Does nothing itself and always returns false.
 */
public class NoOpSpeedDialListener implements SpeedDialView.OnChangeListener
{
    public NoOpSpeedDialListener(MainActivity activity)
    {
    }

    @Override
    public boolean onMainActionSelected()
    {
        return false;
    }

    /** Opening or closing the speed dial needs no action here. */
    @Override
    public void onToggleChanged(boolean isOpen)
    {
    }
}

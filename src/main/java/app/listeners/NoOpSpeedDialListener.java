package app.listeners;

import com.leinardi.android.speeddial.SpeedDialView;

import inc.trilokia.gfxtool.free.activity.MainActivity;

/**
 * Does nothing itself and always returns false.
 */
public class NoOpSpeedDialListener implements SpeedDialView.b_2
{
    public NoOpSpeedDialListener(MainActivity activity)
    {
    }

    @Override
    public boolean a()
    {
        return false;
    }
}

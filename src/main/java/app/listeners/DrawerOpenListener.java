/*
 * Click listener that opens the navigation drawer held in MainActivity's static field; the
 * constructor ignores its argument.
 */
package app.listeners;

import android.view.View;

import inc.trilokia.gfxtool.free.activity.MainActivity;

public class DrawerOpenListener implements View.OnClickListener
{
    public DrawerOpenListener(MainActivity mainActivity) {
    }

    @Override
    public void onClick(View view) {
        // 8388611 is Gravity.START
        MainActivity.drawer.openDrawer(8388611);
    }
}

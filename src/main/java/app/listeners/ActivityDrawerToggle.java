/*
 * Wires the drawer layout to the toolbar's drawer button through ActionBarDrawerToggle, handing
 * the host activity, drawer, toolbar and the open and close description resources to the
 * superclass; the opened and closed callbacks only forward to the base behaviour.
 */
package app.listeners;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import inc.trilokia.gfxtool.free.activity.MainActivity;

// Action bar toggle
public class ActivityDrawerToggle extends androidx.appcompat.app.ActionBarDrawerToggle {
    public ActivityDrawerToggle(MainActivity activity, Activity hostActivity, DrawerLayout drawer, Toolbar toolbar, int openDescRes, int closeDescRes) {
        super(hostActivity, drawer, toolbar, openDescRes, closeDescRes);
    }

    @Override
    public void onDrawerOpened(View view) {
        super.onDrawerOpened(view);
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);
    }
}

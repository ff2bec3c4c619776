/*
 * Handles taps on the bottom navigation bar of a MainActivity. Each of the three known items posts
 * a fragment-showing runnable to the activity's handler, shows or hides the home indicator, and
 * updates the title icon and text. The two non-home items also set the static
 * MainActivity.awayFromHome flag.
 */
package app.listeners;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;

public class BottomNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public BottomNavListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Returning true tells BottomNavigationView to mark the item selected; an id outside the
        // three cases reaches return false, so the bar leaves its selection unchanged.
        switch (item.getItemId()) {
            case R.id.bottom_nav_addons:
                boolean isUpdate= Boolean.valueOf(false);
                Runnable oFr4 = new ShowFourthFragmentRunnable(this);
                // Posting queues the fragment change instead of running it inline, so the
                // indicator and title updates below are made first.
                activity.handler.post(oFr4);
                MainActivity.getHomeIndicator(activity).hide();
                activity.titleIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.outline_apps_black_24));
                activity.titleText.setText(activity.getString(R.string.main_app_list));
                MainActivity.awayFromHome = true;
                return true;

            case R.id.bottom_nav_config:
                boolean isUpdate2= Boolean.valueOf(false);
                Runnable oFr5 = new ShowFifthFragmentRunnable(this);
                activity.handler.post(oFr5);
                MainActivity.getHomeIndicator(activity).hide();
                activity.titleIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.outline_gamepad_black_24));
                activity.titleText.setText(activity.getString(R.string.main_cloud_config));
                MainActivity.awayFromHome = true;
                return true;

            case R.id.bottom_nav_home:
                Runnable oFr3 = new ShowThirdFragmentRunnable(this);
                activity.handler.post(oFr3);
                MainActivity.getHomeIndicator(activity).show();
                activity.titleIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.outline_home_black_24));
                activity.titleText.setText(activity.getString(R.string.Main_home));
                return true;
        }

        return false;

    }
}

/*
 * Routes navigation drawer selections for a MainActivity. Five of the items create one of the
 * Nav*Runnable classes, store it in activity.pendingRunnable and post it to the activity's
 * handler; each of those runnables saves a number through saveCurrentExt and swaps a DummyFragment
 * into the frame. The settings item opens SettingsActivity instead, and three items first start
 * loading a MoPub rewarded video whose ad unit id comes from a string resource. After the switch,
 * the item's checked state is flipped and the drawer is closed.
 */
package app.listeners;

import android.content.Intent;
import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;
import com.mopub.mobileads.MoPubRewardedVideos;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.MainActivity;
import inc.trilokia.gfxtool.free.activity.SettingsActivity;
import inc.trilokia.gfxtool.free.other.MyApplication;

public class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public NavigationItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.nav_game_developer_basic : {
                // This call only requests the video load; nothing in this listener shows the
                // video.
                MoPubRewardedVideos.loadRewardedVideo(MyApplication.appContext.getString(R.string.a9));
                b.v.O.showToast(activity, "Game Tuner has PUB GFX Tool features (It may not work with all apps)", R.drawable.ic_info_outline_black_24dp);
                // The runnable is kept in pendingRunnable as well as posted, so the activity holds
                // a reference to the last scheduled drawer action.
                activity.pendingRunnable = new NavGameDevBasicRunnable(this);

                if(activity.pendingRunnable != null) {
                    activity.handler.post(activity.pendingRunnable);
                }
            }
            break;

            case R.id.nav_game_auto : {
                MoPubRewardedVideos.loadRewardedVideo(MyApplication.appContext.getString(R.string.a10));
                activity.pendingRunnable = new NavGameAutoRunnable(this);

                if(activity.pendingRunnable != null) {
                    activity.handler.post(activity.pendingRunnable);
                }
            }
            break;


            case R.id.nav_settings : {
                boolean isUpdate2= Boolean.valueOf(false);
                activity.startActivity(new Intent(activity, SettingsActivity.class));
            }
            break;

            case R.id.nav_game_turbo : {
                MoPubRewardedVideos.loadRewardedVideo(MyApplication.appContext.getString(R.string.a8));
                activity.pendingRunnable = new NavSelviLioRunnable(this);

                if(activity.pendingRunnable != null) {
                    activity.handler.post(activity.pendingRunnable);
                }
            }
            break;

            case R.id.nav_game_developer_settings : {
                activity.pendingRunnable = new NavGameDevSettingsRunnable(this);

                if(activity.pendingRunnable != null) {
                    activity.handler.post(activity.pendingRunnable);
                }
            }
            break;

            case R.id.nav_upgrade : {
                activity.pendingRunnable = new NavUpgradeRunnable(this);

                if(activity.pendingRunnable != null) {
                    activity.handler.post(activity.pendingRunnable);
                }
            }
            break;

            // Unknown item ids reset the static navItemIndex to 0 and close the drawer.
            default: {
                MainActivity.navItemIndex = 0;
                MainActivity.closeDrawer(activity);
            }
        }

        // Toggle the item's checked state
        if(item.isChecked()) {
            item.setChecked(false);
        }
        else {
            item.setChecked(true);
        }


        MainActivity.closeDrawer(activity);
        // The event is reported as handled for every item, including unknown ids.
        return true;
    }
}

/*
 * Checks the cards on the onboarding access page. Each card's action button stays enabled while
 * its grant is missing and opens the matching system settings screen. Once refreshStates sees the
 * grant, the button is disabled and its text changes. Grants are set through Robolectric shadows
 * between the click and the refresh, in place of the user's visit to system settings. Usage access
 * granted from its card also turns session auto-detect on, and the do not disturb tweak card
 * enables that tweak in the profile store.
 */
package inc.trilokia.gfxtool.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.google.android.material.button.MaterialButton;

import app.cyvolio.settings.PanelPrefs;

import inc.trilokia.gfxtool.FreshProcess;
import inc.trilokia.gfxtool.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** The access page's cards ask the system for each grant and show its current state. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingPermissionsTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    /**
     * Every card keeps its action button under the same id.
     */
    private static MaterialButton action(View card) {
        return card.findViewById(R.id.onboarding_card_action);
    }

    @Test
    public void cardsAskTheSystemAndFollowItsGrants() throws Exception {
        ValueAnimator.setDurationScale(0f);
        OnboardingActivity activity = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        // Steps through the pages, idling after each so it binds, until overlayCard is set;
        // pageCount bounds the search.
        for (int i = 0; i < activity.pageCount && activity.overlayCard == null; i++) {
            activity.pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View[] cards = {activity.usageCard, activity.overlayCard, activity.notificationCard};
        for (View card : cards) assertTrue(action(card).isEnabled());

        action(activity.overlayCard).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        action(activity.usageCard).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Asking for usage access does not turn auto-detect on; that follows the grant further
        // down.
        assertFalse(new PanelPrefs(activity).isSessionAutoDetect());

        // The user grants each in the system's screens and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Usage stats is an app op and not a runtime permission, so it is granted by setting the
        // op's mode for this uid and package.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE))
                .setMode("android:get_usage_stats", Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // refreshStates reads all three grants again.
        activity.refreshStates();

        for (View card : cards) {
            assertFalse(action(card).isEnabled());
        }
        assertEquals(activity.getString(2132018286), action(activity.overlayCard).getText().toString());
        assertEquals(activity.getString(2132018280), action(activity.usageCard).getText().toString());
        // Usage access asked for from the card switches game auto-detect on once granted.
        assertTrue(new PanelPrefs(activity).isSessionAutoDetect());

        // Do not disturb's card asks for its access; granted, the tweak goes on in the all-apps profile.
        View dnd = activity.tweakCards.get("dnd");
        action(dnd).performClick();
        // The system's screens offer the switch only to an app whose manifest asks for the permission.
        assertTrue(java.util.Arrays.asList(activity.getPackageManager().getPackageInfo(activity.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions).containsAll(java.util.Arrays.asList(
                Manifest.permission.ACCESS_NOTIFICATION_POLICY, Manifest.permission.WRITE_SETTINGS)));
        shadowOf(activity.getSystemService(NotificationManager.class)).setNotificationPolicyAccessGranted(true);
        // Polls up to 200 times with 25 ms sleeps, about 5 seconds in all, because the tweak is
        // enabled asynchronously; the loop stops as soon as the button is disabled.
        for (int i = 0; i < 200 && action(dnd).isEnabled(); i++) {
            activity.refreshStates();
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The grant switched the dnd tweak on in the profile store.
        assertTrue(activity.profileStore.isEnabled("dnd"));
        assertFalse(action(dnd).isEnabled());
    }
}

/*
 * Static helpers that each make one call into a newer platform API: open and close activity
 * transition overrides, an audio builder's context, a measurement deletion-request builder, and
 * the ads SDK name on a topics request.
 */
package app.badge;

import android.adservices.measurement.DeletionRequest;
import android.adservices.topics.GetTopicsRequest;
import android.app.Activity;
import android.content.Context;
import android.media.AudioTrack;

public abstract class ApiCompat {
    public static void noOp() {}
    public static void overrideOpenTransition(BaseActivity act) {
        // For an open transition, the first animation plays on the entering activity and the
        // second on the activity it covers.
        act.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_OPEN, inc.trilokia.gfxtool.R.anim.an2130772002, inc.trilokia.gfxtool.R.anim.an2130772003);
    }
    public static void overrideCloseTransition(BaseActivity act) {
        act.overrideActivityTransition(Activity.OVERRIDE_TRANSITION_CLOSE, inc.trilokia.gfxtool.R.anim.an2130771997, inc.trilokia.gfxtool.R.anim.an2130771998);
    }
    public static void noOpHook() {}
    public static void setAudioContext(AudioTrack.Builder builder, Context c) { builder.setContext(c); }
    public static void newDeletionRequestBuilder() {
        new DeletionRequest.Builder();
    }
    public static GetTopicsRequest.Builder withAdsSdkName(GetTopicsRequest.Builder builder) {
        return builder.setAdsSdkName("com.google.android.gms.ads");
    }
}

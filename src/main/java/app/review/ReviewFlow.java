package app.review;

import callback.FilterCriteria;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;

import app.support2.MultiTypeHelper;
import app.util3.Unit;
import playreview.FlowLaunch;
import playreview.FlowResult;
import playreview.FlowResultReceiver;
import tasks.ActivityStateListener;
import tasks.BackendStateWatcher;
import tasks.CardClickListener2;
import tasks.ParticleLayout;

/**
 * Continuation for the fetched review flow: unless the activity is finishing, it launches the
 * review sheet (or completes at once when [FlowLaunch.done] is set) and opens the Play listing
 * if the launch fails.
 */
public final class ReviewFlow implements FilterCriteria {
    public final Activity activity;
    public final MultiTypeHelper reviewManager;

    public ReviewFlow(Activity activity, MultiTypeHelper reviewManager) {
        this.activity = activity;
        this.reviewManager = reviewManager;
    }

    @Override
    public final Object invoke(Object flow) {
        FlowResult flowObj = (FlowResult) flow;
        // Nothing is launched or listened for while the activity is finishing; the continuation
        // still returns Unit.
        if (this.activity.isFinishing()) {
            return Unit.INSTANCE;
        }
        ActivityStateListener sheet;
        // When done is set no sheet is shown; a task gets a null result, and the same listener
        // step below runs for both paths.
        if (((FlowLaunch) flowObj).done) {
            sheet = new ActivityStateListener();
            sheet.setResult(null);
        } else {
            // The wrapper activity fires the confirmation intent and reports back through the receiver.
            Intent launchIntent = new Intent(this.activity, PlayCoreDialogWrapperActivity.class);
            launchIntent.putExtra("confirmation_intent", ((FlowLaunch) flowObj).intent);
            // Passes the caller's current system UI visibility flags to the wrapper activity.
            launchIntent.putExtra("window_flags", this.activity.getWindow().getDecorView().getWindowSystemUiVisibility());
            ParticleLayout relay = new ParticleLayout();
            // The result receiver is built on the handler held in reviewManager.secondary.
            Handler handler = (Handler) this.reviewManager.secondary;
            launchIntent.putExtra("result_receiver", new FlowResultReceiver(handler, relay));
            this.activity.startActivity(launchIntent);
            sheet = relay.task;
        }
        // On failure, fall back to the Play listing.
        BackendStateWatcher launched = new BackendStateWatcher(CardClickListener2.executor, new ReviewFailureHandler(this.activity, 1));
        sheet.listeners.add(launched);
        sheet.flush();
        return Unit.INSTANCE;
    }
}

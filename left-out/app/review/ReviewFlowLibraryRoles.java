// Library internals that were merged into ReviewFlow.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import android.content.Intent;
import android.os.Handler;

import app.util3.Unit;
import playreview.FlowLaunch;
import playreview.FlowResult;
import playreview.FlowResultReceiver;
import tasks.ActivityStateListener;
import tasks.BackendStateWatcher;
import tasks.CardClickListener2;
import tasks.ParticleLayout;

        FlowResult flowObj = (FlowResult) flow;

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


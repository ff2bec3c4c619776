// Library internals that were merged into TaskHolder.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import app.update.UpdateTask;

import app.tasks.TaskListener;
import app.graphics.EdgeInsets;

import com.google.android.gms.internal.consent_sdk.d_2;


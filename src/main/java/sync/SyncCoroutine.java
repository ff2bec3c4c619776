/*
 * Collects the update controller's state flow for as long as the activity's scope lives, passing
 * each state to a lambda. Whenever the received state is the UpdateFromPlay singleton and the
 * activity is not finishing, the lambda shows an indefinite snackbar whose restart action is a
 * ClickDispatcher of kind 12 bound to the manager. The body is a two-step state machine: label 0
 * starts the collection, and label 1 is entered only if a suspended collection later resumes this
 * object. The kind field is copied into each new instance by create.
 */
package sync;

import android.view.View;

import app.cyvolio.entry.ClickDispatcher;
import app.update2.DownloadState;
import app.update2.UpdateFromPlay;
import app.update2.UpdateManager;

import com.google.android.material.snackbar.Snackbar;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Coroutine body MainActivity launches in its lifecycle scope (kind 3): follows the Play update
 * state of the UpdateManager and, once Play holds a downloaded update, offers to restart into it
 * (ClickDispatcher 12 completes the update).
 */
public final class SyncCoroutine extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    public int label;
    public final UpdateManager manager;
    public final MainActivity activity;
    /**
     * Carried unchanged into every copy made by create.
     */
    public final int kind;

    public SyncCoroutine(UpdateManager manager, MainActivity activity, Continuation completion, int kind) {
        super(2, completion);
        this.manager = manager;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        // Fresh instance per launch, so label starts at 0.
        return new SyncCoroutine(manager, activity, completion, kind);
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // Unit as a success value lets the first throwOnFailure pass.
        return ((SyncCoroutine) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Set before collect, so a resume after suspension enters case 1 instead of
                // collecting again.
                label = 1;
                // The state flow never completes; collecting ends when the activity's scope does.
                if (manager.getUpdateController().state.collect((FlowCollector<DownloadState>) (state, cont) -> {
                    // Identity comparison against the singleton; no snackbar is shown for a
                    // finishing activity.
                    if (state == UpdateFromPlay.INSTANCE && !activity.isFinishing()) {
                        // The activity's content root is used as the snackbar's anchor view.
                        View root = activity.findViewById(android.R.id.content);
                        // LENGTH_INDEFINITE keeps the message up until its action is tapped or it
                        // is dismissed; each matching state received shows a new one.
                        Snackbar.make(root, R.string.update_downloaded_message, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.update_restart_action, new ClickDispatcher(12, manager))
                                .show();
                    }
                    // Returning Unit lets the collection go on with the next state.
                    return Unit.INSTANCE;
                }, this) == suspended) {
                    // Collection suspended: the marker is handed back and this object is resumed
                    // later.
                    return suspended;
                }
                break;
            case 1:
                // Reached only when a suspended collection resumes, normally or with a failure
                // rethrown here.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}

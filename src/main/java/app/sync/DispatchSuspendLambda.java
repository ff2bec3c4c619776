/*
 * Two-argument suspend function whose body is chosen by kind, with payload fixed at construction
 * and receiver set per call. invoke never runs on the instance it is called on. It builds a fresh
 * copy through create, which keeps kind and payload and stores the first argument as receiver,
 * then calls invokeSuspend on that copy. Kind 0 tests a DataState, kind 1 acts on a lifecycle
 * owner through a TaskScope, and other kinds store the payload in a builder's map.
 */
package app.sync;

import app.loader.ErrorLogger;
import async.CancellableTask;
import async.TaskKeys;
import async.TaskScope;
import continuation.SuspendLambdaBase;
import coroutine.Completion;
import functions.Criteria;
import runtime.Checks;

import com.google.android.gms.internal.ads.Sx;
import com.google.android.gms.internal.ads.Tx;
import com.google.android.gms.internal.ads.Ux;
import com.google.android.gms.internal.ads.qL;

import java.util.Collections;
import java.util.Map;

public final class DispatchSuspendLambda extends SuspendLambdaBase implements Criteria {

    public final int kind;
    public final Object payload;
    public Object receiver;

    public DispatchSuspendLambda(Object payload, Completion completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object a, Object b) {
        switch (kind) {
            case 0:
                return ((DispatchSuspendLambda) create((DataState) a, (Completion) b)).invokeSuspend(o5.i_2.a);

            case 1: {
                DispatchSuspendLambda lifecycle =
                        (DispatchSuspendLambda) create((TaskScope) a, (Completion) b);
                // The copy's invokeSuspend result is discarded and this same constant is returned,
                // so the caller cannot tell which of the two branches ran.
                o5.i_2 result = o5.i_2.a;
                lifecycle.invokeSuspend(result);
                return result;
            }

            default:
                return ((DispatchSuspendLambda) create((Ux) a, (Completion) b)).invokeSuspend(o5.i_2.a);
        }
    }

    @Override
    public final Completion create(Object value, Completion completion) {
        switch (kind) {
            case 0: {
                // Each branch passes the same kind to the copy, so the copy runs the same body as
                // the instance that made it.
                DispatchSuspendLambda cloud = new DispatchSuspendLambda(payload, completion, 0);
                cloud.receiver = value;
                return cloud;
            }

            case 1: {
                DispatchSuspendLambda driveScope =
                        new DispatchSuspendLambda(payload, completion, 1);
                driveScope.receiver = value;
                return driveScope;
            }

            default: {
                DispatchSuspendLambda proto = new DispatchSuspendLambda(payload, completion, 2);
                proto.receiver = value;
                return proto;
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int tag = kind;
        Object payload = this.payload;

        switch (tag) {
            case 0:
                ErrorLogger.throwOnFailure(result);
                // True only when payload is neither a ValueState nor a FinalFailure and is the
                // very same object as the receiver. For example, a FailureResult compared with
                // itself gives true, while a ValueState gives false even against itself.
                return !(((DataState) payload) instanceof ValueState)
                        && !(((DataState) payload) instanceof FinalFailure)
                        && ((DataState) receiver) == ((DataState) payload);

            case 1: {
                ErrorLogger.throwOnFailure(result);
                TaskScope scope = (TaskScope) receiver;
                androidx.lifecycle.p_2 owner = (androidx.lifecycle.p_2) payload;

                androidx.lifecycle.w_2 dispatcher = owner.g;
                androidx.lifecycle.o_2 config = dispatcher.d;
                androidx.lifecycle.o_2 level = androidx.lifecycle.o_2.INITIALIZED;

                // When dispatcher.d compares at or above INITIALIZED, the owner is passed to
                // dispatcher.a; below it, the scope's job is cancelled with a null cause.
                if (config.compareTo(level) >= 0) {
                    dispatcher.a(owner);
                } else {
                    CancellableTask job = (CancellableTask) scope.getContext().get(TaskKeys.JOB);

                    // A scope context with no JOB entry is left alone and does not fail.
                    if (job != null) {
                        job.cancel(null);
                    }
                }

                return o5.i_2.a;
            }

            default: {
                ErrorLogger.throwOnFailure(result);

                Ux adWrapper = (Ux) receiver;
                qL builder = (Tx) adWrapper.q();
                Sx ad = (Sx) payload;

                Map oldMap = ((Ux) builder.k).A();
                Collections.unmodifiableMap(oldMap);

                String qid = ad.C();
                // The value from C becomes the map key, so a null fails here with the given
                // message instead of being stored.
                Checks.checkNotNullExpressionValue(qid, "getGwsQueryId(...)");

                builder.b();

                Map newMap = ((Ux) builder.k).D();
                // Map.put stores the payload under its own id, so a later payload with the same id
                // replaces the earlier one.
                newMap.put(qid, ad);

                return (Ux) builder.d();
            }
        }
    }
}

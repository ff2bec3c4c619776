/*
 * Runs as a suspendable state machine: the first pass (label 0) starts the repository load and, if
 * that call suspends, returns the suspension marker; the repository later resumes this same object
 * with label 1 and the loaded list in result. Both paths then meet at the hand-off, where the list
 * replaces the adapter's items unless the activity is finishing. Each launch goes through invoke,
 * which builds a fresh copy by create so the resume point starts at 0.
 */
package sync;

import app.promo.AppPromoRepository;
import app.promo.PromoAdapter;

import inc.trilokia.publishly.kit.promo.MoreAppsActivity;

import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body MoreAppsActivity launches in its scope: loads the promoted apps that are not
 * installed and hands them to the list adapter.
 */
public final class FeedLoader extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * Resume point: 0 before the first pass, 1 once the repository call has been started; any
     * other value reaches the default branch and throws.
     */
    public int label;
    public final MoreAppsActivity activity;
    public final AppPromoRepository repository;
    public final PromoAdapter adapter;

    /**
     * Arity 2 matches the two arguments of Function2, the scope and the continuation.
     */
    public FeedLoader(MoreAppsActivity activity, AppPromoRepository repository, PromoAdapter adapter, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.repository = repository;
        this.adapter = adapter;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        // A new instance with the same captured objects, so each launch keeps its own label.
        return new FeedLoader(activity, repository, adapter, completion);
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        // Runs the body at once on the fresh copy; Unit is a success value, so the first
        // throwOnFailure passes.
        return ((FeedLoader) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Set before the call, so a later resume after suspension enters case 1 and does
                // not restart the load.
                label = 1;
                // This object is the continuation the repository resumes when the list is ready.
                result = repository.getUninstalledApps(this);
                if (result == suspended) {
                    return suspended;
                }
                break;
            case 1:
                // On resume, result holds either the list or a failure, which is rethrown here.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // A list that arrives after the screen closed is dropped.
        if (!activity.isFinishing()) {
            // The whole item list is replaced, so a full refresh follows.
            adapter.items = (List) result;
            adapter.notifyDataSetChanged();
        }
        return Unit.INSTANCE;
    }
}

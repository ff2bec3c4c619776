/*
 * Runs as a Kotlin coroutine body. invoke builds a fresh copy through create and starts
 * invokeSuspend, which switches on label to continue where the last call stopped. Step 0 hands the
 * icon load to the IO dispatcher through withContext. Step 1 receives the loaded bitmap when that
 * call had suspended. Both paths then reach the same tag check before touching the view.
 */
package app.promo;

import android.graphics.Bitmap;
import android.widget.ImageView;

import inc.trilokia.publishly.kit.promo.MoreAppsActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * Icon task PromoAdapter launches on each bind: loads the promo's icon off the main thread with
 * IconLoader and shows it if the row still shows that promo (the icon's tag is its package).
 */
public final class PromoIconTask extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * Coroutine state: 0 before the icon request, 1 once withContext has been called; only
     * invokeSuspend changes it.
     */
    public int label;
    public final MoreAppsActivity activity;
    public final PromoApp promo;
    public final ImageView icon;

    public PromoIconTask(MoreAppsActivity activity, PromoApp promo, ImageView icon, Continuation completion) {
        // Arity 2 matches the two parameters of Function2, the scope and the continuation.
        super(2, completion);
        this.activity = activity;
        this.promo = promo;
        this.icon = icon;
    }

    @Override
    public Continuation create(Object value, Continuation completion) {
        // Each start gets a new instance carrying the same activity, promo and icon, so its label
        // begins at 0.
        return new PromoIconTask(activity, promo, icon, completion);
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return ((PromoIconTask) create(scope, completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (label) {
            case 0:
                ResultKt.throwOnFailure(result);
                // Set before calling withContext so that, if the call suspends, the resumed
                // invokeSuspend lands in case 1 with the loaded value as result.
                label = 1;
                result = BuildersKt.withContext(Dispatchers.getIO(),
                        new IconLoader(PromoFeeds.INSTANCE.getSources(promo), activity.getApplicationContext(), null), this);
                // COROUTINE_SUSPENDED means the load is still running; returning it frees this
                // thread until the framework calls invokeSuspend again.
                if (result == suspended) {
                    return suspended;
                }
                break;
            case 1:
                // Rethrows a failure from the load instead of treating it as a bitmap.
                ResultKt.throwOnFailure(result);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        // A recycled row that now shows another promo keeps its own icon.
        if (result != null && promo.packageName.equals(icon.getTag())) {
            icon.setImageBitmap((Bitmap) result);
        }
        return Unit.INSTANCE;
    }
}

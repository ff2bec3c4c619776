/*
 * Reads the "source" serializable extra from its launching intent and then finishes at once, so it
 * never shows a screen. It also holds a coroutine scope built from a SupervisorJob and the main
 * dispatcher, which onDestroy cancels; nothing in onCreate launches on it.
 */
package inc.trilokia.publishly.kit.whatsnew;

import inc.trilokia.gfxtool.R;
import app.badge.BackCompat;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;

import kotlinx.coroutines.CoroutineScope;


import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.ContinuationInterceptor;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class WhatsNewActivity extends Activity {

    public final CoroutineScope scope;

    static {
        // Takes three IDs from View's process-wide counter without keeping them, so IDs generated
        // after class load come after these three.
        View.generateViewId();
        View.generateViewId();
        View.generateViewId();
    }

    public WhatsNewActivity() {
        // Construct a ScopeHolder using the application context
        CoroutineContext emptyContext = SupervisorKt.SupervisorJob(null);
        CoroutineContext context = emptyContext;
        Dispatchers dispatcher = Dispatchers.INSTANCE;
        CoroutineContext.Element applicationElement = Dispatchers.getMain();
        Intrinsics.checkNotNullParameter(applicationElement, "context");
        CoroutineContext emptyCoroutineContext = EmptyCoroutineContext.INSTANCE;
        if (applicationElement != emptyCoroutineContext) {
            CoroutineContext remaining = emptyContext.minusKey(applicationElement.getKey());
            if (remaining == emptyCoroutineContext) {
                context = applicationElement;
            } else {
                // The element stored under ContextKey is always kept outermost
                ContinuationInterceptor.Key interceptorKey = ContinuationInterceptor.Key;
                CoroutineContext.Element interceptor = remaining.get(interceptorKey);
                if (interceptor == null) {
                    context = new CombinedContext(remaining, applicationElement);
                } else {
                    CoroutineContext left = remaining.minusKey(interceptorKey);
                    if (left == emptyCoroutineContext) {
                        context = new CombinedContext(applicationElement, interceptor);
                    } else {
                        CombinedContext combined = new CombinedContext(left, applicationElement);
                        context = new CombinedContext(combined, interceptor);
                    }
                }
            }
        }
        scope = CoroutineScopeKt.CoroutineScope(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Dialog);
        super.onCreate(savedInstanceState);
        // Android 13 and later go through BackCompat for the typed extra lookup; older releases
        // use the untyped getSerializableExtra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            BackCompat.getSerializableSource(getIntent());
        } else {
            getIntent().getSerializableExtra("source");
        }
        // Finishing inside onCreate ends the activity before it is shown; onDestroy still runs
        // afterwards and cancels the scope.
        finish();
    }

    @Override
    public final void onDestroy() {
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }
}

package inc.trilokia.publishly.kit.whatsnew;

import app.badge.BackCompat;

import runtime.Checks;

import jobs.EmptyContext;
import jobs.NumberWatcher;
import jobs.ScopeLauncher;

import scopes.ApplicationContextHolder;
import scopes.ScopeHolder;

import dispatch.Dispatcher;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import contexts.ContextElement;
import contexts.ContextHolder;
import contexts.ContextKey;
import contexts.KeyedElement;

import r5.b_2;
import r5.i_2;

/**
 * Dialog-themed activity that finishes inside onCreate without showing any content.
 */
public final class WhatsNewActivity extends Activity {

    public final ScopeHolder scope;

    static {
        // Each call uses up one generated view id, even though the results are not kept.
        View.generateViewId();
        View.generateViewId();
        View.generateViewId();
    }

    /**
     * Builds the scope context exactly as MoreAppsActivity does. When the application element is
     * the empty context, EmptyContext is used.
     */
    public WhatsNewActivity() {
        // Construct a ScopeHolder using the application context
        EmptyContext emptyContext = new EmptyContext();
        ContextHolder context = emptyContext;
        Dispatcher dispatcher = NumberWatcher.instance;
        KeyedElement applicationElement = ApplicationContextHolder.applicationElement;
        Checks.checkParameter(applicationElement, "context");
        i_2 emptyCoroutineContext = i_2.g;
        if (applicationElement != emptyCoroutineContext) {
            ContextHolder remaining = emptyContext.minusKey(applicationElement.getKey());
            if (remaining == emptyCoroutineContext) {
                context = applicationElement;
            } else {
                // The element stored under ContextKey is always kept outermost
                ContextKey interceptorKey = ContextKey.INSTANCE;
                ContextElement interceptor = (ContextElement) remaining.get(interceptorKey);
                if (interceptor == null) {
                    context = new b_2(remaining, applicationElement);
                } else {
                    ContextHolder left = remaining.minusKey(interceptorKey);
                    if (left == emptyCoroutineContext) {
                        context = new b_2(applicationElement, interceptor);
                    } else {
                        b_2 combined = new b_2(left, applicationElement);
                        context = new b_2(combined, interceptor);
                    }
                }
            }
        }
        scope = new ScopeHolder(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Dialog);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 33) {
            Object serializable = BackCompat.getSerializableSource(getIntent());
            if (serializable != null) {
                throw new ClassCastException();
            }
        } else {
            getIntent().getSerializableExtra("source");
        }
        // The activity always closes here, whatever the intent carried.
        finish();
    }

    @Override
    public final void onDestroy() {
        // Cancels work launched in scope before the activity is torn down.
        ScopeLauncher.cancel(scope);
        super.onDestroy();
    }
}

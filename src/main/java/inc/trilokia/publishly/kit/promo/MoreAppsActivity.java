/*
 * Shows a promo list of other apps in a dialog and loads its content in a coroutine tied to the
 * activity's life. The constructor builds a scope from a SupervisorJob plus the main dispatcher.
 * onCreate builds an AppPromoRepository from intent extras, wires one PromoAdapter into the
 * ListView and its click listener, shows the dialog, then launches a FeedLoader on the scope.
 * onDestroy cancels the scope, stopping any load still running.
 */
package inc.trilokia.publishly.kit.promo;

import inc.trilokia.gfxtool.R;
import app.promo.AppPromoRepository;
import app.promo.PromoAdapter;
import app.promo.PromoClickListener;

import sync.FeedLoader;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.CoroutineScope;


import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import app.ui.DialogHelper;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.ContinuationInterceptor;

import kotlin.coroutines.CombinedContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class MoreAppsActivity extends Activity {
    /**
     * These IDs are taken once at class load from View's shared counter, so each differs from
     * other generated IDs in the process.
     */
    public static final int ICON_VIEW_ID = View.generateViewId();
    public static final int TITLE_VIEW_ID = View.generateViewId();
    public static final int DESCRIPTION_VIEW_ID = View.generateViewId();
    public final CoroutineScope scope;

    public MoreAppsActivity() {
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

    /**
     * Scales by screen density and truncates toward zero: 10 at density 2.625 gives 26.
     */
    public static final int dpToPx(MoreAppsActivity activity, int i) {
        return (int) (i * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Dialog);
        super.onCreate(savedInstanceState);

        // Extras missing from the intent arrive as null and are passed to the repository as they
        // are.
        AppPromoRepository repository = new AppPromoRepository(this, getIntent().getStringExtra("url"), getIntent().getStringExtra("bundled_json"), getIntent().getStringExtra("developer"));

        PromoAdapter adapter = new PromoAdapter(this);

        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new PromoClickListener(repository, this, adapter));

        String title = repository.title;
        Context context = repository.context;
        String titleText;
        // Falls back to the generic title string when the repository has no title.
        if (title == null || (titleText = context.getString(R.string.message_more_title, title)) == null) {
            titleText = context.getString(R.string.title_more);
            Intrinsics.checkNotNullExpressionValue(titleText, "getString(...)");
        }

        DialogHelper.show(this, titleText, listView);

        // The load is launched only after the dialog is shown and runs on the scope's main
        // dispatcher; because the scope uses a SupervisorJob, a failure here does not cancel the
        // scope itself.
        FeedLoader feedLoader = new FeedLoader(this, repository, adapter, null);
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, feedLoader);
    }

    @Override
    public final void onDestroy() {
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }
}

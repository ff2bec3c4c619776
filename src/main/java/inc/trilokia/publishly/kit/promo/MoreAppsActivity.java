package inc.trilokia.publishly.kit.promo;

import app.promo.AppPromoRepository;
import app.promo.PromoAdapter;
import app.promo.PromoClickListener;

import sync.FeedLoader;

import runtime.Checks;

import jobs.EmptyContext;
import jobs.NumberWatcher;
import jobs.ScopeLauncher;

import scopes.ApplicationContextHolder;
import scopes.ScopeHolder;

import dispatch.Dispatcher;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import ui.DialogHelper;

import contexts.ContextElement;
import contexts.ContextHolder;
import contexts.ContextKey;
import contexts.KeyedElement;

import r5.b_2;
import r5.i_2;

/**
 * Dialog-themed screen listing promoted apps, which are filled in by a background load after the
 * dialog appears.
 */
public final class MoreAppsActivity extends Activity {
    /**
     * These ids are generated once per process, when the class loads.
     */
    public static final int ICON_VIEW_ID = View.generateViewId();
    public static final int TITLE_VIEW_ID = View.generateViewId();
    public static final int DESCRIPTION_VIEW_ID = View.generateViewId();
    public final ScopeHolder scope;

    /**
     * Builds the scope context from the application element. When the application element is the
     * empty context, the plain EmptyContext is used instead.
     */
    public MoreAppsActivity() {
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

    /**
     * Truncates toward zero, so 10dp at density 2.625 gives 26px.
     */
    public static final int dpToPx(MoreAppsActivity activity, int i) {
        return (int) (i * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Dialog);
        super.onCreate(savedInstanceState);

        // Each intent extra may be absent, and a missing one is passed on as null.
        AppPromoRepository repository = new AppPromoRepository(this, getIntent().getStringExtra("url"), getIntent().getStringExtra("bundled_json"), getIntent().getStringExtra("developer"));

        PromoAdapter adapter = new PromoAdapter(this);

        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new PromoClickListener(repository, this, adapter));

        String title = repository.title;
        Context context = repository.context;
        String titleText;
        // Without a repository title, the generic title is used instead.
        if (title == null || (titleText = context.getString(R.string.message_more_title, title)) == null) {
            titleText = context.getString(R.string.title_more);
            Checks.checkExpressionValue(titleText, "getString(...)");
        }

        DialogHelper.show(this, titleText, listView);

        // The feed starts loading only after the dialog is shown and runs inside scope, so
        // onDestroy can stop it.
        FeedLoader feedLoader = new FeedLoader(this, repository, adapter, null);
        ScopeLauncher.launch(scope, null, feedLoader, 3);
    }

    @Override
    public final void onDestroy() {
        // Cancels any feed load still running before the activity is torn down.
        ScopeLauncher.cancel(scope);
        super.onDestroy();
    }
}

/*
 * Shows the app's bundled open-source library list in a themed dialog. On creation it reads the
 * aboutlibraries raw resource as UTF-8 text, parses it into libraries and sorts them by name. It
 * hands the same sorted list to both a Particle adapter and a ColorResolver click listener, so
 * list positions line up. A padded TextView acts as the list's empty view, and DialogHelper shows
 * both inside a FrameLayout under the licenses title.
 */
package inc.trilokia.publishly.kit.oss;

import inc.trilokia.gfxtool.R;
import com.mikepenz.aboutlibraries.util.Result;
import app.loader.ErrorLogger;
import com.mikepenz.aboutlibraries.util.AndroidParserKt;
import app.util2.AppUtils;


import kotlin.jvm.internal.Intrinsics;

import com.mikepenz.aboutlibraries.entity.Library;


import kotlin.text.Charsets;


import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Comparator;

import java.util.function.Function;

import app.palette.ThemePalette;
import app.style.AdbKeyStore;
import app.ui.DialogHelper;

import listing.ColorResolver;
import listing.Particle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.Collator;
import java.util.List;
import java.util.Locale;


import kotlin.collections.CollectionsKt;

public final class OpenSourceActivity extends Activity {

    public static final int DEFAULT_KIND = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Dialog);
        super.onCreate(savedInstanceState);

        ThemePalette theme = AdbKeyStore.currentPalette(this);

        Context context = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");

        // getIdentifier returns 0 when no raw resource has that name; openRawResource then throws,
        // and the catch below turns that into a null result.
        int resId = context.getResources().getIdentifier("aboutlibraries", "raw", context.getPackageName());
        String str;
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);
            Intrinsics.checkNotNullExpressionValue(inputStream, "openRawResource(...)");
            Charset charset = Charsets.UTF_8;
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            // If reading fails, the reader is closed with the failure attached as suppressed and
            // the error is rethrown to the outer handler; on success it is closed right after the
            // read.
            try {
                str = ErrorLogger.readText(bufferedReader);
            } catch (Throwable th) {
                AppUtils.closeWithSuppressed(bufferedReader, th);
                throw th;
            }
            bufferedReader.close();
        } catch (Throwable th) {
            Log.e("AboutLibraries", "Unable to retrieve library information given the `raw` resource identifier. \nPlease make sure either the gradle plugin is properly set up, or the file is manually provided. ");
            System.out.println("Could not retrieve libraries");
            str = null;
        }

        // Missing or unreadable data is fatal: the activity throws rather than show an empty list.
        if (str == null) {
            throw new IllegalStateException("Please provide the required library data via the available APIs.\nDepending on the platform this can be done for example via `Libs.Builder().withJson()`.\nFor Android there exists an `Libs.Builder().withContext(context).build()`, automatically loading the `aboutlibraries.json` file from the `raw` resources folder.\nWhen using compose or other parent modules, please check their corresponding APIs.");
        }


        List licList;
        Result holder;
        holder = AndroidParserKt.parseData(str);

        List libs = holder.getLibraries();
        Iterable riskyLibs = holder.getLicenses();

        // The first pass orders by lowercase name under Locale.ROOT, so "okio" and "Okio" end up
        // adjacent whatever the device locale.
        Comparator<Library> sort = Comparator.comparing(lib -> lib.getName().toLowerCase(Locale.ROOT));
        List sortedLibs = CollectionsKt.sortedWith(libs, sort);
        CollectionsKt.toList(riskyLibs);


        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");

        Function<Library, String> itemOrder = Library::getName;


        Collator instance = Collator.getInstance(locale);
        // Primary strength: only base letters are compared
        instance.setStrength(0);
        Comparator<Object> prefixComparator = instance;

        // The second pass re-sorts with the locale collator; because sortedWith is stable, names
        // the collator treats as equal, such as "Resume" and "résumé", keep the order from the
        // first pass.
        List filteredEntries = CollectionsKt.sortedWith(
                sortedLibs, Comparator.comparing(itemOrder, prefixComparator)
        );

        View view = new TextView(this);
        ((TextView) view).setText(R.string.no_information);
        ((TextView) view).setTextColor(theme.titleColor);

        float f = view.getResources().getDisplayMetrics().density;
        // Padding is 24 dp converted to pixels and truncated; at density 2.75 that is 66 px on
        // every side.
        int i = (int) (24 * f);
        view.setPadding(i, i, i, i);


        ListView listAbout = new ListView(this);
        ListAdapter listAdapterAbout = new Particle(this, filteredEntries, theme);
        listAbout.setAdapter(listAdapterAbout);
        // The ListView shows this text only when the adapter has no rows and hides the list then,
        // which is why both views go into the same FrameLayout below.
        listAbout.setEmptyView(view);
        // The listener gets the same sorted list as the adapter, so a clicked position maps to the
        // library shown at that row.
        listAbout.setOnItemClickListener(new ColorResolver(this, filteredEntries));


        Context containerContext = this;
        ViewGroup container = new FrameLayout(containerContext);
        container.addView(listAbout);
        container.addView(view);

        String title = getString(R.string.open_source_licenses);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        DialogHelper.show(this, title, container);

    }
}

package inc.trilokia.publishly.kit.oss;

import inc.trilokia.gfxtool.R;
import app.cyvolio.settings.TaskHolder;
import app.loader.ErrorLogger;
import paint.ConfigurationListener;
import app.render.text.PrefixComparator;
import app.util2.AppUtils;


import kotlin.jvm.internal.Intrinsics;

import collation.CollatorComparator;

import listeners.StepClickListener;

import kotlin.text.Charsets;

import jobs.PagerPrevListener;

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

import app.aboutlibraries.model.d_2;

import licenses.Licen;

import app.palette.ThemePalette;
import app.style.AdbKeyStore;
import app.ui.DialogHelper;

import listing.ColorResolver;
import listing.ItemOrder;
import listing.Particle;
import listing.ParticleRenderer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.Collator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

/**
 * Dialog-themed screen that lists bundled libraries and their licenses, read from the raw resource
 * named "aboutlibraries".
 */
public final class OpenSourceActivity extends Activity {

    public static final int DEFAULT_KIND = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_Dialog);
        super.onCreate(savedInstanceState);

        ThemePalette theme = AdbKeyStore.currentPalette(this);

        Context context = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");

        // getIdentifier returns 0 when no such raw resource exists, so openRawResource fails and
        // the catch below leaves str null.
        int resId = context.getResources().getIdentifier("aboutlibraries", "raw", context.getPackageName());
        String str;
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);
            Intrinsics.checkNotNullExpressionValue(inputStream, "openRawResource(...)");
            Charset charset = Charsets.UTF_8;
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, charset);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader, 8192);
            // On a read failure the reader is closed with that failure kept as the cause, then it
            // is rethrown; the success path closes it separately.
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

        // Missing data is fatal: the activity throws instead of showing an empty list.
        if (str == null) {
            throw new IllegalStateException("Please provide the required library data via the available APIs.\nDepending on the platform this can be done for example via `Libs.Builder().withJson()`.\nFor Android there exists an `Libs.Builder().withContext(context).build()`, automatically loading the `aboutlibraries.json` file from the `raw` resources folder.\nWhen using compose or other parent modules, please check their corresponding APIs.");
        }


        List licList;
        TaskHolder holder;
        try {
            JSONObject jSONObject = new JSONObject(str);
            JSONObject jSONObject2 = jSONObject.getJSONObject("licenses");
            Iterable<Licen> iterable = AdbKeyStore.parseLicenses(jSONObject2, new PagerPrevListener(7));

            // The map capacity comes from the license count, using 10 when the size is unknown,
            // and is never below 16. If mapCapacity returns 5, 16 is used.
            int size = MapsKt.mapCapacity(
                    CollectionsKt.collectionSizeOrDefault(iterable, 10));
            if (size < 16) {
                size = 16;
            }
            // Licenses are keyed by uniqueId. A duplicate id replaces the earlier value but keeps
            // the first entry's position in iteration order.
            LinkedHashMap<String, Licen> linkedHashMap = new LinkedHashMap<>(size);
            for (Licen item : iterable) {
                linkedHashMap.put(item.uniqueId, item);
            }
            Map<String, Licen> map = linkedHashMap;
            JSONArray jSONArray = jSONObject.getJSONArray("libraries");
            // Libraries are resolved against the license map built above.
            licList = AdbKeyStore.parseLibraries(jSONArray, new StepClickListener(3, map));
            holder = new TaskHolder(21, licList, iterable);
        } catch (Throwable th) {
            Log.e("AboutLibraries", "Failed to parse the meta data *.json file: " + th);
            EmptyList delayedTask = EmptyList.INSTANCE;

            holder = new TaskHolder(21, delayedTask, delayedTask);
        }

        // primary holds the libraries and secondary holds the licenses, matching the order passed
        // to TaskHolder in both branches.
        List libs = (List) holder.primary;
        Iterable riskyLibs = (Iterable) holder.secondary;

        Object builder = d_2.Companion;
        ConfigurationListener sort = new ConfigurationListener(7);
        List sortedLibs = CollectionsKt.sortedWith(libs, sort);
        CollectionsKt.toList(riskyLibs);

        Object builder2 = d_2.Companion;

        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");

        ItemOrder itemOrder = ItemOrder.INSTANCE;

        ParticleRenderer particleRenderer = ParticleRenderer.INSTANCE;

        // The final ordering follows the device's default locale.
        Collator instance = Collator.getInstance(locale);
        // Primary strength: only base letters are compared
        instance.setStrength(0);
        PrefixComparator prefixComparator = new PrefixComparator(instance);

        List filteredEntries = CollectionsKt.sortedWith(
                sortedLibs, new CollatorComparator(prefixComparator)
        );

        // Fallback text that the ListView shows only while its adapter has no rows.
        View view = new TextView(this);
        ((TextView) view).setText(R.string.no_information);
        ((TextView) view).setTextColor(theme.titleColor);

        float f = view.getResources().getDisplayMetrics().density;
        // 24dp converted to pixels, for example 48px at density 2.0.
        int i = (int) (24 * f);
        view.setPadding(i, i, i, i);


        ListView listAbout = new ListView(this);
        ListAdapter listAdapterAbout = new Particle(this, filteredEntries, theme);
        listAbout.setAdapter(listAdapterAbout);
        listAbout.setEmptyView(view);
        listAbout.setOnItemClickListener(new ColorResolver(this, filteredEntries));


        Context containerContext = this;
        ViewGroup container = new FrameLayout(containerContext);
        container.addView(listAbout);
        // The empty view has to be in the layout for setEmptyView to toggle it. It overlaps the
        // list, and only one of the two is visible at a time.
        container.addView(view);

        String title = getString(R.string.open_source_licenses);
        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
        DialogHelper.show(this, title, container);

    }
}

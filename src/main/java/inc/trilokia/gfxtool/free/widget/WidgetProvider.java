/*
 * Fills each home screen widget instance from stored preference counters: the number of apps, a
 * memory total shown with a scaled unit, and the launch count. Each instance also gets a refresh
 * button that rebroadcasts an update for all given ids back to this provider, and a launch button
 * that opens SplashActivity.
 */
package inc.trilokia.gfxtool.free.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import inc.trilokia.gfxtool.free.R;
import inc.trilokia.gfxtool.free.activity.SplashActivity;

import java.text.DecimalFormat;

public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        final int N = appWidgetIds.length;
        SharedPreferences sharedPreferences = context.getSharedPreferences("inc.trilokia.pubgfxtool_preferences", Context.MODE_PRIVATE);
        sharedPreferences.edit();


        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
            String numGames = String.valueOf(sharedPreferences.getInt("NUMBER_OF_APPS", 0));
            views.setTextViewText(R.id.navgame, numGames);
            // TOTALMEMORY is multiplied by 1,000,000 as a long, so large stored values do not
            // overflow int before becoming a double.
            double bytes = sharedPreferences.getInt("TOTALMEMORY", 0) * 1000000L;
            double kilobytes = (bytes / 1024);
            double megabytes = (kilobytes / 1024);
            double gigabytes = (megabytes / 1024);
            double terabytes = (gigabytes / 1024);

            DecimalFormat twoDecimalForm = new DecimalFormat("0.00");

            String formattedsize;
            // Picks the largest unit whose value exceeds 1; e.g. TOTALMEMORY 2048 gives
            // 2,048,000,000 bytes, 1953.13 MB, 1.91 GB and about 0.0019 TB, so it shows 1.91 GB; a
            // missing or zero value shows 0.00 Bytes.
            if (terabytes > 1) {
                formattedsize = twoDecimalForm.format(terabytes).concat(" TB");
            } else if (gigabytes > 1) {
                formattedsize = twoDecimalForm.format(gigabytes).concat(" GB");
            } else if (megabytes > 1) {

                formattedsize = twoDecimalForm.format(megabytes).concat(" MB");
            } else if (kilobytes > 1) {
                formattedsize = twoDecimalForm.format(kilobytes).concat(" KB");
            } else {
                formattedsize = twoDecimalForm.format(bytes).concat(" Bytes");
            }
            views.setTextViewText(R.id.navmemory, formattedsize);

            String totalLaunches = String.valueOf(sharedPreferences.getInt("TOTAL_LAUNCHES", 0));
            views.setTextViewText(R.id.navtime, totalLaunches);

            Intent intent = new Intent(context, WidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            // Update all widgets
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one broadcast PendingIntent and
            // replaces its extras with the latest id array.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Intent in = new Intent(context, SplashActivity.class);
            // NEW_TASK is needed because the activity is started from a widget, not from an
            // activity context.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(context, 2, in, PendingIntent.FLAG_UPDATE_CURRENT);


            views.setOnClickPendingIntent(R.id.actionRefresh, pendingIntent);
            views.setOnClickPendingIntent(R.id.actionLaunch, pi);
            appWidgetManager.updateAppWidget(appWidgetId, views);


        }
    }
}

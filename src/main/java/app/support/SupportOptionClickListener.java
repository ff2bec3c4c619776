/*
 * Routes a tap on a support sheet option to one action, chosen by the number fixed at
 * construction. The actions are sharing a store link, calling launchAction with a number, opening
 * an activity, queueing work on the sheet's executor, opening a web link with a fallback, or
 * saving a review flag. Every branch, including default, ends by dismissing the sheet.
 */
package app.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import app.shell.DispatchRunnable;
import app.util4.FontResultListener;

import inc.trilokia.gfxtool.activity.HelpActivity;
import inc.trilokia.gfxtool.rig.RigCardActivity;

public final class SupportOptionClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Values with no case, such as 10 from the rate view's primary
     * button, reach default and only dismiss.
     */
    public final int id;
    /**
     * Supplies context, executor and dismiss(); requireContext and requireActivity throw if the
     * sheet is no longer attached when the click arrives.
     */
    public final SupportSheet sheet;

    public SupportOptionClickListener(SupportSheet supportSheet, int i) {
        this.id = i;
        this.sheet = supportSheet;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.id) {
            case 0: {
                // The share text comes from a formatted string resource, given the store page URL
                // built from this app's own package name.
                String text = this.sheet.getString(2132018969, "https://play.google.com/store/apps/details?id=" + this.sheet.requireContext().getPackageName());
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", text);
                // A null title leaves the system chooser with its default heading.
                this.sheet.startActivity(Intent.createChooser(intent, null));
                this.sheet.dismiss();
                return;
            }
            case 1:
                // Cases 1 and 2 both call launchAction with the sheet's context and differ only in
                // the number passed.
                FontResultListener.launchAction(this.sheet.requireContext(), 1);
                this.sheet.dismiss();
                return;
            case 2:
                FontResultListener.launchAction(this.sheet.requireContext(), 2);
                this.sheet.dismiss();
                return;
            case 3: {
                Context context = this.sheet.requireContext();
                this.sheet.startActivity(new Intent(context, HelpActivity.class));
                this.sheet.dismiss();
                return;
            }
            case 4: {
                // The activity itself is needed here, because the task gets both the application
                // context and the activity.
                Context context = this.sheet.requireActivity();
                Context applicationContext = context.getApplicationContext();
                // The task is queued before dismiss; shutdown in onDestroy still lets tasks
                // already queued run.
                this.sheet.executor.execute(new DispatchRunnable(10, applicationContext, context));
                this.sheet.dismiss();
                return;
            }
            case 5: {
                Context context = this.sheet.requireContext();
                this.sheet.startActivity(new Intent(context, RigCardActivity.class));
                this.sheet.dismiss();
                return;
            }
            case 6: {
                Context context = this.sheet.requireContext();
                Uri uri = Uri.parse("https://t.me/examplecommunity");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                try {
                    // Started from the context rather than the fragment; when no app handles the
                    // link, the failure is logged and linkFallback gets the same URL.
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("Support", "Nothing handles " + intent, e);
                    FontResultListener.linkFallback(context, "https://t.me/examplecommunity");
                }
                this.sheet.dismiss();
                return;
            }
            // Used by the community view's primary button, so it closes with no other action.
            case 7:
                this.sheet.dismiss();
                return;
            // Same link handling as case 6, reached from the community view's secondary button.
            case 8: {
                Context context = this.sheet.requireContext();
                Uri uri = Uri.parse("https://t.me/examplecommunity");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("Support", "Nothing handles " + intent, e);
                    FontResultListener.linkFallback(context, "https://t.me/examplecommunity");
                }
                this.sheet.dismiss();
                return;
            }
            case 9:
                // apply() writes asynchronously, so the flag may not be on disk
                // yet when the sheet closes.
                this.sheet.requireContext().getSharedPreferences("APP_REVIEW", Context.MODE_PRIVATE).edit().putBoolean("APP_REVIEW_DONT_SHOW_AGAIN", true).apply();
                this.sheet.dismiss();
                return;
            default:
                this.sheet.dismiss();
                return;
        }
    }
}

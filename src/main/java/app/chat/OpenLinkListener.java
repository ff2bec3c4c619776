/*
 * On tap, opens a fixed URL in a Custom Tab from the home screen's activity. When dismissOnOpen is
 * false, the dialog is dismissed first.
 */
package app.chat;

import androidx.browser.customtabs.CustomTabsIntent;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import app.cyvolio.settings.TaskHolder;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;

/**
 * Opens a URL and dismisses the dialog unless it should stay open.
 */
public final class OpenLinkListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public final boolean dismissOnOpen;

    public final Dialog dialog;

    public final String url;

    public OpenLinkListener(@NonNull HomeFragment fragment, boolean dismissOnOpen, @NonNull Dialog dialog, @NonNull String url) {
        this.fragment = fragment;
        this.dismissOnOpen = dismissOnOpen;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        HomeFragment host = this.fragment;

        // A true dismissOnOpen keeps the dialog on screen. False dismisses it before the link
        // opens, even when the URL is empty.
        if (!this.dismissOnOpen) {
            this.dialog.dismiss();
        }

        String link = this.url;

        // An empty URL opens nothing.
        if (!link.equals("")) {
            // The Custom Tab intent receives the URI and starts with the builder's start animation
            // bundle. Any failure is printed and swallowed, for example requireActivity throwing
            // on a detached fragment or no app being able to handle the link.
            try {
                CustomTabsIntent holder = new CustomTabsIntent.Builder().build();
                Context context = host.requireActivity();
                Uri uri = Uri.parse(link);
                Intent intent = holder.intent;
                intent.setData(uri);
                context.startActivity(intent, holder.startAnimationBundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}

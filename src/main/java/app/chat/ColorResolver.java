package app.chat;

import android.content.Context;

import app.badge.IntFormatter;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;

/** Formats a minute count for the home screen's animated play-time counter. */
public final class ColorResolver implements IntFormatter {
    public final Context context;

    public ColorResolver(Context context) {
        this.context = context;
    }

    @Override
    public final String of(int minutes) {
        return HomeFragment.formatDuration(context, minutes);
    }
}

package app.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.service.quicksettings.TileService;

import androidx.core.app.NotificationCompat;

import app.badge.ThemeHelper;
import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.gamemode.GameModeTile;

/** Channels, look and follow-ups shared by the game-session and match-report notifications. */
public final class NotificationStyle {
    private NotificationStyle() {
    }

    /** The theme accent the notifications and their icon strip are tinted with. */
    public static int accentColor(Context context) {
        return ThemeHelper.resolveColorAttr(context, R.attr.a2130968845);
    }

    /** Small icon and accent colour. */
    public static void apply(Context context, NotificationCompat.Builder builder) {
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setColor(accentColor(context));
    }

    /**
     * Creates (or renames) a channel. The group key ("play", "after_match") is passed along by the
     * callers; channel groups are not created here.
     */
    public static void create(Context context, String id, int nameRes, int descriptionRes, int importance, String groupKey, boolean showBadge) {
        NotificationChannel channel = new NotificationChannel(id, context.getString(nameRes), importance);
        channel.setDescription(context.getString(descriptionRes));
        channel.setShowBadge(showBadge);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
    }

    /** Asks the game-mode Quick Settings tile to re-read the session state. */
    public static void refresh(Context context) {
        TileService.requestListeningState(context, new ComponentName(context, GameModeTile.class));
    }
}

/*
 * Switches Android's Private DNS to a chosen hostname and can put back the earlier setup.
 * readState snapshots the global settings private_dns_mode and private_dns_specifier and tags the
 * snapshot with a via value of "settings". apply checks the host and writes the specifier, then
 * the mode. revert writes the saved pair back, but does nothing when the snapshot is tagged
 * "tunnel". Every write goes through putGlobalSetting, which uses the settings provider when the
 * app holds the secure-settings permission and otherwise runs a settings shell command through the
 * ComponentHolder.
 */
package inc.trilokia.gfxtool.core.tweak.impl;

import app.tweak.TweakParams;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.core.tweak.BaseTweak;

import java.util.regex.Pattern;

import app.emblem.support.ComponentHolder;

import adb.shell.WirelessAdbShell;

public class PrivateDnsTweak extends BaseTweak {

    /**
     * Index 0 is the fallback host in both getDefaultParams and apply.
     */
    public static final String[] defaultHosts = {
            "one.one.one.one",
            "dns.google",
            "dns.quad9.net",
            "dns.adguard-dns.com",
    };

    /**
     * Needs a letter or digit at each end, with only letters, digits, dots and hyphens between, so
     * 1 to 253 characters in all. "dns.google" and "a" match; "-x.com" and "a b" fail, so no space
     * can reach a shell command.
     */
    public static final Pattern hostPattern =
            Pattern.compile("[A-Za-z0-9]([A-Za-z0-9.-]{0,251}[A-Za-z0-9])?");

    /**
     * Writes a global setting directly when allowed, otherwise through the shell, where a null
     * value deletes it.
     */
    public static void putGlobalSetting(@NonNull ComponentHolder component, @NonNull String name,
            @Nullable String value) {
        // Precondition: the holder must wrap a Context, or this cast throws ClassCastException.
        Context context = (Context) component.value;
        if (WirelessAdbShell.hasSecureSettingsPermission(context)) {
            Settings.Global.putString(context.getContentResolver(), name, value);
        } else if (value == null) {
            // A null value deletes the setting, so a setting that was unset before can be restored
            // as unset.
            component.fetchOrThrow("settings delete global " + name);
        } else {
            // The value is appended unquoted, so it must not contain spaces; apply checks its host
            // against hostPattern before it gets here.
            component.fetchOrThrow("settings put global " + name + " " + value);
        }
    }

    @Override
    public final @NonNull TweakParams getDefaultParams() {
        TweakParams defaults = new TweakParams();
        defaults.putString("host", defaultHosts[0]);
        return defaults;
    }

    @Override
    public final @StringRes int getTitleRes() {
        return R.string.tweak_private_dns_title;
    }

    @Override
    public final @StringRes int getSummaryRes() {
        return R.string.tweak_private_dns_summary;
    }

    @Override
    public final @StringRes int getDescriptionRes() {
        return R.string.tweak_private_dns_description;
    }

    @Override
    public final @StringRes int getWarningRes() {
        return R.string.tweak_private_dns_warning;
    }

    @Override
    public final @DrawableRes int getIconRes() {
        return 2131231060;
    }

    @Override
    public final String getKey() {
        return "dns";
    }

    @Override
    public final int getTier() {
        return 1;
    }

    @Override
    public final int getRank() {
        return 3;
    }

    @Override
    public final boolean isSupported(@NonNull Context context) {
        // Private DNS settings exist only from Android 9 (API 28, P) onward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @Override
    public final void apply(@NonNull ComponentHolder component, @NonNull TweakParams params) {
        // A missing "host" falls back to "one.one.one.one". The null test covers an explicit null
        // coming back from optString.
        String host = params.optString("host", defaultHosts[0]);
        if (host == null || !hostPattern.matcher(host).matches()) {
            throw new IllegalArgumentException("Invalid DNS host name");
        }
        // The specifier is written first, so that when the mode becomes "hostname" it already
        // names the new host.
        putGlobalSetting(component, "private_dns_specifier", host);
        putGlobalSetting(component, "private_dns_mode", "hostname");
    }

    /**
     * Restores the saved settings, unless the saved state says they were set through the tunnel.
     */
    @Override
    public final void revert(@NonNull ComponentHolder component, @NonNull TweakParams params,
            @NonNull TweakParams saved) {
        // A snapshot with no "via" counts as "settings". readState always writes "settings", so
        // "tunnel" can only come from a snapshot made elsewhere.
        if ("tunnel".equals(saved.optString("via", "settings"))) {
            return;
        }
        // A null saved mode deletes the setting rather than writing a value.
        putGlobalSetting(component, "private_dns_mode",
                saved.optString("private_dns_mode", null));
        String host = saved.optString("private_dns_specifier", null);
        // The saved host is checked again; a host that fails hostPattern is treated like a missing
        // one, and the setting is deleted.
        putGlobalSetting(component, "private_dns_specifier",
                host != null && hostPattern.matcher(host).matches() ? host : null);
    }

    @Override
    public final TweakParams readState(@NonNull ComponentHolder component) {
        // Reads go straight to the provider, even though writes may go through the shell.
        ContentResolver resolver = ((Context) component.value).getContentResolver();
        TweakParams snapshot = new TweakParams();
        snapshot.putString("via", "settings");
        snapshot.putString("private_dns_mode",
                Settings.Global.getString(resolver, "private_dns_mode"));
        snapshot.putString("private_dns_specifier",
                Settings.Global.getString(resolver, "private_dns_specifier"));
        return snapshot;
    }
}

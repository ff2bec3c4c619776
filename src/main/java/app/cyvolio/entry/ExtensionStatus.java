/*
 * Immutable snapshot of one extension's display state: its descriptor, label, summary, enabled and
 * restart-required flags, and the Intent to launch.
 */
package app.cyvolio.entry;

import android.content.Intent;

public final class ExtensionStatus {
    public final ExtensionInfo feature;
    public final CharSequence label;
    public final boolean enabled;
    public final boolean restartRequired;
    public final CharSequence summary;
    public final Intent intent;

    /**
     * The summary arrives as a String but is stored as a CharSequence.
     */
    public ExtensionStatus(ExtensionInfo extensionInfo, CharSequence charSequence, boolean enabled, boolean restartRequired, String summary, Intent intent) {
        this.feature = extensionInfo;
        this.label = charSequence;
        this.enabled = enabled;
        this.restartRequired = restartRequired;
        this.summary = summary;
        this.intent = intent;
    }
}

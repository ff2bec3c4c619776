package app.style;

import android.app.AlertDialog;
import android.content.Context;

import com.google.android.material.color.MaterialColors;

import app.palette.ThemePalette;

/** Holds the palette MainActivity resolves from its theme and builds dialogs with it. */
public final class AdbKeyStore {
    /** Set by MainActivity on create; null until then. */
    public static ThemePalette palette;

    private AdbKeyStore() {
    }

    /** The stored palette, or one resolved from the given context's theme when none is stored. */
    public static ThemePalette currentPalette(Context context) {
        ThemePalette current = palette;
        if (current != null) {
            return current;
        }
        int background = MaterialColors.getColor(context, android.R.attr.colorBackground, 0);
        int text = MaterialColors.getColor(context, inc.trilokia.gfxtool.R.attr.a2130968836, 0);
        return new ThemePalette(background, text,
                MaterialColors.getColor(context, inc.trilokia.gfxtool.R.attr.a2130968845, 0), background, text,
                MaterialColors.getColor(context, inc.trilokia.gfxtool.R.attr.a2130968838, 0),
                MaterialColors.getColor(context, inc.trilokia.gfxtool.R.attr.a2130968862, 0));
    }

    public static AlertDialog.Builder themedBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    /** Creates the dialog and shows it. */
    public static AlertDialog createDialog(AlertDialog.Builder builder) {
        return builder.show();
    }
}

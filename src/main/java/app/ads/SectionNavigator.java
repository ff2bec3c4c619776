/*
 * Routes a section key to EditionsUtils.showUpgrade; a Context that is not a FragmentActivity
 * falls through to openPage, which then opens nothing.
 */
package app.ads;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

/** Opens the upgrade page for a section ("reports", "ads"). */
public final class SectionNavigator {
    private SectionNavigator() {
    }

    public static void openSection(Context context, String section) {
        if (context instanceof FragmentActivity) {
            EditionsUtils.showUpgrade((FragmentActivity) context, section);
        } else {
            EditionsUtils.openPage(context, section);
        }
    }
}

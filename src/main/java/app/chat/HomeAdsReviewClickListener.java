/*
 * Serves two different prompts, chosen by mode. In mode 0 the target is a HomeFragment, and the
 * flag picks between ad options and the premium screen for "ads". In any other mode the target is
 * a SupportSheet: the flag can record that the review prompt should not show again, then the store
 * page opens and the sheet is dismissed.
 */
package app.chat;

import app.ads.EditionsUtils;
import app.support.SupportSheet;

import android.content.Context;
import android.view.View;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import androidx.fragment.app.Fragment;

import adb.AdbKeyStore;

// Click handler for the ads prompt on HomeFragment and the review prompt on SupportSheet.
public final class HomeAdsReviewClickListener implements View.OnClickListener {
    public final int mode;
    public final Fragment target;
    public final boolean flag;

    /**
     * The target must be a HomeFragment for mode 0 and a SupportSheet for all other modes;
     * otherwise the cast in onClick throws ClassCastException when the view is clicked.
     */
    public HomeAdsReviewClickListener(Fragment viewModel, boolean flag, int mode) {
        this.mode = mode;
        this.target = viewModel;
        this.flag = flag;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                HomeFragment fragment = (HomeFragment) target;
                if (flag) {
                    EditionsUtils.showAdOptions(fragment.requireContext());
                } else {
                    EditionsUtils.showPremium(fragment.requireActivity(), "ads");
                }
                break;
            default:
                SupportSheet finalSetupBS1 = (SupportSheet) target;
                if (flag) {
                    // The flag only controls whether APP_REVIEW_DONT_SHOW_AGAIN is stored in the
                    // "APP_REVIEW" preferences. The store page opens and the sheet closes either
                    // way.
                    finalSetupBS1.requireContext().getSharedPreferences("APP_REVIEW", Context.MODE_PRIVATE).edit().putBoolean("APP_REVIEW_DONT_SHOW_AGAIN", true).apply();
                }

                AdbKeyStore.openStorePage(finalSetupBS1.requireActivity());
                finalSetupBS1.dismiss();
        }
    }
}

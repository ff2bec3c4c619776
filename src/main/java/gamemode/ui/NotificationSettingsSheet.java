/*
 * Bottom sheet that builds its whole settings view in onCreateView. It themes the header with the
 * colour returned by AdbKeyStore.bindHeader, shows a permission banner when usage-stats access is
 * missing, and binds each switch to its stored preference and to a listener that writes changes
 * back. Tablets get extra top padding, a themed dialog and a fixed width. When the sheet is
 * dismissed, a parent GameModeFragment is asked to refresh.
 */
package gamemode.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.badge.ToggleListener;
import app.badge.UiStyles;
import app.blur.Backdrop;
import app.cyvolio.entry.ClickDispatcher;
import app.cyvolio.settings.PanelPrefs;
import app.header.AdbKeyStore;
import app.tasks.TaggedValue;

import inc.trilokia.gfxtool.core.ui.EmblemView;
import inc.trilokia.cyvolio.gamemode.GameModeFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Settings sheet for session detection, match reports, thermal alerts and Sensei
public class NotificationSettingsSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * Handed to bindHeader for its background work and shut down in onDestroy.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Main-looper handler, also handed to bindHeader, so its results can reach the views.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131558625, container, false);

        if (UiStyles.isTablet(requireContext())) {
            // Extra top padding for the content on tablets
            ViewGroup header = (ViewGroup) view;
            View root = header.getChildAt(0);
            // Only the top padding changes, to 20 dp in pixels: at density 2.0 that is 40 px.
            root.setPadding(root.getPaddingLeft(),
                    Math.round(getResources().getDisplayMetrics().density * 20.0F),
                    root.getPaddingRight(), root.getPaddingBottom());
        }

        // Header + themed title
        View headerView = view.findViewById(2131362814);
        EmblemView gltHeaderIcon = (EmblemView) view.findViewById(2131362816);
        ImageView adbHeaderIcon = (ImageView) view.findViewById(2131362819);
        // The returned value carries the header colour in z, a backdrop in y and an edition in x.
        TaggedValue adbResult = AdbKeyStore.bindHeader(
                this, headerView, gltHeaderIcon, adbHeaderIcon, executor, handler);
        // This one colour tints the icon and colours the title, the caption and the subtitle.
        int glt = adbResult.z;
        ((ImageView) view.findViewById(2131362817)).setImageTintList(ColorStateList.valueOf(glt));
        UiStyles.styleHeader(glt, (TextView) view.findViewById(2131362818), getString(2132017700));
        TextView caption = (TextView) view.findViewById(2131362820);
        caption.setTextColor(glt);
        Backdrop backdrop = (Backdrop) adbResult.y;
        // The caption gets the edition label only when a backdrop was returned, and null
        // otherwise.
        UiStyles.setOptionalText(caption, backdrop == null ? null : ((app.blur.Edition) adbResult.x).label);
        TextView subtitle = (TextView) view.findViewById(2131362815);
        // Same colour at alpha 217 of 255, about 85% opacity.
        subtitle.setTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(glt, 217));

        PanelPrefs prefs = new PanelPrefs(requireContext());
        boolean granted = TweakViews.hasUsageStatsPermission(requireContext());

        View banner = view.findViewById(2131363087);
        // The banner shows only while usage-stats access is missing.
        banner.setVisibility(granted ? View.GONE : View.VISIBLE);
        view.findViewById(2131363088).setOnClickListener(
                new ClickDispatcher(4, this));

        MaterialSwitch autoDetect = (MaterialSwitch) view.findViewById(2131361919);
        // Shows off without the permission even if the stored preference is on.
        autoDetect.setChecked(prefs.isSessionAutoDetect() && granted);
        // Each listener is attached after setChecked, so setting the initial state does not
        // trigger a write.
        autoDetect.setOnCheckedChangeListener(new ToggleListener(1, this, prefs));

        // Match Report, on by default
        MaterialSwitch matchReport = (MaterialSwitch) view.findViewById(2131362430);
        // Defaults to on when the key has never been written.
        matchReport.setChecked(prefs.prefs.getBoolean("match_report", true));
        matchReport.setOnCheckedChangeListener(new SettingToggleListener(prefs, 0));

        // Thermal alerts
        MaterialSwitch thermal = (MaterialSwitch) view.findViewById(2131362307);
        // Also defaults to on when unset.
        thermal.setChecked(prefs.prefs.getBoolean("thermal_alert", true));
        thermal.setOnCheckedChangeListener(new SettingToggleListener(prefs, 1));

        // ── Trust Sensei ──
        MaterialSwitch trustSwitch = (MaterialSwitch) view.findViewById(2131362794);
        MaterialSwitch voiceSwitch = (MaterialSwitch) view.findViewById(2131362805);
        MaterialSwitch masterSwitch = (MaterialSwitch) view.findViewById(2131362793);

        String lvl = prefs.getSenseiTrust();
        // Maps the stored level to a state: "observe" gives 1, "autopilot" gives 3, and anything
        // else, including null, gives 2.
        int senseiState = "observe".equals(lvl) ? 1 : "autopilot".equals(lvl) ? 3 : 2;
        boolean isOff = senseiState == 1;

        // The master switch is on unless the level is "observe", and the trust switch is on only
        // for "autopilot".
        masterSwitch.setChecked(!isOff);
        trustSwitch.setChecked(senseiState == 3);
        // Voice defaults to off when unset.
        voiceSwitch.setChecked(prefs.prefs.getBoolean("sensei_voice", false));

        // The trust switch's own listener ignores programmatic changes, so MasterSwitchListener's
        // setChecked(false) does not overwrite the level it has just saved.
        masterSwitch.setOnCheckedChangeListener(new MasterSwitchListener(prefs, trustSwitch, voiceSwitch));
        trustSwitch.setOnCheckedChangeListener(new SettingToggleListener(prefs, 2));
        voiceSwitch.setOnCheckedChangeListener(new SettingToggleListener(prefs, 3));

        // Initial disabled states
        trustSwitch.setEnabled(!isOff);
        // Later changes to these enabled states are made by MasterSwitchListener.
        voiceSwitch.setEnabled(!isOff);

        return view;
    }

    @Override
    public final void onDestroy() {
        // Stops the executor from accepting new tasks once the fragment is destroyed.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Phones keep the default sheet width.
        if (UiStyles.isTablet(requireContext())) {
            // Readable width on tablets
            UiStyles.setDialogWidth(getDialog(), 420, null);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Tablets get a themed dialog in place of the default bottom-sheet dialog.
        return UiStyles.isTablet(requireContext())
                ? UiStyles.createThemedDialog(requireContext())
                : super.onCreateDialog(savedInstanceState);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Let the game mode screen pick up the changed settings
        androidx.fragment.app.Fragment parent = getParentFragment();
        // Only a GameModeFragment parent is refreshed; for any other host, dismissing does nothing
        // more.
        if (parent instanceof GameModeFragment) {
            ((GameModeFragment) parent).refreshAfterSettings();
        }
    }
}

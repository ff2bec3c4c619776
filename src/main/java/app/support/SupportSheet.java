/*
 * Shows a bottom sheet with one of five support screens (rate, rate reminder, share, contact or
 * community), chosen by a kind name in the fragment arguments. show() stores the name from a
 * 1-based type, onCreateView reads it back and calls the matching bind method, and switchKind
 * rewrites it and rebinds the same view in place. Each bind method appends option rows to one
 * shared container and wires them to listener objects that hold this sheet and an action number.
 * The single-thread executor and main-thread handler are shared with the community header binder
 * and the option listeners.
 */
package app.support;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.badge.AnimationHelper;
import app.badge.UiStyles;
import app.blur.Backdrop;
import app.chat.HomeAdsReviewClickListener;
import app.color.ColorUtil;
import app.tasks.TaggedValue;

import app.header.AdbKeyStore;

import androidx.fragment.app.FragmentManager;


import android.app.Dialog;
import android.content.res.ColorStateList;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.activity.HelpActivity;
import inc.trilokia.gfxtool.core.ui.EmblemView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SupportSheet extends BottomSheetDialogFragment {
    /**
     * Single background thread for the community header binder and share option 4. It is shut down
     * in onDestroy, after which any further submission is rejected.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Handler on the main looper, handed with the executor to the community header binder.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Makes the bottom button row visible. The primary button always gets the same label, while
     * the secondary button's text, icon and action vary by view.
     */
    public static void bindButtonRow(View root, View.OnClickListener primaryClick, int secondaryText, int secondaryIcon, View.OnClickListener secondaryClick) {
        root.findViewById(R.id.supportButtons).setVisibility(View.VISIBLE);
        MaterialButton primary = (MaterialButton) root.findViewById(R.id.supportPrimary);
        primary.setText(R.string.b7);
        primary.setOnClickListener(primaryClick);
        MaterialButton secondary = (MaterialButton) root.findViewById(R.id.supportSecondary);
        secondary.setText(secondaryText);
        secondary.setIconResource(secondaryIcon);
        secondary.setOnClickListener(secondaryClick);
    }

    public static void bindHeader(int iconRes, int titleRes, int bodyRes, View root) {
        ((ImageView) root.findViewById(R.id.supportIcon)).setImageResource(iconRes);
        ((TextView) root.findViewById(R.id.supportTitle)).setText(titleRes);
        ((TextView) root.findViewById(R.id.supportBody)).setText(bodyRes);
    }

    /**
     * Inflates a row against the container without attaching it, then appends it, so rows pile up
     * in call order until switchKind clears them. A subtitleRes of 0 leaves the subtitle
     * untouched. A null action makes the row inert: not clickable, not focusable, with no
     * background drawable.
     */
    public static void addOption(View root, int iconRes, int titleRes, int subtitleRes, View.OnClickListener action) {
        LinearLayout container = (LinearLayout) root.findViewById(R.id.supportOptions);
        View option = LayoutInflater.from(root.getContext()).inflate(R.layout.dm, (ViewGroup) container, false);
        ((ImageView) option.findViewById(R.id.dialogPositiveButton)).setImageResource(iconRes);
        ((TextView) option.findViewById(R.id.dialogTitle2)).setText(titleRes);
        TextView subtitle = (TextView) option.findViewById(R.id.optionSubtitle);
        if (subtitleRes != 0) {
            subtitle.setText(subtitleRes);
            subtitle.setVisibility(View.VISIBLE);
        }
        if (action == null) {
            option.setClickable(false);
            option.setFocusable(false);
            option.setBackground(null);
        } else {
            option.setOnClickListener(action);
        }
        container.addView(option);
    }

    /**
     * Does nothing if state is already saved, where committing the fragment would throw, or if a
     * sheet with this tag is already showing. type is 1-based and any value outside 1 to 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static void show(FragmentManager manager, int type) {
        if (!manager.isStateSaved() && manager.findFragmentByTag("SupportSheet") == null) {
            SupportSheet sheet = new SupportSheet();
            Bundle args = new Bundle();
            // Example: type 3 gives index 2, so the kind stored is SHARE.
            args.putString("kind", new String[]{"RATE", "RATE_REMINDER", "SHARE", "CONTACT", "COMMUNITY"}[type - 1]);
            sheet.setArguments(args);
            sheet.show(manager, "SupportSheet");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String str;
        View view = inflater.inflate(R.layout.dk, container, false);
        BaseBundle bundle = getArguments();
        int i;
        // Missing arguments or a missing key both fall back to CONTACT.
        if (bundle == null) {
            str = "CONTACT";
        } else {
            str = bundle.getString("kind", "CONTACT");
        }
        if (str == null) {
            throw new NullPointerException("Name is null");
        }
        // Maps the name back to the same 1-based number show() used; an unknown name throws.
        if (str.equals("RATE")) {
            i = 1;
        } else if (str.equals("RATE_REMINDER")) {
            i = 2;
        } else if (str.equals("SHARE")) {
            i = 3;
        } else if (str.equals("CONTACT")) {
            i = 4;
        } else if (str.equals("COMMUNITY")) {
            i = 5;
        } else {
            throw new IllegalArgumentException("No enum constant inc.trilokia.gfxtool.fragments.menu.SupportSheet.Kind.".concat(str));
        }
        // kinds are numbered from 1; pick the view by the kind's ordinal
        switch (i - 1) {
            // RATE and RATE_REMINDER share the rate view; only RATE_REMINDER (i == 2) sets the
            // flag, which adds option 9.
            case 0:
            case 1:
                boolean isSplash = true;
                if (i != 2) {
                    isSplash = false;
                }
                bindRateView(view, isSplash);
                break;
            case 2:
                bindShareView(view);
                break;
            case 4:
                bindCommunityView(view);
                break;
            // CONTACT (case 3) is handled here.
            default:
                bindContactView(view);
                break;
        }
        return view;
    }

    @Override
    public final void onDestroy() {
        // Shut down before the superclass runs; tasks already queued may still finish.
        this.executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // open the sheet fully expanded
        dialog.getBehavior().setState(3);
        // With collapsing skipped, dragging down hides the sheet instead of stopping at peek
        // height.
        dialog.getBehavior().setSkipCollapsed(true);
        return dialog;
    }

    /**
     * Hides the options row and fills the community card. Every colour below comes from the accent
     * int in the value that AdbKeyStore.bindHeader returns, after it is given the executor and
     * main handler.
     */
    public final void bindCommunityView(View root) {
        root.findViewById(R.id.supportOptionsRow).setVisibility(View.GONE);
        View community = root.findViewById(R.id.supportCommunity);
        community.setVisibility(View.VISIBLE);
        TaggedValue handle = AdbKeyStore.bindHeader(this, community, (EmblemView) root.findViewById(R.id.posterTitle), (ImageView) root.findViewById(R.id.posterSubtitle), this.executor, this.mainHandler);
        int accent = handle.z;
        ColorStateList accentTint = ColorStateList.valueOf(accent);
        ((ImageView) root.findViewById(R.id.communityGlyph)).setImageTintList(accentTint);
        TextView eyebrow = (TextView) root.findViewById(R.id.communityEyebrow);
        UiStyles.styleHeader(accent, eyebrow, getString(R.string.bv));
        TextView title = (TextView) root.findViewById(R.id.communityTitle);
        title.setText(R.string.hq);
        title.setTextColor(accent);
        // handle.y may be null, in which case applyTitleFont receives a null source.
        Backdrop backdrop = (Backdrop) handle.y;
        UiStyles.applyTitleFont(title, backdrop == null ? null : backdrop.source);
        TextView body = (TextView) root.findViewById(R.id.communityBody);
        body.setText(R.string.bq);
        // Body and divider rule take the accent through withAlpha with different levels, 217 and
        // 56.
        body.setTextColor(ColorUtil.withAlpha(accent, 217));
        root.findViewById(R.id.communityRule).setBackgroundColor(ColorUtil.withAlpha(accent, 56));
        ((ImageView) root.findViewById(R.id.communityKey)).setImageTintList(accentTint);
        TextView keyText = (TextView) root.findViewById(R.id.communityKeyText);
        keyText.setText("https://t.me/examplecommunity".replaceFirst("^https?://", ""));
        keyText.setTextColor(accent);
        community.setOnClickListener(new SupportOptionClickListener(this, 6));
        community.setContentDescription(getString(R.string.bx));
        TextView no = (TextView) root.findViewById(R.id.dialogResult);
        no.setText(R.string.hk);
        no.setVisibility(View.VISIBLE);
        // Three inert rows with null actions: they list information and take no taps.
        addOption(root, R.drawable.cg, R.string.hl, R.string.bs, null);
        addOption(root, R.drawable.cf, R.string.hm, R.string.bt, null);
        addOption(root, R.drawable.ch, R.string.hn, R.string.br, null);
        // Primary button (7) just closes; secondary (8) opens the community link.
        bindButtonRow(root, new SupportOptionClickListener(this, 7), R.string.bx, R.drawable.cl, new SupportOptionClickListener(this, 8));
    }

    /**
     * Contact screen: two launchAction options, a row that switches to the community view, and a
     * help entry. The help entry is left out when the host is already HelpActivity, so that screen
     * does not open itself again.
     */
    public final void bindContactView(View root) {
        bindHeader(R.drawable.cf, R.string.hc, R.string.bj, root);
        addOption(root, R.drawable.cb, R.string.hb, R.string.bu, new SupportOptionClickListener(this, 1));
        addOption(root, 2131231000, R.string.he, R.string.bw, new SupportOptionClickListener(this, 2));
        // Listener id 0 switches this same sheet to the community kind instead of closing it.
        addOption(root, 2131231020, R.string.hf, R.string.by, new SupportSwitchClickListener(this, root, 0));
        if (!(getActivity() instanceof HelpActivity)) {
            addOption(root, R.drawable.bt, R.string.hg, R.string.c0, new SupportOptionClickListener(this, 3));
        }
        TextView email = (TextView) root.findViewById(R.id.supportEmail);
        email.setVisibility(View.VISIBLE);
        email.setText(getString(R.string.hj, "contact@support.example"));
    }

    /**
     * splash is true only for RATE_REMINDER and adds option 9, which saves the don't-show-again
     * flag. The first row switches to contact. The primary button (10) only dismisses, and the
     * secondary passes the splash flag to HomeAdsReviewClickListener.
     */
    public final void bindRateView(View root, boolean splash) {
        bindHeader(R.drawable.cj, 2132019017, 2132019012, root);
        addOption(root, R.drawable.cb, R.string.hs, R.string.c6, new SupportSwitchClickListener(this, root, 1));
        if (splash) {
            // A subtitleRes of 0 means the row's subtitle is never set.
            addOption(root, R.drawable.cc, R.string.hu, 0, new SupportOptionClickListener(this, 9));
        }
        bindButtonRow(root, new SupportOptionClickListener(this, 10), 2132019014, R.drawable.cj, new HomeAdsReviewClickListener(this, splash, 1));
    }

    /**
     * Share screen: option 0 shares the store link, 4 queues work on the executor, and 5 opens
     * RigCardActivity.
     */
    public final void bindShareView(View root) {
        bindHeader(2131231024, R.string.i0, R.string.c3, root);
        addOption(root, 2131231001, R.string.hx, R.string.c1, new SupportOptionClickListener(this, 0));
        addOption(root, R.drawable.bu, R.string.hy, R.string.c4, new SupportOptionClickListener(this, 4));
        addOption(root, R.drawable.bz, R.string.hz, R.string.c5, new SupportOptionClickListener(this, 5));
    }

    /**
     * Rebinds the inflated view to another kind without recreating the fragment. Writing the kind
     * into the arguments means a view rebuilt later shows the new kind, not the first one. When
     * the arguments are null, the view still switches but nothing is stored.
     */
    public final void switchKind(View root, int type) {
        BaseBundle bundle = getArguments();
        if (bundle != null) {
            bundle.putString("kind", new String[]{"RATE", "RATE_REMINDER", "SHARE", "CONTACT", "COMMUNITY"}[type - 1]);
        }
        LinearLayout options = (LinearLayout) root.findViewById(R.id.supportOptions);
        // Called on the container's parent before any child changes below.
        AnimationHelper.animateLayoutChange((ViewGroup) options.getParent());
        // Needed because addOption appends; without it the new rows would stack under the old
        // ones.
        options.removeAllViews();
        // Resets every section a bind method may show: the options row becomes visible, and the
        // community card, result text, buttons and email are hidden.
        root.findViewById(R.id.supportOptionsRow).setVisibility(View.VISIBLE);
        root.findViewById(R.id.supportCommunity).setVisibility(View.GONE);
        root.findViewById(R.id.dialogResult).setVisibility(View.GONE);
        root.findViewById(R.id.supportButtons).setVisibility(View.GONE);
        root.findViewById(R.id.supportEmail).setVisibility(View.GONE);
        // Numbers match show(): 4 contact, 3 share, 5 community. Any other value rebinds the rate
        // view, with the splash flag set only for 2.
        if (type == 4) {
            bindContactView(root);
        } else if (type == 3) {
            bindShareView(root);
        } else if (type == 5) {
            bindCommunityView(root);
        } else {
            bindRateView(root, type == 2);
        }
    }
}

/*
 * Builds the final summary page: a device card drawn by a BadgeDrawable, styled from the current
 * edition's backdrop when one resolves. The card shows the device name, a hardware subtitle, an
 * action text with a TweakRecord highlight span, and an extension-count chip. The constructor also
 * binds several views to page indices. An animated onShow pops in the footer and the card items,
 * pulses the rings with index 3, and schedules the hide after 6 s. A plain onShow uses index 1 and
 * 3 s. pulseRings and scheduleHide are also driven by PageClickListener, and onPause undoes the
 * ring, hide, badge and span state that they set up.
 */
package app.onboarding;

import inc.trilokia.gfxtool.R;
import app.badge.AnimationHelper;
import app.badge.BadgeDrawable;
import app.badge.EmblemPart;
import app.badge.MotionMode;
import app.badge.OnboardingClickListener;
import app.badge.DispatchTask;
import app.badge.ThemeHelper;
import app.badge.UiStyles;
import app.blur.Backdrop;
import app.blur.EditionStore;
import app.carousel.TaskRunner;
import app.cyvolio.entry.EntryRegistry;
import app.render.text.RigCardRenderer;

import android.content.res.ColorStateList;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.chip.Chip;

import inc.trilokia.gfxtool.core.ui.EmblemView;
import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

import java.util.ArrayList;
import java.util.Locale;

public final class SummaryPage extends AnimatedPage {

    public final OnboardingActivity activity;
    public final View ringViewA;
    public final View ringViewB;
    public final BadgeDrawable badgeDrawable;
    public final EmblemView emblemView;
    public final TextView actionView;
    public final View footerView;
    public final TaskRunner hideRunnable;
    public final TweakRecord countSpan;
    public final ViewGroup itemContainer;

    public SummaryPage(OnboardingActivity activity, View container) {
        super(activity, container);
        this.activity = activity;
        var edition = EditionStore.currentEdition(activity);
        var dark = ThemeHelper.isDarkTheme(activity);
        // backdrop is null when there is no current edition or none resolves. In that case the
        // plain BadgeDrawable, theme text colors and untinted rings are used.
        var backdrop = (edition == null) ? null : Backdrop.resolve(edition, dark);
        footerView = container.findViewById(R.id.title);
        emblemView = container.findViewById(R.id.time_container);
        ringViewA = container.findViewById(R.id.tvHeading);
        ringViewB = container.findViewById(R.id.tvName);
        var density = activity.getResources().getDisplayMetrics().density;
        // Converts the emblem size dimension to dp. For example, 168px at density 2 gives 84dp,
        // and the scale dp / 84 passed to setConfig is then 1.0.
        var dp = activity.getResources().getDimension(R.dimen.onboarding_summary_emblem_size) / density;
        if (backdrop != null) {
            badgeDrawable = new BadgeDrawable(activity, backdrop.tint);
            badgeDrawable.setConfig(backdrop, edition.getEmblem(), dp / 84f);
            float offset = activity.getResources().getDimension(R.dimen.onboarding_summary_emblem_offset_x) / density;
            // The custom center is half the emblem size plus each offset dimension, all in dp. For
            // example, 84dp with offsets of 0 places it at (42, 42).
            float top = (dp / 2f) + (activity.getResources().getDimension(R.dimen.onboarding_summary_emblem_offset_y) / density);
            badgeDrawable.customX = (dp / 2f) + offset;
            badgeDrawable.customY = top;
            // Geometry is rebuilt from the current bounds because customX and customY change after
            // setConfig.
            badgeDrawable.rebuildGeometry(badgeDrawable.getBounds());
            badgeDrawable.invalidateSelf();
        } else {
            badgeDrawable = new BadgeDrawable(activity);
        }
        container.findViewById(R.id.no_packages_candidates_card).setBackground(badgeDrawable);
        if (backdrop != null) {
            var detail = backdrop.detail;
            // The emblem view is made visible, and the footer row hidden, only when the edition
            // supplies an emblem. Otherwise their inflated visibility and the rings' tint are left
            // untouched.
            if (edition.getEmblem() != null) {
                emblemView.setVisibility(View.VISIBLE);
                container.findViewById(R.id.row_footer).setVisibility(View.GONE);
                emblemView.setStyle(EmblemPart.EDITION);
                emblemView.setInk(backdrop.ink);
                emblemView.setTint(detail);
                emblemView.setData(edition.getEmblem(), detail, backdrop.base, dark);
                emblemView.setPace(MotionMode.READING);
                var list = ColorStateList.valueOf(detail);
                ringViewA.setBackgroundTintList(list);
                ringViewB.setBackgroundTintList(list);
            }
        }
        hideRunnable = new TaskRunner(11, this);
        TextView titleView = container.findViewById(R.id.row_header);
        TextView deviceView = container.findViewById(R.id.tutorial_root);
        titleView.setText(RigCardRenderer.deviceName(activity));
        var hw = RigCardRenderer.readHardware(activity);
        var subtitle = hw.summary;
        // Without a hardware summary, the subtitle is built from battery and temperature, and
        // values of 0 or below are skipped. Temperature is in thousandths: 36500 is formatted as
        // "36.5", using the default locale's decimal separator.
        if (subtitle == null) {
            var parts = new ArrayList(2);
            int battery = hw.battery;
            if (battery > 0) parts.add(activity.getString(R.string.tool_battery, battery));
            int temperature = hw.temperature;
            if (temperature > 0) {
                String tempText = String.format(Locale.getDefault(), "%.1f", temperature / 1000f);
                parts.add(activity.getString(R.string.onboarding_hardware_temp, tempText));
            }
            subtitle = RigCardRenderer.joinParts(parts);
        }
        deviceView.setText(subtitle);
        // The subtitle view is hidden when the final text is empty, so the card shows only the
        // device name.
        deviceView.setVisibility(subtitle.isEmpty() ? View.GONE : View.VISIBLE);
        // Text color is the backdrop's ink when a backdrop exists, otherwise the theme's primary
        // text color.
        int textPrimary = (backdrop != null) ? backdrop.ink : ThemeHelper.resolveColorAttr(activity, R.attr.textColorPrimary);
        titleView.setTextColor(textPrimary);
        deviceView.setTextColor(textPrimary);
        if (backdrop != null) UiStyles.applyTitleFont(titleView, backdrop.source);
        prepareView(container.findViewById(R.id.start));
        actionView = container.findViewById(R.id.button);
        countSpan = new TweakRecord(ThemeHelper.resolveColorAttr(activity, R.attr.highlightTextColor), density);
        var actionText = activity.getString(R.string.my_status_total_swap);
        // Highlight the text after the last non-breaking space.
        int highlightStart = actionText.lastIndexOf(160) + 1;
        if (highlightStart > 0 && highlightStart < actionText.length()) {
            var spannable = new SpannableString(actionText);
            spannable.setSpan(countSpan, highlightStart, actionText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            actionView.setText(spannable);
        }
        actionView.setOnClickListener(new PageClickListener(this, 0));
        footerView.setOnClickListener(new PageClickListener(this, 1));
        activity.getApplicationContext();
        int extCount = EntryRegistry.getAllEntries().size();
        var chip = (Chip) container.findViewById(R.id.chipCoolPlayer);
        // The count selects the plural form and also fills its format argument.
        chip.setText(activity.getResources().getQuantityString(
            R.plurals.display_date_max_age_text, extCount, extCount));
        bindClickTarget(container, R.id.search_sheet, 1);
        bindClickTarget(container, R.id.title_action_button, 2);
        bindClickTarget(container, R.id.title_sync_button, 3);
        // Two views share index 3, so both lead to the same page.
        bindClickTarget(container, R.id.list_challengers_empty, 3);
        bindClickTarget(container, R.id.chipCoolPlayer, 4);
        bindClickTarget(container, R.id.entry_group, activity.tweakStartPage);
        itemContainer = container.findViewById(R.id.mirror_table);
        // With the intro animation on, the footer and every item start transparent so that the
        // pop-ins in onShow reveal them.
        if (activity.animateIntro) {
            footerView.setAlpha(0f);
            for (int i = 0; i < itemContainer.getChildCount(); i++) {
                itemContainer.getChildAt(i).setAlpha(0f);
            }
            prepareView(container.findViewById(R.id.mirror_row));
        }
    }

    @Override
    public final void onShow(boolean animate) {
        super.onShow(animate);
        var action = actionView;
        var span = countSpan;
        // A non-animated show skips the pop-ins and the emblem start, and uses a single pulse, a 3
        // s hide and a 200 ms span delay.
        if (!animate) {
            pulseRings(1);
            scheduleHide(3000L);
            span.animateTo(action, 1, 200L);
            return;
        }
        OnboardingActivity.popIn(footerView, 0L, 0.5f);
        var emblemView2 = emblemView;
        if (emblemView2.getVisibility() == View.VISIBLE) emblemView2.startAnimation();
        pulseRings(3);
        scheduleHide(6000L);
        span.animateTo(action, 3, 600L);
        int i = 0;
        while (i < itemContainer.getChildCount()) {
            // Items are staggered by 70 ms from a 520 ms base. For example, the third child (i =
            // 2) starts at 660 ms.
            OnboardingActivity.popIn(itemContainer.getChildAt(i),520L + (i*70L),0.8f);
            i++;
        }
    }

    @Override
    public final void onPause() {
        ringViewA.animate().cancel();
        ringViewB.animate().cancel();
        // Alpha is reset so the rings stay invisible until the next pulse sets them back to 0.8.
        ringViewA.setAlpha(0f);
        ringViewB.setAlpha(0f);
        // Removing the pending hide keeps it from firing while the page is paused.
        activity.mainHandler.removeCallbacks(hideRunnable);
        badgeDrawable.setAnimating(false);
        var span = countSpan;
        if (span.animator != null) {
            span.animator.cancel();
            span.animator = null;
        }
        // activeIndex -1 marks no active highlight, and invalidating the anchor view redraws its
        // text without one.
        if (span.activeIndex >= 0) {
            span.activeIndex = -1;
            var anchor = span.anchorView;
            if (anchor != null) anchor.invalidate();
        }
    }

    public final void bindClickTarget(View container, int viewId, int pageIndex) {
        container.findViewById(viewId)
            .setOnClickListener(new OnboardingClickListener(this, pageIndex, 2));
    }

    /**
     * Restarts the ring from scale 1 and alpha 0.8, then grows it to 1.6 while fading it to 0 over
     * 1400 ms after startDelay. repeatIdx is passed to the end action.
     */
    public final void pulse(View view, long startDelay, int repeatIdx) {
        view.animate().cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setAlpha(0.8f);
        view.animate()
            .scaleX(1.6f)
            .scaleY(1.6f)
            .alpha(0f)
            .setStartDelay(startDelay)
            .setDuration(1400L)
            .setInterpolator(AnimationHelper.enterInterpolator)
            .withEndAction(new DispatchTask(this, repeatIdx, view, 2))
            .start();
    }

    /**
     * Nothing happens when animations are disabled. Ring B starts 360 ms after ring A so that the
     * two waves are offset.
     */
    public final void pulseRings(int index) {
        if (!AnimationHelper.animationsEnabled()) return;
        pulse(ringViewA, 200L, index);
        pulse(ringViewB, 560L, index);
    }

    /**
     * Turns badge animation on and replaces any pending hide, so only the latest delay counts. For
     * example, a tap 2 s into the 6 s window moves the hide to 3 s after the tap.
     */
    public final void scheduleHide(long delay) {
        badgeDrawable.setAnimating(true);
        var handler = activity.mainHandler;
        var hide = hideRunnable;
        handler.removeCallbacks(hide);
        handler.postDelayed(hide, delay);
    }
}

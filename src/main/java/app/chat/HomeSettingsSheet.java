/*
 * Shows a bottom sheet for tuning the home screen: stat slots on three chip groups, then emblem
 * part, cooling, LED effect, color, speed, pace, stats style, title and two on/off chips.
 * bindControls rebuilds the chip groups from HomeSettings, and each chip's listener writes its
 * value through a Consumer. savePreferences then stores the whole settings object and redraws the
 * parent HomeFragment. Slot work goes to one single-thread executor, so the load task from
 * onViewCreated, the applies from applySettings and the ADB close from onDestroy run one at a
 * time, in the order queued.
 */
package app.chat;

import app.badge.DispatchClickListener;
import app.badge.AnimationHelper;
import app.badge.ColorTheme;
import app.badge.EmblemPart;
import app.badge.LedEffect;
import app.badge.MotionMode;
import app.badge.PerformanceMode;
import app.badge.SpeedMode;
import app.badge.SwitchTask;

import app.render.text.CardSession;

import app.render.text.CardData;
import app.render.text.CardSlot;
import app.render.text.TextMeasurer;

import app.trial.TrialUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;
import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.util.EnumSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class HomeSettingsSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements TextMeasurer {
    public static final int[] coolingLabels;
    public static final int[] colorLabels;
    public static final int[] effectLabels;
    public static final int[] paceLabels;
    public static final EmblemPart[] partOrder;
    public static final int[] partLabels;
    public static final int[] speedLabels;
    public static final int[] titleLabels;
    public CardSession selectionController;
    public CardData presetController;
    /**
     * Set on destroy. It is volatile so threads other than main see the write.
     */
    public volatile boolean stopped;
    /**
     * When true, onDestroy queues an ADB close, unless the activity is only being recreated or a
     * game session is running.
     */
    public boolean shouldSave;
    /**
     * With a single worker, queued tasks never overlap and keep their order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        // addChipGroup reads each label array by the same index as its value array, so the two
        // orders must match. partOrder and partLabels both hold 7 entries, and colorLabels holds 9
        // to match the nine palette colors taken in bindControls.
        EmblemPart[] emblemPartArr = {EmblemPart.EDITION, EmblemPart.CHIP, EmblemPart.FAN, EmblemPart.LIQUID, EmblemPart.LOGO, EmblemPart.BATTERY};
        // the trailing null entry stands for "no part"
        partOrder = new EmblemPart[]{emblemPartArr[0], emblemPartArr[1], emblemPartArr[2], emblemPartArr[3], emblemPartArr[4], emblemPartArr[5], null};
        partLabels = new int[]{2132017928, 2132017927, 2132017929, 2132017930, 2132017931, 2132017926, 2132017932};
        coolingLabels = new int[]{2132017912, 2132017916, 2132017913, 2132017917};
        effectLabels = new int[]{2132017921, 2132017924, 2132017920, 2132017923, 2132017925, 2132017922};
        colorLabels = new int[]{2132017908, 2132017905, 2132017910, 2132017904, 2132017903, 2132017902, 2132017907, 2132017906, 2132017909};
        speedLabels = new int[]{2132017951, 2132017950, 2132017949};
        paceLabels = new int[]{2132017940, 2132017939, 2132017941};
        titleLabels = new int[]{2132017961, 2132017964, 2132017960, 2132017963, 2132017965, 2132017962};
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(2131558622, viewGroup, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.stopped = true;
        if (this.shouldSave) {
            if (getActivity() == null || !getActivity().isChangingConfigurations()) {
                if (!GameSessionService.running) {
                    Context applicationContext = requireContext().getApplicationContext();
                    // This is queued before shutdown. shutdown still runs tasks already queued but
                    // rejects new ones, so in the reverse order this execute would throw
                    // RejectedExecutionException.
                    this.executor.execute(new BackgroundTask(applicationContext, 0));
                }
            }
        }
        this.executor.shutdown();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.stopped = true;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        // The sheet passes itself in as the TextMeasurer; its overrides below show snackbars,
        // re-apply slots and refresh the home screen.
        this.selectionController = new CardSession(requireActivity(), 2, this);
        ChipGroup chipGroup = (ChipGroup) view.findViewById(2131362347);
        CardSlot cardSlot = CardSlot.NAME;
        this.selectionController.bind(chipGroup, EnumSet.of(cardSlot));
        EnumSet slots = CardSlot.of(2);
        slots.add(CardSlot.MODEL);
        this.selectionController.bind((ChipGroup) view.findViewById(2131362346), slots);
        this.selectionController.bind((ChipGroup) view.findViewById(2131362345), CardSlot.of(3));
        this.selectionController.setDirty(false);
        ((MaterialButtonToggleGroup) view.findViewById(2131362343)).addOnButtonCheckedListener(new DispatchToggleListener(0, view));
        bindControls(view);
        view.findViewById(2131362344).setOnClickListener(new DispatchClickListener(6, this, view));
        androidx.fragment.app.FragmentActivity activity = requireActivity();
        // The load task gets its own copy of the selected slots, taken after all three groups are
        // bound.
        this.executor.execute(new SwitchTask(2, this, activity, EnumSet.copyOf(this.selectionController.selectedSlots)));
    }

    @Override
    public final void reset() {
        applySettings();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(bundle);
        BottomSheetBehavior behavior = dialog.getBehavior();
        // Example: on a 2400 px tall screen the sheet peeks 1320 px. State 4 is
        // BottomSheetBehavior.STATE_COLLAPSED, so the sheet opens at that peek height.
        behavior.setPeekHeight(Math.round(getResources().getDisplayMetrics().heightPixels * 0.55f));
        behavior.setState(4);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(0.12f);
        }
        return dialog;
    }

    @Override
    public final com.google.android.material.snackbar.Snackbar measure(CharSequence message, int flags) {
        // The flags argument is ignored. Duration 0 is Snackbar.LENGTH_LONG.
        return com.google.android.material.snackbar.Snackbar.make(requireView(), message, 0);
    }

    @Override
    public final void flush() {
        refreshHomeFragment();
    }

    public final void bindControls(View view) {
        HomeSettings homeSettings = HomeSettings.load(requireContext());
        // The palette colors serve both as chip values and as swatch colors; only the first nine
        // entries of PALETTE_MAIN are read.
        Integer[] numArr = new Integer[9];
        for (int i = 0; i < 9; i++) {
            numArr[i] = ColorTheme.PALETTE_MAIN[i];
        }
        // Each call pairs a value array with its label array and a setter. The setter's index, 0
        // to 5 in the order of these calls, picks the HomeSettings field to write.
        addChipGroup(view, 2131362338, partOrder, partLabels, null, homeSettings.part, new HomeSettingSetter(homeSettings, 0), homeSettings);
        addChipGroup(view, 2131362334, PerformanceMode.values(), coolingLabels, null, homeSettings.cooling, new HomeSettingSetter(homeSettings, 1), homeSettings);
        addChipGroup(view, 2131362337, LedEffect.values(), effectLabels, null, homeSettings.effect, new HomeSettingSetter(homeSettings, 2), homeSettings);
        addChipGroup(view, 2131362332, numArr, colorLabels, numArr, Integer.valueOf(homeSettings.color), new HomeSettingSetter(homeSettings, 3), homeSettings);
        addChipGroup(view, 2131362340, SpeedMode.values(), speedLabels, null, homeSettings.speed, new HomeSettingSetter(homeSettings, 4), homeSettings);
        addChipGroup(view, 2131362339, MotionMode.values(), paceLabels, null, homeSettings.pace, new HomeSettingSetter(homeSettings, 5), homeSettings);
        MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) view.findViewById(2131362357);
        // Listeners are cleared before check, so the programmatic check fires no callback.
        // Repeated calls to bindControls also don't stack listeners.
        materialButtonToggleGroup.clearOnButtonCheckedListeners();
        materialButtonToggleGroup.check(homeSettings.stats == StatsStyle.SCOREBOARD ? 2131362356 : 2131362358);
        materialButtonToggleGroup.addOnButtonCheckedListener(new ViewModeToggleListener(this, homeSettings, view));
        addChipGroup(view, 2131362359, TitleType.values(), titleLabels, null, homeSettings.title, new HomeSettingsConsumer(this, homeSettings, 2), homeSettings);
        CardSession cardSession = this.selectionController;
        // The chosen title also decides which card slot the session treats as the title before it
        // refreshes.
        cardSession.titleSlot = (CardSlot) TrialUtils.buildDeviceInfo(requireContext(), homeSettings.title).secondary;
        cardSession.refresh();
        ChipGroup chipGroup = (ChipGroup) view.findViewById(2131362331);
        chipGroup.removeAllViews();
        Chip edgeChip = addChip(chipGroup, 2132017918, homeSettings.edge, null);
        edgeChip.setOnClickListener(new ChipToggleListener(this, homeSettings, edgeChip, view, 0));
        Chip fxChip = addChip(chipGroup, 2132017933, homeSettings.fx, null);
        fxChip.setOnClickListener(new ChipToggleListener(this, homeSettings, fxChip, view, 1));
        updateVisibility(view, homeSettings);
    }

    public final Chip addChip(ChipGroup chipGroup, int i, boolean z, Integer num) {
        Chip chip = (Chip) LayoutInflater.from(chipGroup.getContext()).inflate(2131558516, (ViewGroup) chipGroup, false);
        // Each chip needs its own id, because ChipGroup tracks checked chips by view id.
        chip.setId(View.generateViewId());
        chip.setText(i);
        if (num != null) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(1);
            gradientDrawable.setColor(num.intValue());
            // The swatch outline is one density-independent pixel wide, rounded to whole pixels.
            gradientDrawable.setStroke(Math.round(getResources().getDisplayMetrics().density), 855638016);
            chip.setChipIcon(gradientDrawable);
            chip.setChipIconVisible(true);
            chip.setCheckedIconVisible(false);
        }
        chipGroup.addView(chip);
        chip.setChecked(z);
        return chip;
    }

    public final <T> void addChipGroup(View view, int i, T[] tArr, int[] iArr, Integer[] numArr, T t, Consumer<T> consumer, HomeSettings homeSettings) {
        ChipGroup chipGroup = (ChipGroup) view.findViewById(i);
        chipGroup.removeAllViews();
        for (int i2 = 0; i2 < tArr.length; i2++) {
            T t2 = tArr[i2];
            // A null entry, such as the last one in partOrder, is checked only when the current
            // value is null. Other entries are compared with equals.
            boolean checked = t2 == null ? t == null : t2.equals(t);
            Integer num = null;
            if (numArr != null) {
                num = numArr[i2];
            }
            // iArr, and numArr when given, are indexed like tArr, so each must be at least as long
            // as tArr.
            Chip chip = addChip(chipGroup, iArr[i2], checked, num);
            chip.setOnClickListener(new ChipClickListener(this, chip, consumer, t2, view, homeSettings));
        }
    }

    public final void updateVisibility(View view, HomeSettings homeSettings) {
        // Each view shows only for settings that use it. This one shows for the fan and liquid
        // parts, the next for static and breathing effects, and the last for breathing, rainbow
        // and wave.
        view.findViewById(2131362335).setVisibility((homeSettings.part == EmblemPart.FAN || homeSettings.part == EmblemPart.LIQUID) ? View.VISIBLE : View.GONE);
        LedEffect ledEffect = homeSettings.effect;
        LedEffect ledEffect2 = LedEffect.STATIC;
        view.findViewById(2131362333).setVisibility((ledEffect == ledEffect2 || ledEffect == LedEffect.BREATHING) ? View.VISIBLE : View.GONE);
        LedEffect ledEffect3 = homeSettings.effect;
        LedEffect ledEffect4 = LedEffect.BREATHING;
        view.findViewById(2131362341).setVisibility((ledEffect3 == ledEffect4 || ledEffect3 == LedEffect.RAINBOW || ledEffect3 == LedEffect.WAVE) ? View.VISIBLE : View.GONE);
        androidx.fragment.app.Fragment parent = getParentFragment();
        // Without a parent HomeFragment, or when it has no heat text, the plain label replaces the
        // formatted one.
        String heatText = parent instanceof HomeFragment ? ((HomeFragment) parent).heatText : null;
        ((TextView) view.findViewById(2131362336)).setText(heatText == null ? getString(2132017914) : getString(2132017915, new Object[]{heatText}));
    }

    @Override
    public final void setName(String name) {
        refreshHomeFragment();
    }

    public final void refreshHomeFragment() {
        androidx.fragment.app.Fragment parent = getParentFragment();
        // Does nothing unless the sheet is hosted in a HomeFragment whose view still exists, so
        // calls made after that view is gone are skipped.
        if (parent instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) parent;
            if (homeFragment.getView() != null) {
                // The enabled stat set is re-read first, before the layout change is animated and
                // the grid is rebuilt.
                homeFragment.enabledStats = CardSlot.enabledSet(homeFragment.requireContext(), 2);
                AnimationHelper.animateLayoutChange((ViewGroup) homeFragment.rootView.findViewById(2131362316).getParent());
                homeFragment.updateEmblemState();
                homeFragment.setSummaryMode(homeFragment.gameStatus.stats);
                homeFragment.emblemView.stopAnimation();
                homeFragment.gaugeDrawable.stopAnimation();
                homeFragment.updateGreeting();
                homeFragment.updateProfileInfo();
                homeFragment.buildStatGrid();
                homeFragment.lastSensorPoll = 0L;
                homeFragment.refreshStats();
            }
        }
    }

    public final void savePreferences(View view, HomeSettings homeSettings) {
        Context context = requireContext();
        // Throws NullPointerException at once if homeSettings is null.
        homeSettings.getClass();
        SharedPreferences.Editor editor = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit();
        EmblemPart part = homeSettings.part;
        // A null part is stored as the string none, and other enums are stored by name. The
        // home_rgb and home_state_colors keys are removed in the same edit.
        editor.putString("home_part", part == null ? "none" : part.name()).putString("home_effect", homeSettings.effect.name())
                .putInt("home_color", homeSettings.color).putString("home_speed", homeSettings.speed.name()).putString("home_pace", homeSettings.pace.name())
                .putString("home_cooling", homeSettings.cooling.name()).putBoolean("home_edge", homeSettings.edge).putBoolean("home_fx", homeSettings.fx)
                .putString("home_stats", homeSettings.stats.name()).putString("home_title", homeSettings.title.name()).remove("home_rgb")
                .remove("home_state_colors").apply();
        updateVisibility(view, homeSettings);
        refreshHomeFragment();
    }

    public final void applySettings() {
        Context applicationContext = requireContext().getApplicationContext();
        // Copies the selection before clearing the dirty mark, so the worker gets a snapshot that
        // later chip taps on the main thread cannot change.
        EnumSet selected = EnumSet.copyOf(this.selectionController.selectedSlots);
        this.selectionController.setDirty(false);
        this.executor.execute(new SwitchTask(3, this, selected, applicationContext));
    }
}

/*
 * Builds a help screen from code: tour cards laid out two per row, a contact card, and FAQ
 * sections made of accordion rows. Each section goes through addSection, which inflates a label
 * and one row per DelayedAction, records the rows with their lowercase search text in a
 * LabelHolder, and appends that holder to sections. Row headers are wired to DispatchClickListener
 * code 24 with their ItemViews, and setExpanded shows or hides an answer while turning its
 * chevron. A SearchTextWatcher on the search field receives the activity for filtering. The
 * rendering section is added only when FontResultListener.enabled is set.
 */
package inc.trilokia.gfxtool.activity;

import app.badge.DispatchClickListener;
import app.badge.BaseActivity;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat;

import app.cyvolio.entry.ClickDispatcher;

import gamemode.ui.SearchTextWatcher;

import app.tour.GuideTab;
import app.tour.TourConfig;

import app.ui.DelayedAction;
import app.ui.HelpActionTask;
import app.ui.HelpClickListener;
import app.ui.ItemViews;
import app.ui.LabelHolder;

import app.util4.FontResultListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import inc.trilokia.gfxtool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Help screen: tour cards, a contact card and expandable FAQ sections. Tapping a question
 * expands it (with a chevron rotation) to reveal the answer and an optional action button, and a
 * text field filters the rows.
 */
public class HelpActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    /** Every section's label holder with its rows (for filtering). */
    public final ArrayList sections = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new HelpClickListener(this, 0));

        // Tour cards, two per row.
        {
            LinearLayout grid = findViewById(R.id.helpGrid);
            LayoutInflater li = LayoutInflater.from(this);
            // 10dp gap in px.
            int h10dp = Math.round(10 * getResources().getDisplayMetrics().density);
            LinearLayout row = null;
            for (int ti = 0; ti < TourConfig.tourSteps.size(); ti++) {
                GuideTab guide = TourConfig.tourSteps.get(ti);
                // Even indexes open a new horizontal row and odd indexes join the row just opened,
                // so an odd number of tour steps leaves the last row with a single card.
                if (ti % 2 == 0) {
                    // Start a new 2-column row.
                    row = new LinearLayout(this);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Only rows after the first get the 10dp gap above them.
                    rowLp.topMargin = ti == 0 ? 0 : h10dp;
                    grid.addView(row, rowLp);
                }
                // Inflated with row as root but not attached, so the card gets
                // LinearLayout.LayoutParams, which the margin cast below relies on; guide.flags is
                // used as the icon resource and guide.menuId as the title.
                View card = li.inflate(R.layout.list_item_tour, row, false);
                ((ImageView) card.findViewById(R.id.tourIcon)).setImageResource(guide.flags);
                ((TextView) card.findViewById(R.id.title)).setText(guide.menuId);
                ((TextView) card.findViewById(R.id.stepCount)).setText(
                        getResources().getQuantityString(R.plurals.tour_step_count, guide.steps.size(),
                                guide.steps.size()));
                // Tapping a card passes its GuideTab to DispatchClickListener with code 23.
                card.setOnClickListener(new DispatchClickListener(23, this, guide));
                // The right-hand card gets a 10dp start margin, which mirrors correctly in
                // right-to-left layouts.
                if (ti % 2 == 1) {
                    ((LinearLayout.LayoutParams) card.getLayoutParams()).setMarginStart(h10dp);
                }
                // row is never null here because index 0 always creates one before any card is
                // added.
                row.addView(card);
            }
        }

        // Contact card.
        View support = findViewById(R.id.supportCard);
        ((TextView) support.findViewById(R.id.t2)).setText(R.string.help_contact);
        TextView supportSub = support.findViewById(R.id.sub);
        supportSub.setText(R.string.help_contact_desc);
        supportSub.setVisibility(View.VISIBLE);
        ((ImageView) support.findViewById(R.id.icon)).setImageResource(R.drawable.ic_support);
        support.setOnClickListener(new HelpClickListener(this, 1));

        LinearLayout container = findViewById(R.id.helpSectionsContainer);

        // Two-argument DelayedAction rows carry only a question and an answer; four-argument rows
        // add a button label and the HelpActionTask the button runs.
        addSection(container, R.string.help_sec_booster,
            new DelayedAction(R.string.help_q_what_is_booster, R.string.help_a_what_is_booster),
            new DelayedAction(R.string.help_q_overlay, R.string.help_a_overlay,
                    R.string.help_btn_open_settings, new HelpActionTask(this, 1)),
            new DelayedAction(R.string.help_q_usage_access, R.string.help_a_usage_access,
                    R.string.help_btn_open_settings, new HelpActionTask(this, 3)),
            new DelayedAction(R.string.help_q_auto_enable, R.string.help_a_auto_enable));

        // Inside this branch, isSupported() decides whether the Vulkan and GPU driver rows offer
        // buttons (tasks 4 and 5) or plain text.
        if (FontResultListener.enabled) {
            boolean torii = FontResultListener.isSupported();
        addSection(container, R.string.help_sec_rendering,
            torii ? new DelayedAction(R.string.help_q_vulkan, R.string.help_a_vulkan)
                  : new DelayedAction(R.string.help_q_vulkan, R.string.help_a_vulkan,
                          R.string.help_btn_open_driver, new HelpActionTask(this, 4)),
            torii ? new DelayedAction(R.string.help_q_gpu_driver, R.string.help_a_gpu_driver)
                  : new DelayedAction(R.string.help_q_gpu_driver, R.string.help_a_gpu_driver,
                          R.string.help_btn_open_injector, new HelpActionTask(this, 5)),
            new DelayedAction(R.string.help_q_force_gpu, R.string.help_a_force_gpu),
            new DelayedAction(R.string.help_q_glsl_combine, R.string.help_a_glsl_combine),
            new DelayedAction(R.string.help_q_glsl_separate, R.string.help_a_glsl_separate,
                    R.string.help_btn_open_tool, new HelpActionTask(this, 6)),
            new DelayedAction(R.string.help_q_glsl_disable, R.string.help_a_glsl_disable,
                    R.string.help_btn_open_tool, new HelpActionTask(this, 7)));
        }

        addSection(container, R.string.help_sec_power,
            new DelayedAction(R.string.help_q_governor, R.string.help_a_governor,
                    R.string.help_btn_open_governor, new HelpActionTask(this, 8)),
            new DelayedAction(R.string.help_q_charge_limiter, R.string.help_a_charge_limiter,
                    R.string.help_btn_open, new HelpActionTask(this, 10)),
            new DelayedAction(R.string.help_q_power_profile, R.string.help_a_power_profile,
                    R.string.help_btn_open, new HelpActionTask(this, 11)),
            new DelayedAction(R.string.help_q_cpu_limits, R.string.help_a_cpu_limits,
                    R.string.help_btn_open_governor, new HelpActionTask(this, 9)),
            new DelayedAction(R.string.help_q_smali_patch, R.string.help_a_smali_patch),
            new DelayedAction(R.string.help_q_thermal, R.string.help_a_thermal),
            new DelayedAction(R.string.help_q_throttle, R.string.help_a_throttle));

        addSection(container, R.string.help_sec_general,
            new DelayedAction(R.string.help_q_cleanup, R.string.help_a_cleanup,
                    R.string.help_btn_cleanup, new HelpActionTask(this, 12)),
            new DelayedAction(R.string.help_q_permissions, R.string.help_a_permissions),
            new DelayedAction(R.string.help_q_compatibility, R.string.help_a_compatibility),
            new DelayedAction(R.string.help_q_reset, R.string.help_a_reset));

        // The touch rows are collected in a mutable list so the refresh-rate row can be appended
        // before conversion to the varargs array.
        ArrayList<DelayedAction> touch = new ArrayList<>(Arrays.asList(
            new DelayedAction(R.string.help_q_double_tap_touch, R.string.help_a_double_tap_touch,
                    R.string.help_btn_open_settings, new HelpActionTask(this, 13)),
            new DelayedAction(R.string.help_q_touch_debounce, R.string.help_a_touch_debounce,
                    R.string.help_btn_open_settings, new HelpActionTask(this, 14)),
            new DelayedAction(R.string.help_q_hz_calculation, R.string.help_a_hz_calculation,
                    R.string.help_btn_open_settings, new HelpActionTask(this, 15)),
            new DelayedAction(R.string.help_q_sampling, R.string.help_a_sampling),
            new DelayedAction(R.string.help_q_touch_target, R.string.help_a_touch_target,
                    R.string.help_btn_open_settings, new HelpActionTask(this, 16)),
            new DelayedAction(R.string.help_q_touch_tool, R.string.help_a_touch_tool)));
        touch.add(new DelayedAction(R.string.help_q_rr, R.string.help_a_rr,
                R.string.help_btn_open_tool, new HelpActionTask(this, 17)));
        // toArray with a zero-length array returns a new DelayedAction array sized to the list.
        addSection(container, R.string.help_sec_touch, touch.toArray(new DelayedAction[0]));

        addSection(container, R.string.help_sec_monitoring,
            new DelayedAction(R.string.help_q_monitoring, R.string.help_a_monitoring),
            new DelayedAction(R.string.help_q_fps_accuracy, R.string.help_a_fps_accuracy),
            new DelayedAction(R.string.help_q_overlay_position, R.string.help_a_overlay_position),
            new DelayedAction(R.string.help_q_measure, R.string.help_a_measure,
                    R.string.help_btn_monitor, new HelpActionTask(this, 18)),
            new DelayedAction(R.string.help_q_overlay_options, R.string.help_a_overlay_options,
                    R.string.help_btn_overlay_settings, new HelpActionTask(this, 19)));

        addSection(container, R.string.help_sec_misc,
            new DelayedAction(R.string.help_q_tuner_backup, R.string.help_a_tuner_backup),
            new DelayedAction(R.string.help_q_launch_careful, R.string.help_a_launch_careful),
            new DelayedAction(R.string.help_q_game_vs_app, R.string.help_a_game_vs_app,
                    R.string.help_btn_open, new HelpActionTask(this, 0)),
            new DelayedAction(R.string.help_q_choose_profile, R.string.help_a_choose_profile,
                    R.string.help_btn_booster, new HelpActionTask(this, 2)));

        // Filter
        ((EditText) findViewById(R.id.helpSearch)).addTextChangedListener(new SearchTextWatcher(4,this));

        findViewById(R.id.backButton).setOnClickListener(new HelpClickListener(this, 2));
    }

    /** Opens a screen by Activity class. */
    public final void openActivity(Class<?> cls) {
        // Starts cls with an explicit intent from this activity, with no extras.
        startActivity(new Intent(this, cls));
    }

    /**
     * Reusable FAQ-section builder. Inflates the shared section label + one accordion row per
     * {@link DelayedAction}, wiring row tap-to-expand and the optional inline action button.
     */
    public final void addSection(LinearLayout parent, int labelRes, DelayedAction... actions) {
        LayoutInflater inflater = LayoutInflater.from(this);

        // Section label
        TextView label = (TextView) inflater.inflate(R.layout.list_item_section_label, parent, false);
        label.setText(labelRes);
        // Only a label going into an empty parent gets an explicit 16dp top margin, e.g. 48 px at
        // density 3. The cast holds because inflating against parent gives the label LinearLayout
        // params, which extend MarginLayoutParams.
        if (parent.getChildCount() == 0) {
            ((ViewGroup.MarginLayoutParams) label.getLayoutParams()).topMargin =
                    Math.round(16 * getResources().getDisplayMetrics().density);
        }
        parent.addView(label);

        // The holder keeps the label together with its rows and is appended to sections only after
        // every row is added.
        LabelHolder holder = new LabelHolder(label);
        for (DelayedAction a : actions) {
            // Inflated against parent for correct layout params, but added explicitly below, after
            // its listeners are set.
            View row = inflater.inflate(R.layout.list_item_accordion, parent, false);
            ((TextView) row.findViewById(R.id.question)).setText(a.delayMillis);
            ((TextView) row.findViewById(R.id.answer)).setText(a.periodMillis);
            // The action button is made visible only when the DelayedAction has a task; rows
            // without one keep the button as the layout defines it. Its label comes from
            // repeatCount, while the question and answer texts come from delayMillis and
            // periodMillis.
            Button btn = row.findViewById(R.id.answerAction);
            if (a.action != null) {
                btn.setVisibility(View.VISIBLE);
                btn.setText(a.repeatCount);
                // ClickDispatcher code 19 receives the whole DelayedAction, not just its task.
                btn.setOnClickListener(new ClickDispatcher(19, a));
            }
            // The search key joins the resolved question and answer text and lowercases it in the
            // default locale, so filtering can match either part without case differences.
            ItemViews item = new ItemViews(
                    row, (getString(a.delayMillis) + " " + getString(a.periodMillis)).toLowerCase(Locale.getDefault()));
            View header = item.header;
            // Gives screen readers an "expand" label for the header's click action; setExpanded
            // swaps it to "collapse" when the row opens.
            ViewCompat.replaceAccessibilityAction(header, AccessibilityActionCompat.ACTION_CLICK, getString(R.string.action_expand), null);
            // Each header is bound to its own ItemViews, so a tap toggles only that row.
            header.setOnClickListener(new DispatchClickListener(24, this, item));
            parent.addView(row);
        holder.items.add(item);
    }
        // sections gets one entry per addSection call, in the order the sections appear on screen.
        sections.add(holder);
    }

    /** Expand/collapse one accordion row, rotating its chevron and updating the a11y hint. */
    public final void setExpanded(ItemViews item, boolean expand) {
        View answerArea = item.footer;
        // Returns early when the answer is already in the requested state, so repeated calls
        // neither restart the rotation nor change the hint.
        if ((answerArea.getVisibility() == View.VISIBLE) == expand) return;
        answerArea.setVisibility(expand ? View.VISIBLE : View.GONE);
        // body serves as the chevron: it turns to 180 degrees when open and back to 0 when closed,
        // over 150 ms.
        item.body.animate().rotation(expand ? 180f : 0f).setDuration(150).start();
        // The click action label is updated so screen readers announce what the next tap will do.
        ViewCompat.replaceAccessibilityAction(item.header, AccessibilityActionCompat.ACTION_CLICK, getString(
                expand ? R.string.action_collapse : R.string.action_expand), null);
    }

}

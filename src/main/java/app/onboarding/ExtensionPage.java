/*
 * Lets the user pick one extension entry from a list and shows a preview drawable, a name and a
 * description for the pick. The constructor copies the registry entries, reorders two of them,
 * binds the views and an OnboardingAdapter, then selects the first entry without animation.
 * selectExtension stops the running preview drawable and builds a new one for the chosen key. It
 * then updates the texts, either immediately or with a fade and scroll, and notifies the adapter
 * for the old and new rows. onShow restarts the current preview, and onPause stops it.
 */
package app.onboarding;

import inc.trilokia.gfxtool.R;
import app.badge.AnimationHelper;
import app.badge.ScreenPreviewDrawable;
import app.carousel.TaskRunner;
import app.cyvolio.entry.EntryRegistry;
import app.cyvolio.entry.ExtensionInfo;
import androidx.recyclerview.widget.DefaultItemAnimator;
import app.shell.DispatchRunnable;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import inc.trilokia.gfxtool.onboarding.OnboardingActivity;

import java.util.ArrayList;

public final class ExtensionPage extends AnimatedPage {

    public final OnboardingActivity activity;
    public final NestedScrollView scrollView;
    public final View contentView;
    public final FrameLayout previewFrame;
    public final TextView nameView;
    public final TextView descriptionView;
    public final RecyclerView listView;
    public final ArrayList extensions;
    public ScreenPreviewDrawable currentBackground;
    public boolean pendingScroll;
    public int selectedIndex;

    public ExtensionPage(OnboardingActivity activity, View container) {
        super(activity, container);
        this.activity = activity;
        activity.getApplicationContext();
        var all = new ArrayList<>(EntryRegistry.getAllEntries());
        // The share entry moves to the fourth slot, the backup entry to the end.
        var shareEntry = EntryRegistry.shareEntry;
        // remove returns false when the share entry is absent, so it is never inserted into a list
        // that did not hold it. With 10 entries, 9 remain after removal and it lands at index 3;
        // with only 2 remaining, min(3, 2) = 2 appends it instead.
        if (all.remove(shareEntry)) {
            all.add(Math.min(3, all.size()), shareEntry);
        }
        var backupEntry = EntryRegistry.findEntry("ext_backup");
        // If findEntry's result is not in the list, remove fails and nothing is appended.
        if (all.remove(backupEntry)) all.add(backupEntry);
        extensions = all;
        // -1 means no selection, so the selectExtension(0, false) call below does not return
        // early, and its prev >= 0 check skips notifying a previous row.
        selectedIndex = -1;
        scrollView = container.findViewById(R.id.scrollview);
        contentView = container.findViewById(R.id.layout_content);
        previewFrame = container.findViewById(R.id.thumbnail);
        nameView = container.findViewById(R.id.image);
        descriptionView = container.findViewById(R.id.thumbnail_root);
        listView = container.findViewById(R.id.list);
        // Read once in onShow and then cleared, so the list task is posted at most once per page.
        pendingScroll = activity.animateIntro;
        ((DefaultItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
        listView.setAdapter(new OnboardingAdapter(1, this));
        // The adapter is set first so this call can notify it. The call also assigns
        // currentBackground, which onShow and onPause dereference without a null check.
        selectExtension(0, false);
    }

    @Override
    public final void onShow(boolean animate) {
        super.onShow(animate);
        currentBackground.start();
        if (!pendingScroll) return;
        // Cleared before posting, so a later onShow does not post the task again.
        pendingScroll = false;
        listView.post(new TaskRunner(10, this));
    }

    @Override
    public final void onPause() {
        currentBackground.stop();
    }

    /**
     * index must be a valid position in extensions. Passing the current selectedIndex does
     * nothing.
     */
    public final void selectExtension(int index, boolean animate) {
        var prev = selectedIndex;
        if (index == prev) return;
        selectedIndex = index;
        var entry = (ExtensionInfo) extensions.get(index);
        var prevBg = currentBackground;
        // The old preview is stopped before it is replaced, so the previous drawable is not left
        // running once currentBackground points elsewhere.
        if (prevBg != null) prevBg.stop();
        var id = entry.key;
        var descRes = entry.description;
        var nameRes = entry.title;
        // Maps each known key to a preview type for createStyledDialog. For example, "ext_fps"
        // yields 1, and any key not listed yields 12.
        int bgType = switch (id) {
            case "ext_crosshair" -> 2;
            case "ext_fps" -> 1;
            case "ext_benchmark" -> 3;
            case "ext_optimizer" -> 4;
            case "ext_backup" -> 5;
            case "ext_recorder" -> 6;
            case "ext_sensi" -> 7;
            case "ext_network" -> 8;
            case "ext_sound" -> 9;
            case "ext_color" -> 10;
            case "ext_voice" -> 11;
            default -> 12;
        };
        var bg = OnboardingActivity.createStyledDialog(activity, bgType);
        currentBackground = bg;
        var nameView2 = nameView;
        var descView = descriptionView;
        var frame = previewFrame;
        // The animated path is taken only when the caller asks for it and AnimationHelper reports
        // animations enabled. The frame fades to 15% alpha over 80 ms. The new drawable goes to
        // the end action rather than being set on the frame here.
        if (animate && AnimationHelper.animationsEnabled()) {
            frame.animate().cancel();
            frame.animate()
                .alpha(0.15f)
                .setStartDelay(0L)
                .setDuration(80L)
                .withEndAction(new DispatchRunnable(27, this, bg))
                .start();
            AnimationHelper.animateTextChange(nameView2, activity.getText(nameRes));
            AnimationHelper.animateTextChange(descView, activity.getText(descRes));
            var vis = new Rect();
            // getLocalVisibleRect returns false when the content is entirely off-screen, and a
            // smaller visible height means it is clipped. Either case scrolls to 12dp above its
            // top, clamped at 0. For example, top 30px at density 3 gives max(0, 30 - 36) = 0.
            if (!contentView.getLocalVisibleRect(vis) || vis.height() < contentView.getHeight()) {
                int scroll = Math.max(0, contentView.getTop() - activity.dpToPx(12));
                scrollView.smoothScrollTo(0, scroll);
            }
        } else {
            frame.setBackground(bg);
            if (animated) bg.start();
            nameView2.setText(nameRes);
            descView.setText(descRes);
        }
        var adapter = listView.getAdapter();
        if (adapter != null) {
            var n = adapter;
            // A null payload asks for a full rebind. The previous row is refreshed only when
            // something was selected before.
            if (prev >= 0) n.notifyItemRangeChanged(prev, 1, null);
            n.notifyItemRangeChanged(index, 1, null);
        }
    }
}

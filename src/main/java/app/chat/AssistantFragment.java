/*
 * Runs a chat sheet, shown as a bottom sheet on phones and a themed dialog on tablets. Questions
 * from the input field, the Enter key or the chips go through sendQuestion, which records them in
 * the shared SnapshotLog, shows a loading row and runs a BotTask on a single background thread.
 * applyHistory records a response, may mark it as the applied state, and hands it to ChatPanel
 * with a ResponseRunnable that clears the busy flag once the lines have been shown. On view
 * creation the stored history is replayed, or the auto question is asked when there is none.
 */
package app.chat;

import advisor.FieldDescriptor;
import advisor.Group;
import advisor.AdvisorEngine;
import advisor.RequestState;
import advisor.SnapshotLog;

import app.badge.DispatchClickListener;
import app.badge.UiStyles;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.chip.Chip;

import inc.trilokia.gfxtool.R;
import inc.trilokia.gfxtool.fragments.home.HomeFragment;
import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The Sensei assistant sheet: a chat in which questions are answered and
 * settings applied. Rendering and typing timing live in {@link ChatPanel}.
 */
public class AssistantFragment extends BottomSheetDialogFragment {

    /**
     * One thread means BotTasks run one at a time, in the order they were submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public ChatPanel chatPanel;
    public EditText inputField;
    public View sendButton;
    /**
     * Set by sendQuestion and cleared by ResponseRunnable in mode 1; while it is true, new
     * questions are dropped, not queued.
     */
    public boolean isBusy;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_assistant, container, false);
		// On tablets onCreateDialog returns a plain themed dialog, so the sheet's drag handle has
		// no use there.
		if (UiStyles.isTablet(requireContext())) {
			view.findViewById(R.id.assistant_drag_handle).setVisibility(View.GONE);
		}
        LinearLayout log = view.findViewById(R.id.assistant_log);
        NestedScrollView scrollView = view.findViewById(R.id.assistant_scroller);
        chatPanel = new ChatPanel(log, scrollView, this);

        inputField = view.findViewById(R.id.assistant_question);
        sendButton = view.findViewById(R.id.assistant_send);
        sendButton.setOnClickListener(new ActionClickListener(this, 0));
        inputField.setOnEditorActionListener(new SubmitEditorListener(this));
        // ActionClickListener mode 1 dismisses the sheet.
        view.findViewById(R.id.assistant_clear).setOnClickListener(new ActionClickListener(this, 1));

        // All seven chips share one handler type, which is given the chip itself to tell them
        // apart.
        bindChip(view, R.id.chip_display);
        bindChip(view, R.id.chip_perf);
        bindChip(view, R.id.chip_games);
        bindChip(view, R.id.chip_card);
        bindChip(view, R.id.chip_all);
        bindChip(view, R.id.chip_auto);
        bindChip(view, R.id.chip_home);
        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Render anything still typing at once so its callbacks still run
        chatPanel.flushTyping();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
		// shutdown lets a task already running finish but makes any later execute call be
		// rejected.
		executor.shutdown();
    }

    @Override
    public final void onStart() {
        super.onStart();
        ColorStateList tint = ColorStateList.valueOf(requireContext().getColor(R.color.bottom_navigation));
        // On tablets the tint goes to the dialog through setDialogWidth; on phones the Material
        // sheet container, found by its design_bottom_sheet id, is tinted directly.
        if (UiStyles.isTablet(requireContext())) {
            UiStyles.setDialogWidth(getDialog(), 400, tint);
            return;
        }
        View sheet = getDialog() == null ? null : getDialog().findViewById(
                com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null) {
            sheet.setBackgroundTintList(tint);
        }
    }

    public final void bindChip(View view, int id) {
        Chip chip = view.findViewById(id);
        chip.setOnClickListener(new DispatchClickListener(5, this, chip));
    }

    // Records a response in the log and shows it
    public final void applyHistory(ArrayList<FieldDescriptor> descriptors, FieldDescriptor response) {
        // Every response is appended to the history first, whether or not it becomes the applied
        // state below.
        SnapshotLog.INSTANCE.recordHistory(descriptors);
        // A response naming all_clear, games or games_none becomes the
        // "last applied" state the Home screen compares against
        for (FieldDescriptor d : descriptors) {
            if (d.name.equals("all_clear") || d.name.equals("games") || d.name.equals("games_none")) {
                SnapshotLog snap = SnapshotLog.INSTANCE;
                synchronized (snap) {
                    // A single unmodifiable copy is stored in both keys and snapshot, so later
                    // changes to the descriptors list cannot alter it and onViewCreated finds the
                    // two equal until one is replaced.
                    List<FieldDescriptor> applied = Collections.unmodifiableList(new ArrayList<>(descriptors));
                    snap.keys = applied;
                    snap.snapshot = applied;
                }
                if (getParentFragment() instanceof HomeFragment) ((HomeFragment) getParentFragment()).updateStatusText();
                // Only the first matching descriptor matters; the whole list is stored once.
                break;
            }
        }
        // true asks for the typed animation; the ResponseRunnable in mode 1 runs after the last
        // line, re-enabling input and passing the response to the home screen.
        chatPanel.showMessages(descriptors, true, new ResponseRunnable(this, response, 1));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        boolean isEmpty;
        SnapshotLog snap = SnapshotLog.INSTANCE;
		synchronized (snap)
		{
			// entries lives in a shared singleton, so every read and write in this class takes its
			// lock.
			isEmpty = snap.entries.isEmpty();
		}
        // Always auto-ask if no chat history, otherwise restore history
        if (isEmpty) {
            // sendQuestion also stores this question, so on the next open there is history to
            // replay.
            sendQuestion(getString(R.string.assistant_chip_auto));
            return;
        }
        // Snapshot the entry list ONCE under lock to prevent ConcurrentModificationException.
        ArrayList<Group> temp;
        synchronized (snap) {
            temp = new ArrayList<>(snap.entries);
        }
        // Now safe to iterate (we hold a copy, not the live mutable list).
        for (int i = 0, e = temp.size(); i < e; i++) {
            Group group = temp.get(i);
            // Questions are stored as Group(question, null) by sendQuestion and come back as
            // Sensei lines; responses are replayed at once, without typing or a callback.
            if (group.title != null) {
                chatPanel.addSenseiMessage(group.title);
            }else if (group.items != null) {
                chatPanel.showMessages(group.items, false, null);
            }
        }
        boolean needRescan = false;
        // Ask again when the latest results differ from the last applied ones
		synchronized (snap)
		{
			// Example: after applyHistory stores one list in both fields the key sets match and
			// nothing is asked; if snapshot is null while keys and history exist, the auto
			// question is asked again.
			if (snap.keys != null
				&& !snap.entries.isEmpty()
				&& (snap.snapshot == null
				|| !SnapshotLog.collectKeys(snap.keys).equals(SnapshotLog.collectKeys(snap.snapshot))))
			{
				needRescan = true;
			}
		}
        // Called outside the lock because sendQuestion takes the same lock itself.
        if (needRescan) sendQuestion(getString(R.string.assistant_chip_auto));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        if (UiStyles.isTablet(requireContext())) return UiStyles.createThemedDialog(requireContext());

        BottomSheetDialog sheet =(BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // 3 is BottomSheetBehavior.STATE_EXPANDED; skipping the collapsed state makes a downward
        // drag hide the sheet directly.
        sheet.getBehavior().setState(3);
        sheet.getBehavior().setSkipCollapsed(true);
        // Example: on a 2400 px tall screen the sheet grows to at most 2112 px.
        sheet.getBehavior().setMaxHeight((int) (getResources().getDisplayMetrics().heightPixels * 0.88f));
        // Resize the sheet when the keyboard opens
		if (sheet.getWindow() != null) {
			sheet.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
        return sheet;
    }

    public final void startSession(ArrayList<FieldDescriptor> descriptors, ArrayList<String> packages) {
        Context app = requireContext().getApplicationContext();
        for (int i = 0, e = descriptors.size(); i < e; i++) {
            // A session end is requested once for each descriptor with step 4, before the task
            // starts.
            if (descriptors.get(i).step == 4) {
                GameSessionService.requestEnd(app);
            }
        }
        // State is collected on the calling thread, where requireContext is valid; the task gets
        // only the application context.
        RequestState data = AdvisorEngine.collectState(requireContext());
        BotTask task = new BotTask(this, packages, descriptors, app, data);
        executor.execute(task);
    }

    public final void sendQuestion(String question) {
        // Questions arriving while a request runs, or after the view is gone, are dropped.
        if (isBusy||getView() == null) return;
        isBusy = true;
        // Stays disabled until ResponseRunnable in mode 1 turns it back on.
        sendButton.setEnabled(false);
        // Finish any running typing before the new message
        chatPanel.flushTyping();
        chatPanel.addSenseiMessage(question);
        SnapshotLog snap = SnapshotLog.INSTANCE;
		synchronized (snap) {
			// Stored with a title and no items so onViewCreated replays it as a Sensei line.
			snap.entries.add(new Group(question, null));
			ArrayList<?> entries = snap.entries;
			// Keep only the latest 80 entries
			while (entries.size() > 80) {
				entries.remove(0);
			}
		}
        // Removed again by addSenseiMessage or showMessages when the next output arrives.
        chatPanel.showLoadingRow();
        Context applicationContext = requireContext().getApplicationContext();
        RequestState data = AdvisorEngine.collectState(requireContext());
        PurchaseUpdateListener listener = new PurchaseUpdateListener(applicationContext);
        executor.execute(new BotTask(this, applicationContext, data, question, listener, 0));
    }
}

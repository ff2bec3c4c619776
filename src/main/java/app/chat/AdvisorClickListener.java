/*
 * Handles a tap on one advisor entry in the chat panel. Mode 0 applies the entry: it either starts
 * a new assistant session with only that entry or passes the entry to the home screen, and it
 * ignores taps while the assistant is busy. Any other mode adds the entry's name to the stored
 * skipped set and then asks the assistant a follow-up question.
 */
package app.chat;

import advisor.FieldDescriptor;

import com.google.android.material.snackbar.Snackbar;

import androidx.fragment.app.Fragment;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import inc.trilokia.gfxtool.fragments.home.HomeFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Click listener for an advisor item: applies the item (mode 0) or marks it as skipped.
 */
public final class AdvisorClickListener implements View.OnClickListener {
    public final int mode;

    public final ChatPanel value;

    public final FieldDescriptor action;

    public AdvisorClickListener(@NonNull ChatPanel panel, @NonNull FieldDescriptor action, int mode) {
        this.mode = mode;
        this.value = panel;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
            ChatPanel panel = this.value;
            FieldDescriptor action = this.action;
            AssistantFragment host = panel.host;
            // While the host is busy the tap is dropped, so it cannot start a second session.
            if (host.isBusy)
                break;
            if (action.step != 1) {
                // The busy flag and the disabled send button are set before the session starts.
                // The single action goes in the first list and the second list is empty.
                host.isBusy = true;
                host.sendButton.setEnabled(false);
                host.chatPanel.showLoadingRow();
                ArrayList actions = new ArrayList<>();
                actions.add(action);
                host.startSession(actions, new ArrayList<>());
            } else {
                Fragment parent = host.getParentFragment();
                if (parent instanceof HomeFragment) {
                    ((HomeFragment) parent).handleAction(action);
                    int span = action.span;
                    // Only spans 2 and 6 close the assistant after the home screen handles the
                    // action.
                    if (span == 2 || span == 6)
                        host.dismiss();
                } else {
                    View root = host.requireView();
                    // With no home-screen parent there is nowhere to send the action, so only a
                    // short snackbar appears (-1 is Snackbar.LENGTH_SHORT).
                    Snackbar.make(root, root.getResources().getText(2132017400), -1).show();
                }
            }
            break;
            default:
            ChatPanel skipPanel = this.value;
            FieldDescriptor field = this.action;
            AssistantFragment assistant = skipPanel.host;
            Context context = assistant.requireContext();
            String name = field.name;
            // The "advisor" file is opened in private mode (0), and a missing set is treated as
            // empty.
            Set stored = context.getSharedPreferences("advisor", 0x0).getStringSet("skipped", null);
            if (stored == null)
                stored = Collections.EMPTY_SET;
            // The set is copied before the add, because the instance returned by getStringSet must
            // not be modified. Adding a name that is already present leaves the set unchanged.
            Set skippedNames = new HashSet<>(stored);
            skippedNames.add(name);
            context.getSharedPreferences("advisor", 0x0).edit().putStringSet("skipped", skippedNames).apply();
            assistant.sendQuestion(assistant.getString(2132017336));
        }
    }
}

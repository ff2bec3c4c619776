/*
 * A single TextWatcher class whose type picks both the target and the cast of fragment: 0 filters
 * GameSearchSheet, 1 refreshes LibraryFragment, 2 updates the onboarding name label, 3 saves the
 * user name, and any other type filters the help screen. All work happens in afterTextChanged,
 * after each edit. The object passed in must match the type, or the cast throws
 * ClassCastException.
 */
package gamemode.ui;

import app.badge.AnimationHelper;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.onboarding.NamePage;
import app.support.TitleFormatter;
import app.ui.ItemViews;
import app.ui.LabelHolder;
import app.cyvolio.settings.TaskHolder;

import inc.trilokia.gfxtool.activity.HelpActivity;
import inc.trilokia.cyvolio.gamemode.LibraryFragment;

import java.util.ArrayList;
import java.util.Locale;

// Text watcher shared by several search and name fields; the type selects the target.
public final class SearchTextWatcher implements TextWatcher {
    public final int type;
    public final Object fragment;

    /**
     * The type must match the class of the object passed in.
     */
    public SearchTextWatcher(int i, Object fragment) {
        this.type = i;
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        switch (this.type) {
            case 0:
                GameSearchSheet sheet = (GameSearchSheet) this.fragment;
                sheet.query =
                        editable.toString().trim().toLowerCase(Locale.getDefault());
                sheet.applyFilter();
                break;
            case 1:
                LibraryFragment library = (LibraryFragment) this.fragment;
                library.libraryQuery =
                        editable.toString().trim().toLowerCase(Locale.getDefault());
                library.refreshList();
                break;
            case 2:
                NamePage page = (NamePage) this.fragment;
                page.activity.userName = editable.toString();
                // The label is updated and animated only when the formatted name actually changes,
                // so keystrokes that format to the same text do not animate again.
                String trim = TitleFormatter.format(page.activity.userName);
                if (!TextUtils.equals(page.labelView.getText(), trim)) {
                    page.labelView.setText(trim);
                    AnimationHelper.popIn(page.labelView);
                }
                break;
            case 3:
                TaskHolder taskHolder = (TaskHolder) this.fragment;
                String obj = editable.toString().trim();
                // An empty or whitespace-only name is saved as "User".
                String str = obj.isEmpty() ? "User" : obj;
                // Every change writes through this editor, and apply saves asynchronously without
                // blocking typing.
                SharedPreferences.Editor editor = (SharedPreferences.Editor) taskHolder.secondary;
                editor.putString("USER_NAME", str);
                editor.apply();
                break;
            default:
                {
                    // Help search: show matching items and the sections that contain them
                    HelpActivity activity = (HelpActivity) this.fragment;
                    String term = editable.toString().trim().toLowerCase(Locale.getDefault());
                    ArrayList sections = activity.sections;
                    int sectionCount = sections.size();
                    boolean anyMatch = false;
                    for (int i = 0; i < sectionCount; i++) {
                        LabelHolder section = (LabelHolder) sections.get(i);
                        ArrayList items = section.items;
                        int itemCount = items.size();
                        boolean sectionMatch = false;
                        for (int j = 0; j < itemCount; j++) {
                            ItemViews item = (ItemViews) items.get(j);
                            // An empty term matches every item; otherwise an item matches when its
                            // tag contains the term.
                            boolean match = term.isEmpty() || item.tag.contains(term);
                            item.root.setVisibility(match ? View.VISIBLE : View.GONE);
                            if (match) {
                                sectionMatch = true;
                            }
                            // While searching, matching items are expanded; clearing the search
                            // collapses every item, and hidden non-matching items keep their
                            // expansion state.
                            if (!term.isEmpty() && match) {
                                activity.setExpanded(item, true);
                                continue;
                            }
                            if (term.isEmpty()) {
                                activity.setExpanded(item, false);
                            }
                        }
                        // A section header stays visible only if at least one of its items
                        // matched.
                        section.label.setVisibility(sectionMatch ? View.VISIBLE : View.GONE);
                        anyMatch |= sectionMatch;
                    }
                    // Shown when no section matched, which also happens with an empty term if
                    // there are no sections.
                    activity.findViewById(2131362309).setVisibility(anyMatch ? View.GONE : View.VISIBLE);
                    // Hidden while a search term is entered, and shown again once the field is
                    // cleared.
                    activity.findViewById(2131362311).setVisibility(!term.isEmpty() ? View.GONE : View.VISIBLE);
                    break;
                }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}

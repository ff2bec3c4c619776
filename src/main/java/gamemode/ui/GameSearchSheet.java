package gamemode.ui;

import app.badge.AnimationHelper;

import app.shell.DispatchRunnable;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// --- Game-list search sheet ---
public class GameSearchSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {

    /**
     * One background thread for loading; shut down in H().
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public View emptyView;
    public View loadingView;
    public TextView countText;
    public boolean loaded;

    // Data
    public final ArrayList allGames = new ArrayList<>();

    // Search state
    public String query = "";

    // Adapter + view refs
    public GameListAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558620, container, false);
    }

    @Override
    public final void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        // Bind views
        countText = (TextView) view.findViewById(2131361891);
        emptyView = view.findViewById(2131361892);
        loadingView = view.findViewById(2131361894);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(2131361893);

        // Set up the RecyclerView + its adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new GameListAdapter(this);
        recyclerView.setAdapter(adapter);

        // Set up search listener
        TextView searchInput = (TextView) view.findViewById(2131361895);
        // Every edit updates query and reruns applyFilter.
        searchInput.addTextChangedListener(new SearchTextWatcher(0, this));

        // Load the game list in the background
        Context context = requireContext().getApplicationContext();

        Runnable loadTask = new DispatchRunnable(12,
                this,
                context);

        executor.execute(loadTask);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Open the sheet expanded
        com.google.android.material.bottomsheet.BottomSheetDialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        BottomSheetBehavior behavior = dialog.getBehavior();
        behavior.setState(3);
        behavior.setSkipCollapsed(true);
        return dialog;
    }

    /**
     * Filters the game list based on the current search {@link #query}.
     * The query matches either the app's label or its package name.
     *
     * <p>Called whenever the search text changes. Does nothing while the list is still loading.</p>
     */
    public final void applyFilter() {
        if (getView() == null) return;
        if (loadingView.getVisibility() == View.VISIBLE) return;

        ArrayList filtered = new ArrayList<>();
        for (Object item : allGames) {
            PackageKey app = (PackageKey) item;
            if (query.isEmpty()
                    || app.label.toLowerCase(Locale.getDefault()).contains(query)
                    || app.name.toLowerCase(Locale.ROOT).contains(query)) {
                filtered.add(app);
            }
        }

        // The first list is inserted directly; later ones are diffed on the background executor
        // (the differ drops a diff started for an older query).
        ((androidx.recyclerview.widget.AsyncListDiffer) adapter.data).submitList(filtered);

        int count = filtered.size();
        // The plural resource picks its wording by count.
        countText.setText(getResources().getQuantityString(
                2131886106, count, Integer.valueOf(count)));

        boolean isEmpty = filtered.isEmpty();
        // Animates only when the empty view turns visible, not on every keystroke while the list
        // stays empty.
        if (isEmpty && emptyView.getVisibility() != View.VISIBLE)
            AnimationHelper.popIn(emptyView);

        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }
}

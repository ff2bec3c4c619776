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
public class GameSearchSheet extends C2.n_2 {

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
    public final View G(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558620, container, false);
    }

    @Override
    public final void H() {
        executor.shutdown();
        super.H();
    }

    @Override
    public final void R(View view, Bundle savedInstanceState) {

        // Bind views
        countText = (TextView) view.findViewById(2131361891);
        emptyView = view.findViewById(2131361892);
        loadingView = view.findViewById(2131361894);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(2131361893);

        // Set up the RecyclerView + its adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(W()));
        adapter = new GameListAdapter(this);
        recyclerView.setAdapter(adapter);

        // Set up search listener
        TextView searchInput = (TextView) view.findViewById(2131361895);
        // Every edit updates query and reruns applyFilter.
        searchInput.addTextChangedListener(new SearchTextWatcher(0, this));

        // Load the game list in the background
        Context context = W().getApplicationContext();

        Runnable loadTask = new DispatchRunnable(12,
                this,
                context);

        executor.execute(loadTask);
    }

    @Override
    public final Dialog d0(Bundle savedInstanceState) {
        // Open the sheet expanded
        C2.m_2 dialog = (C2.m_2) super.d0(savedInstanceState);
        BottomSheetBehavior behavior = dialog.i();
        behavior.K(3);
        behavior.J = true;
        return dialog;
    }

    /**
     * Filters the game list based on the current search {@link #query}.
     * The query matches either the app's label or its package name.
     *
     * <p>Called whenever the search text changes. Does nothing while the list is still loading.</p>
     */
    public final void applyFilter() {
        if (Q_3 == null) return;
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
        A0.h_2 differ = (A0.h_2) adapter.data;
        S0.j callback = differ.a;
        // Bumped on every call so a diff started for an older query can be recognised as stale.
        int generation = ++differ.g;
        List previous = differ.e;
        if (filtered != previous) {
            if (previous == null) {
                // First list: stored, exposed read-only and announced as one insertion of all
                // rows.
                differ.e = filtered;
                differ.f = Collections.unmodifiableList(filtered);
                callback.g(0, filtered.size());
                differ.a();
            } else {
                ((Executor) differ.b.k).execute(new A0.f_2(differ, previous, filtered, generation));
            }
        }

        int count = filtered.size();
        // The plural resource picks its wording by count.
        countText.setText(t().getQuantityString(
                2131886106, count, Integer.valueOf(count)));

        boolean isEmpty = filtered.isEmpty();
        // Animates only when the empty view turns visible, not on every keystroke while the list
        // stays empty.
        if (isEmpty && emptyView.getVisibility() != View.VISIBLE)
            AnimationHelper.popIn(emptyView);

        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }
}

// Library internals that were merged into GameSearchSheet.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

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


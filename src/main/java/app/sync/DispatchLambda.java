/*
 * One-argument function whose body is picked by kind, with payload cast to a different type in
 * each branch. Kind 0 handles completion for a StateTransform, kind 1 filters keys against a
 * CacheState, and any other kind turns a CacheEntry into a CacheEntryAction. A payload of the
 * wrong type for its kind throws ClassCastException on the first call.
 */
package app.sync;

import action.CacheEntryAction;
import cache.CacheEntry;
import cache.CacheItem;
import cache.CacheState;
import cachemap.CacheEntryMapper;
import collections.IterableUtils;
import collections.ListUtils;
import functions.FilterCriteria;
import runtime.Checks;
import runtime.LambdaBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class DispatchLambda extends LambdaBase implements FilterCriteria {

    public final int kind;
    public final Object payload;

    public DispatchLambda(int kind, Object payload) {
        super(1);
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object input) {
        Object state = payload;
        switch (kind) {
            case 0: {
                // A null error means normal completion and leaves the state flow unchanged; only a
                // failure is published, as a FinalFailure.
                Throwable error = (Throwable) input;
                if (error != null) {
                    ((StateTransform) state).stateFlow.setValue(new FinalFailure(error));
                }

                Object lock = StateTransform.ACTIVE_FILES_LOCK;
                StateTransform store = (StateTransform) state;
                // The path is removed whether or not an error occurred, and under
                // ACTIVE_FILES_LOCK so the removal does not race other code that touches
                // ACTIVE_FILES while holding the same lock.
                synchronized (lock) {
                    final String path = store.getFile().getAbsolutePath();
                    StateTransform.ACTIVE_FILES.remove(path);
                }
                return o5.i_2.a;
            }

            case 1: {
                String key = (String) input;
                Checks.checkNotNullParameter(key, "key");
                CacheState wallpaper = (CacheState) state;

                // Builds every reserved key in order: the state's own keys, then each item's keys
                // from itemMap's values, then extraKeys. Duplicates do no harm because only
                // contains is used on the result.
                ArrayList keys = wallpaper.keys;
                Iterable allItems = ((Map) ((o5.b_2) wallpaper.itemMap).getValue()).values();
                ArrayList combined = new ArrayList();
                for (Iterator iterator = allItems.iterator(); iterator.hasNext(); ) {
                    CacheItem item = (CacheItem) iterator.next();
                    IterableUtils.addAllTo(item.keys, combined);
                }

                List merged = ListUtils.plus(keys, combined);
                List xposedKeys = (List) ((o5.b_2) wallpaper.extraKeys).getValue();
                List finalKeys = ListUtils.plus(merged, xposedKeys);

                // True means the key is not reserved. For example, with keys [a], one item holding
                // [b] and extra keys [c], the key d returns true and b returns false.
                return !finalKeys.contains(key);
            }

            default: {
                CacheEntry entry = (CacheEntry) input;
                Checks.checkNotNullParameter(entry, "entry");
                CacheEntryMapper notifier = (CacheEntryMapper) state;
                // Only builds the action, tagged 1, from the mapper and the entry; nothing runs
                // here.
                return new CacheEntryAction(1, notifier, entry);
            }
        }
    }
}

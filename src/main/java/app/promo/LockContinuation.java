/*
 * Holds resumption state for AppPromoRepository.loadFeed, with slots for a Mutex, a key, a timeout
 * and an index. On resume it stores the value, sets label's top bit and calls loadFeed again with
 * itself.
 */
package app.promo;

import kotlinx.coroutines.sync.Mutex;
import app.coroutines.ContinuationBase;

// Suspension state of AppPromoRepository.loadFeed.

public final class LockContinuation extends ContinuationBase { public int label; public Object result;
    public final AppPromoRepository owner; public Mutex mutex; public String key; public long timeout; public int index;
    public LockContinuation(AppPromoRepository owner, ContinuationBase c) { super(c); this.owner = owner; }
    @Override public final Object invokeSuspend(Object r) { result = r; label |= 0x80000000; return owner.loadFeed(this); }
}

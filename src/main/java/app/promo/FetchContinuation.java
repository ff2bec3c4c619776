/*
 * Holds resumption state for AppPromoRepository.getUninstalledApps. On resume it stores the
 * delivered value, sets label's top bit and calls that method again with itself.
 */
package app.promo;

import app.coroutines.ContinuationBase;

// Suspension state of AppPromoRepository.getUninstalledApps.

public final class FetchContinuation extends ContinuationBase { public Object result; public int label;
    public final AppPromoRepository owner;
    public FetchContinuation(AppPromoRepository owner, ContinuationBase c) { super(c); this.owner = owner; }
    @Override public final Object invokeSuspend(Object r) { result = r; label |= 0x80000000; return owner.getUninstalledApps(this); }
}

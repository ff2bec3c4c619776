/*
 * Holds resumption state for AppPromoRepository.getTitleText, with a slot for another repository.
 * On resume it stores the value, sets label's top bit and calls that method again with itself.
 */
package app.promo;

import app.coroutines.ContinuationBase;

// Suspension state of AppPromoRepository.getTitleText.

public final class ScopeContinuation extends ContinuationBase { public int label; public Object result;
    public final AppPromoRepository owner; public AppPromoRepository next;
    public ScopeContinuation(AppPromoRepository owner, ContinuationBase c) { super(c); this.owner = owner; }
    @Override public final Object invokeSuspend(Object r) { result = r; label |= 0x80000000; return owner.getTitleText(this); }
}

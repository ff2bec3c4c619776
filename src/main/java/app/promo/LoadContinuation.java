/*
 * Holds resumption state for AppPromoRepository.getTitle, with slots for a RenderCache and a name.
 * On resume it stores the delivered value, sets label's top bit and calls getTitle again with
 * itself.
 */
package app.promo;

import app.rendering.RenderCache;
import app.coroutines.ContinuationBase;

// Suspension state of AppPromoRepository.getTitle.

public final class LoadContinuation extends ContinuationBase { public int label; public Object result;
    public final AppPromoRepository owner; public RenderCache flow; public String name;
    public LoadContinuation(AppPromoRepository owner, ContinuationBase c) { super(c); this.owner = owner; }
    @Override public final Object invokeSuspend(Object r) { result = r; label |= 0x80000000; return owner.getTitle(this); }
}

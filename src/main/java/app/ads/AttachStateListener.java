package app.ads;

import views.ViewUtils;

import android.view.View;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import java.util.WeakHashMap;

import accessibility.TouchExplorationAdapter;

import popup.AttributeSetParser;

import widgets.AccessibleView;

/** Attach-state listener whose behaviour depends on the kind of target it was created for. */
public final class AttachStateListener implements View.OnAttachStateChangeListener {

  /** Selects which kind of target this listener handles. */
  public final int type;
  public final Object target;

  /**
   * type decides how target is cast: 0 LifecycleHook, 1 View, 2 AccessibleView, 3 RecyclerStyler,
   * others AttributeSetParser. A mismatched pair throws ClassCastException.
   */
  public AttachStateListener(int type, Object target) {
    this.type = type;
    this.target = target;
  }

  @Override public void onViewAttachedToWindow(View v) {
    switch (type) {
      case 0:
        ((adcore.LifecycleHook) target).attach();
        return;
      case 1: {
        View view = (View) target;
        // The listener removes itself, so insets are requested only on the first attach.
        view.removeOnAttachStateChangeListener(this);
        // Forces the view helper class to initialize.
        WeakHashMap viewMap = ViewUtils.viewMap;
        view.requestApplyInsets();
        return;
      }
      case 2: {
        AccessibleView view = (AccessibleView) target;
        AccessibilityManager manager = view.accessibilityManager;
        if (view.stateListener != null && manager != null) {
          // Forces the view helper class to initialize.
          WeakHashMap viewMap = ViewUtils.viewMap;
          // target is checked itself, since it need not be the view that fired this event.
          if (view.isAttachedToWindow()) {
            manager.addTouchExplorationStateChangeListener(
                new TouchExplorationAdapter(view.stateListener));
          }
        }
        return;
      }
      // Types 3 and above do nothing on attach.
      default:
        return;
    }
  }

  @Override public void onViewDetachedFromWindow(View v) {
    switch (type) {
      case 0:
        ((adcore.LifecycleHook) target).detach();
        return;
      // Type 1 has nothing to undo, because it already removed itself on attach.
      case 1:
        break;
      case 2: {
        AccessibleView view = (AccessibleView) target;
        // A new adapter wrapping the same stateListener is passed for removal.
        if (view.stateListener != null && view.accessibilityManager != null) {
          view.accessibilityManager.removeTouchExplorationStateChangeListener(
              new TouchExplorationAdapter(view.stateListener));
        }
        break;
      }
      case 3: {
        popup.RecyclerStyler popWindow = (popup.RecyclerStyler) target;
        ViewTreeObserver treeObserver = popWindow.treeObserver;
        if (treeObserver != null) {
          // A dead observer cannot be used, so the view's current observer is stored and used
          // instead.
          if (!treeObserver.isAlive()) {
            popWindow.treeObserver = v.getViewTreeObserver();
          }
          popWindow.treeObserver.removeGlobalOnLayoutListener(popWindow.globalLayoutListener);
        }
        // One-shot: after the first detach this listener stops receiving attach events.
        v.removeOnAttachStateChangeListener(this);
        return;
      }
      default: {
        AttributeSetParser state = (AttributeSetParser) target;
        ViewTreeObserver observer = state.treeObserver;
        if (observer != null) {
          if (!observer.isAlive()) {
            // The live observer replaces the dead one, so later users of state.treeObserver also
            // get a live one.
            state.treeObserver = v.getViewTreeObserver();
          }
          state.treeObserver.removeGlobalOnLayoutListener(state.globalLayoutListener);
        }
        v.removeOnAttachStateChangeListener(this);
        return;
      }
    }
  }
}

// Library internals that were merged into AttachStateListener.java (R8 class merging). Nothing in the
// program constructs or calls them and they have no public API, so they are moved aside here,
// verbatim, and left out of the build (see README, "Left out").

import views.ViewUtils;

import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityManager;

import accessibility.TouchExplorationAdapter;

import popup.AttributeSetParser;

        // Forces the view helper class to initialize.
        WeakHashMap viewMap = ViewUtils.viewMap;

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

        AccessibleView view = (AccessibleView) target;
        // A new adapter wrapping the same stateListener is passed for removal.
        if (view.stateListener != null && view.accessibilityManager != null) {
          view.accessibilityManager.removeTouchExplorationStateChangeListener(
              new TouchExplorationAdapter(view.stateListener));
        }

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


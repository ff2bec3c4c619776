// Library internals merged into MyApplication; nothing in the program calls them; left out of the build.
package inc.trilokia.gfxtool.utils;

import app.tweak.TweakEngine;

import split.BaseSetupActivity;
import split.EventStateListener;
import split.OverlayHolder;

import containers.ParticleLayout;

import kotlin.collections.CollectionsKt;

import java.util.Set;

/** androidx.window ExtensionEmbeddingBackend.setRules, inlined into MyApplication.setupSplit; the program now calls RuleController.setRules. */
final class MyApplicationLibraryRoles {

  // Moved from the end of MyApplication.setupSplit.
  static void setRules(BaseSetupActivity baseSetupActivity, Set rules) {
    TweakEngine splitController = baseSetupActivity.engine;
    // The lock is taken again inside this block, so it must be reentrant or this would deadlock.
    BaseSetupActivity.lock.lock();
    try {
      splitController.setRules(rules);
      OverlayHolder splitLayoutInfo = baseSetupActivity.listener;
      // Listeners are refreshed only when one is set. The rules are applied either way.
      if (splitLayoutInfo != null) {
        Set splitInfoSet;
        BaseSetupActivity.lock.lock();
        try {
          splitInfoSet = CollectionsKt.toSet((ParticleLayout) splitController.primary);
        } finally {
          BaseSetupActivity.lock.unlock();
        }
        ((EventStateListener) splitLayoutInfo).update(splitInfoSet);
      }
    } finally {
      BaseSetupActivity.lock.unlock();
    }
  }
}

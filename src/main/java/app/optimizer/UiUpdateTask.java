/*
 * Either carries results back to a screen or performs the tuner's apply step. Kind 0 shows the
 * benchmark text on the contribute screen, and kind 1 loads a session into the tag screen's
 * labels. Any other kind applies a tweak to a package through TweakEngine and posts a
 * ChipUpdateTask with the result and the reloaded state. BackgroundTask posts kinds 0 and 1 to the
 * main handler, while the tuner kind is queued on the tuner's worker.
 */
package app.optimizer;

import app.badge.BaseActivity;
import app.drarenor.SessionRecord;
import app.games.GameSetting;
import app.tasks.TaggedValue;
import app.tweak.TweakEngine;
import app.tweak.TweakSpec;

import android.view.View;
import android.widget.TextView;

import inc.trilokia.gfxtool.core.tweak.BaseTweak;
import inc.trilokia.cyvolio.ext.optimizer.ContributeActivity;
import inc.trilokia.cyvolio.ext.optimizer.R;
import inc.trilokia.cyvolio.ext.optimizer.TagActivity;
import inc.trilokia.cyvolio.ext.optimizer.TunerActivity;

import java.util.Iterator;

public final class UiUpdateTask implements Runnable {

  public final int kind;
  public final BaseActivity host;
  public final Object payload;
  public final Object extra;

  public UiUpdateTask(BaseActivity host, Object payload, Object extra, int kind) {
    this.kind = kind;
    this.host = host;
    this.payload = payload;
    this.extra = extra;
  }

  @Override
  public final void run() {
    int k = this.kind;
    Object p = this.payload;
    Object e = this.extra;
    BaseActivity h = this.host;
    switch (k) {
      case 0: {
        ContributeActivity cta = (ContributeActivity) h;
        TextView textView = (TextView) p;
        String benchmark = (String) e;
        int id = ContributeActivity.DEFAULT_FLAG;
        // Skips touching views when the screen was destroyed while the background work ran.
        if (!cta.isDestroyed()) {
          // A null benchmark falls back to the contribute_blank string, and the send control is
          // shown either way.
          textView.setText(benchmark != null ? benchmark : cta.getString(R.string.contribute_blank));
          cta.findViewById(R.id.contribute_send).setVisibility(View.VISIBLE);
        }
        break;
      }
      case 1: {
        TagActivity ta = (TagActivity) h;
        SessionRecord rec = (SessionRecord) p;
        TaggedValue db = (TaggedValue) e;
        int id = TagActivity.DEFAULT_FLAG;
        if (!ta.isDestroyed()) {
          // A missing session, a non-game session, or one without a package closes the screen, the
          // same outcome as an invalid tag.
          if (rec == null || !rec.isGame() || rec.packageName == null) {
            ta.finish();
          } else {
            ta.selectedTag = rec;
            ta.tweakInfo = db.findGameByPackage(rec.packageName);
            Iterator it = ta.tweakInfo.settings.iterator();
            while (it.hasNext()) {
              GameSetting setting = (GameSetting) it.next();
              String cur = rec.settings.get(setting.key);
              // Only stored values that are still among the setting's choices become labels; any
              // other value leaves that key unlabeled.
              if (cur != null && setting.choices.contains(cur)) {
                ta.labels.put(setting.key, cur);
              }
            }
            ta.refreshViews();
          }
        }
        break;
      }
      default: {
        TunerActivity tuner = (TunerActivity) h;
        String pkg = (String) e;
        BaseTweak tweak = (BaseTweak) p;
        String[] names = TunerActivity.TUNER_KEYS;
        TweakSpec spec = TweakEngine.getInstance(tuner).applyTweak(pkg, tweak, null);
        TunerState state = TunerState.loadState(tuner, pkg);
        // The result is handed to the main handler, since this kind runs on the worker.
        tuner.mainHandler.post(new ChipUpdateTask(tuner, spec, pkg, state));
        break;
      }
    }
  }

  /**
   * Shortcut constructor for tuner work: payload gets the tweak and extra gets the package, the
   * reverse of this constructor's argument order.
   */
  public UiUpdateTask(TunerActivity tuner, String pkg, BaseTweak tweak) {
    super();
    this.kind = 2;
    this.host = tuner;
    this.extra = pkg;
    this.payload = tweak;
  }
}

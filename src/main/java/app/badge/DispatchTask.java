/*
 * Runnable that stores a target, an int code and a payload under a numeric kind, and runs one job
 * when executed. It can open a permission or app-details screen, pulse an onboarding reward,
 * render and then show a rig card preview, or deliver activity-result values. Its last branch
 * pairs with wireless ADB on the loopback address and then verifies the pairing. Kind 3 chains
 * into kind 4 by posting a new task to the rig's main handler. The pairing branch reports every
 * outcome by posting a PairingServiceTask to the service's main handler.
 */
package app.badge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultRegistry;
import androidx.activity.result.contract.ActivityResultContract;

import app.onboarding.SummaryPage;
import app.render.text.CardData;
import app.render.text.RigCardRenderer;
import app.cyvolio.settings.PanelPrefs;

import adb.core.BackendType;
import adb.core.PrivilegeManager;
import adb.core.ShellException;
import adb.shell.AdbKeyManager;
import adb.shell.PairingServiceTask;
import adb.shell.WirelessAdbShell;

import inc.trilokia.cyvolio.core.shell.adb.AdbPairingService;
import inc.trilokia.gfxtool.rig.RigCardActivity;

import io.github.beltetia.adb.AdbStream;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.EnumSet;

import shell.ShellResult;
import parse.AdbKeyStore;

/**
 * Each kind reads target, code and payload as different types, so a caller must pair a kind with
 * matching objects or run() throws ClassCastException. Any kind above 6 runs the pairing branch.
 */
public final class DispatchTask implements Runnable {

    /**
     * Selects the branch in run(). Negative values also fall to the pairing branch.
     */
    public final int kind;

    public final int code;
    public final Object target;
    public final Object payload;

    /**
     * Both constructors store the same four fields and differ only in whether code or payload is
     * passed second.
     */
    public DispatchTask(Object target, int code, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.payload = payload;
    }

    public DispatchTask(Object target, Object payload, int code, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.code = code;
    }

    @Override
  public final void run() {
      switch (this.kind) {
          case 0:
              Runnable go = (Runnable) target;
              Context ctx = (Context) payload;
              // The optional runnable runs first, then the settings page for the permission kind
              // held in code is opened.
              int kind = code;

              if (go != null) {
                  go.run();
              }
              Intent settingsPage = UiStyles.permissionSettingsIntent(ctx, kind);
              UiStyles.startActivitySafely(ctx, settingsPage);
              break;

          case 1:
              Activity host = (Activity) target;
              Intent intent = (Intent) payload;
              int rc = code;

              try {
                  host.startActivityForResult(intent, rc);
              } catch (RuntimeException notHandled) {
                  // No activity takes the intent: open this app's details page instead.
                  UiStyles.startActivitySafely(host, UiStyles.appDetailsIntent(host));
              }
              break;

          case 2:
              SummaryPage page = (SummaryPage) this.target;
              int step = this.code;
              View reward = (View) this.payload;
              // Pulses only from step 2 on, and only when the page animates, passing one less than
              // the step. For example, step 3 passes 2.
              if (step > 1 && page.animated) {
                  page.pulse(reward, 260L, step - 1);
              }
              break;

          case 3:
              RigCardActivity rig = (RigCardActivity) target;
              EnumSet fields = (EnumSet) payload;
              int request = code;
              CardData data = rig.holder;
              // Without card data nothing is rendered and nothing is posted.
              if (data != null) {
                  AbstractCollection collection = data.toggled;
                  // The toggled set is replaced, not merged, with the requested fields before
                  // rendering.
                  collection.clear();
                  collection.addAll(fields);
                  Bitmap rendered = RigCardRenderer.renderCard(data);
                  // The bitmap returns as kind 4 with the same request id, so the receiving branch
                  // can tell whether it is still current.
                  rig.mainHandler.post(new DispatchTask(rig, request, rendered, 4));
              }
              break;

          case 4:
              RigCardActivity card = (RigCardActivity) target;
              int id = code;
              Bitmap bitmap = (Bitmap) payload;

              // Stale results are dropped. For example, a bitmap for request 5 that arrives after
              // requestId became 6 is never shown.
              if (card.destroyed || id != card.requestId) return;
              card.previewImage.setImageBitmap(bitmap);
              card.emptyState.setVisibility(View.GONE);
              break;

          case 5:
              ActivityResultRegistry registry = (ActivityResultRegistry) target;
              int requestCode = code;
              // A non-null result value must be Serializable, or this cast throws.
              Serializable value = (Serializable) ((ActivityResultContract.SynchronousResult) payload).getValue();

              registry.dispatchResult(requestCode, value);
              break;

          case 6:
              ActivityResultRegistry self = (ActivityResultRegistry) target;
              int reqCode = code;
              IntentSender.SendIntentException exception = (IntentSender.SendIntentException) payload;

              // The send failure is delivered as a cancelled result whose intent carries the
              // exception under the intent-sender extra.
              Intent result = new Intent().setAction(
                      "androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                      .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception);
              self.dispatchResult(reqCode, Activity.RESULT_CANCELED, result);
              break;

          default:
              AdbPairingService pairingService = (AdbPairingService) target;
              int pairingPort = code;
              String pairingCode = (String) payload;

              // Status codes posted: 0 when the pairing library cannot load, 1 when pairing
              // throws, 2 when verification fails, and 3 after success.
              Handler mainHandler = pairingService.mainHandler;
              WirelessAdbShell shell = (WirelessAdbShell)
                      PrivilegeManager.getInstance(pairingService).backendFor(BackendType.WIRELESS_ADB);

              try {
                  AdbKeyManager.getInstance(pairingService).pair("127.0.0.1", pairingPort, pairingCode);
              } catch (LinkageError e) {
                  Log.w("AdbPairing", "Pairing library missing", e);
                  mainHandler.post(new PairingServiceTask(pairingService, 0));
                  return;
              } catch (Exception e) {
                  mainHandler.post(new PairingServiceTask(pairingService, 1));
                  return;
              }

              // Confirm the pairing by running "id -u" over a new session;
              // only the shell or root uid counts as paired.
              PanelPrefs prefs = shell.settings;
              boolean paired = false;
              try {
                  AdbStream probe = WirelessAdbShell.openShellStream(shell.getConnectionManager(), "id -u", false);
                  boolean confirmed;
                  try {
                      ShellResult parsed = AdbKeyStore.parseShellResult(WirelessAdbShell.readAll(probe.openInputStream()));
                      String output = parsed.output.trim();
                      // For example, output "2000\n" trims to "2000" and confirms, while "10123"
                      // does not.
                      confirmed = parsed.isSuccess()
                              && (output.equals("2000") || output.equals("0"));
                      // The result is saved either way, so a failed probe also clears an earlier
                      // paired flag.
                      prefs.prefs.edit().putBoolean("adb_paired", confirmed).apply();
                  } catch (Throwable e) {
                      // The stream is closed before rethrowing, and a close failure is attached as
                      // suppressed so the original error is kept.
                      if (probe != null) {
                          try {
                              probe.close();
                          } catch (Throwable closeError) {
                              e.addSuppressed(closeError);
                          }
                      }
                      throw e;
                  }
                  probe.close();
                  paired = confirmed;
              } catch (InterruptedException e) {
                  // Restores the thread's interrupt status, and the paired flag is stored as
                  // false.
                  Thread.currentThread().interrupt();
                  prefs.prefs.edit().putBoolean("adb_paired", false).apply();
              } catch (Exception e) {
                  Log.w("AdbShell", "Pairing could not be verified", e);
                  prefs.prefs.edit().putBoolean("adb_paired", false).apply();
              }

        // An unconfirmed pairing stops here, before any grant is attempted.
        if (!paired) {
            mainHandler.post(new PairingServiceTask(pairingService, 2));
            return;
        }

        // A failed grant is only logged, and status 3 is still posted.
        try {
            shell.exec("pm grant " + shell.appContext.getPackageName()
                    + " " + android.Manifest.permission.WRITE_SECURE_SETTINGS);
        } catch (ShellException grantFailure) {
            Log.w("AdbShell", "Could not grant WRITE_SECURE_SETTINGS", grantFailure);
        }
        mainHandler.post(new PairingServiceTask(pairingService, 3));
          break;
      }
  }
}

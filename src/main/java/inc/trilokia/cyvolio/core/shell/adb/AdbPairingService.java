/*
 * Runs a foreground service that watches mDNS for the adb-tls-pairing service and collects a
 * pairing code through a notification reply. onStartCommand dispatches on the intent action: stop
 * ends the service, a code action hands the port and trimmed code to a single-thread executor, and
 * any other start launches or refreshes discovery. buildStateNotification reads the volatile
 * pairingPort to decide whether to offer the code input.
 */
package inc.trilokia.cyvolio.core.shell.adb;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.graphics.drawable.IconCompat;


import io.github.beltetia.adb.android.AdbMdns;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.notify.NotificationStyle;

import adb.shell.AdbStatus;
import adb.shell.PortChangedListener;

import app.badge.DispatchTask;

public class AdbPairingService extends Service {

	/**
	 * Doubles as the port threshold, so ports at or below 0 count as unknown, and as the request
	 * code of the launch PendingIntent.
	 */
	public static final int STATE_NONE = 0;

	private static final String ACTION_CODE = "inc.trilokia.cyvolio.core.adb.CODE";
	private static final String ACTION_STOP = "inc.trilokia.cyvolio.core.adb.STOP";

	public final ExecutorService executor = Executors.newSingleThreadExecutor();
	public final Handler mainHandler = new Handler(Looper.getMainLooper());
	public AdbMdns adbMdns;
	/**
	 * Starts at -1, meaning no port yet; volatile so reads from other threads see the latest
	 * value.
	 */
	public volatile int pairingPort = -1;
	/**
	 * Set on the first plain start so later plain starts only refresh the notification.
	 */
	public boolean mdnsStarted;

	@Override
	public final IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public final void onCreate() {
		super.onCreate();
		NotificationStyle.create(this, "adb_pairing",
				2132017229,
				2132017230,
				NotificationManager.IMPORTANCE_HIGH,
				"setup",
				true);
	}

	@Override
	public final void onDestroy() {
		if (adbMdns != null) {
			adbMdns.stop();
		}
		// shutdown lets an already queued pairing task finish but rejects new ones.
		executor.shutdown();
		if (AdbStatus.level != 5)
			AdbStatus.log(1, null);
		super.onDestroy();
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent falls through to the plain-start path.
		String action = intent == null ? null : intent.getAction();
		if (ACTION_STOP.equals(action)) {
			AdbStatus.log(1, null);
			stopSelf();
			return START_NOT_STICKY;
		}

		if (ACTION_CODE.equals(action)) {
			Bundle results = RemoteInput.getResultsFromIntent(intent);
			CharSequence resultVal = results == null ? null : results.getCharSequence("pairing_code");
			// The state-3 notification is posted before the code is checked, so it replaces the
			// reply prompt even when no code arrived.
			startForegroundCompat(buildStateNotification(3));
			if (resultVal == null) {
				return START_NOT_STICKY;
			}
			String pairingCode = resultVal.toString().trim();
			int port = pairingPort;
			// Without a known port the code cannot be used, so an error is logged and the state-5
			// notification replaces the current one under id 2101.
			if (port <= STATE_NONE) {
				AdbStatus.log(6, getString(2132017232));
				Notification notification = buildStateNotification(5);
				getSystemService(NotificationManager.class).notify(2101, notification);
				return START_NOT_STICKY;
			}
			AdbStatus.log(4, null);
			// Pairing runs off the main thread, and the single worker runs attempts one after
			// another.
			executor.execute(new DispatchTask(this, port, pairingCode, 8));
			return START_NOT_STICKY;
		}

		// First plain start: go foreground with state 1, then start discovery with a listener
		// bound to this service.
		if (!mdnsStarted) {
			mdnsStarted = true;
			startForegroundCompat(buildStateNotification(1));
			AdbStatus.log(2, null);
			adbMdns = new AdbMdns(this, "adb-tls-pairing", new PortChangedListener(this));
			adbMdns.start();
			return START_NOT_STICKY;
		}
		// Later starts pick state 2 when discovery exists and a port is known, e.g. pairingPort
		// 37000 gives 2, while -1 gives 1.
		startForegroundCompat(buildStateNotification(adbMdns != null && pairingPort > STATE_NONE ? 2 : 1));
		if (adbMdns == null) {
			AdbStatus.log(2, null);
			adbMdns = new AdbMdns(this, "adb-tls-pairing", new PortChangedListener(this));
			adbMdns.start();
		}
		return START_NOT_STICKY;
	}

	public final void startForegroundCompat(Notification notification) {
		// Android 14 and newer require a foreground service type, so special use is declared
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			startForeground(2101, notification, android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
		} else {
			startForeground(2101, notification);
		}
	}

	/**
	 * Maps states 1 to 5 to title, body and subtext resources; any other state throws a
	 * NullPointerException via throw null.
	 */
	public final Notification buildStateNotification(int state) {
		int titleRes;
		int textRes;
		int statusRes;
		switch (state) {
			case 1:
				titleRes = 2132017240;
				textRes = 2132017241;
				statusRes = 2132017247;
				break;
			case 2:
				titleRes = 2132017242;
				textRes = 2132017243;
				statusRes = 2132017248;
				break;
			case 3:
				titleRes = 2132017250;
				textRes = 0;
				statusRes = 2132017248;
				break;
			case 4:
				titleRes = 2132017244;
				textRes = 2132017245;
				statusRes = 2132017248;
				break;
			case 5:
				titleRes = 2132017236;
				textRes = 2132017237;
				statusRes = 2132017247;
				break;
			default:
				throw null;
		}
		NotificationCompat.Builder builder = createNotificationBuilder(titleRes, textRes, statusRes);
		if (state == 3) {
			builder.setLocalOnly(true);
		}
		// The code reply action appears only in states 2 and 4, and only once a port is known.
		if (pairingPort > STATE_NONE && (state == 2 || state == 4)) {
			// Reply action that lets the user type the pairing code into the notification
			RemoteInput codeInput = new RemoteInput.Builder("pairing_code").setLabel(getString(2132017231)).build();
			// FLAG_MUTABLE lets the system add the typed RemoteInput result to the intent; request
			// codes 1 and 2 keep the reply and cancel intents distinct.
			PendingIntent replyIntent = PendingIntent.getService(this,
					1,
					new Intent(this, AdbPairingService.class).setAction(ACTION_CODE),
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
			IconCompat icon = IconCompat.createWithResource(this, 2131230982);
			ArrayList<RemoteInput> remoteInputs = new ArrayList<>();
			remoteInputs.add(codeInput);
			RemoteInput[] inputs = remoteInputs.isEmpty() ? null : remoteInputs.toArray(new RemoteInput[remoteInputs.size()]);
			NotificationCompat.Action.Builder action = new NotificationCompat.Action.Builder(icon, getString(2132017234), replyIntent);
			for (RemoteInput input : inputs) action.addRemoteInput(input);
			builder.addAction(action.build());
		}
		// Every state gets a cancel action that sends ACTION_STOP back to this service.
		builder.addAction(0, getString(android.R.string.cancel), PendingIntent.getService(this,
						2,
						new Intent(this, AdbPairingService.class).setAction(ACTION_STOP),
						PendingIntent.FLAG_IMMUTABLE));
		return builder.build();
	}

	public final NotificationCompat.Builder createNotificationBuilder(int titleRes, int textRes, int statusRes) {
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "adb_pairing");
		NotificationStyle.apply(this, builder);
		builder.setContentTitle(getString(titleRes));
		builder.setOnlyAlertOnce(false);
		builder.setOngoing(true);
		// A text resource of 0, as in state 3, leaves the notification with only a title and
		// subtext.
		if (textRes != 0) {
			builder.setContentText(getString(textRes));
			NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
			style.bigText(getString(textRes));
			builder.setStyle(style);
		}
		if (statusRes != 0) builder.setSubText(getString(statusRes));
		if (intent != null)
			builder.setContentIntent(PendingIntent.getActivity(this, STATE_NONE, intent, PendingIntent.FLAG_IMMUTABLE));
		return builder;
	}

}

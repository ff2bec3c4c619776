/*
 * Runs one of three jobs against a shared SessionRecorder, chosen by mode. Mode 0 seeds baselines
 * from earlier session reports and the battery charge counter. Mode 1 takes a device snapshot and
 * passes it to throttle tracking. Any other value measures network latency and appends it to the
 * recorder's sample buffer. Results go straight into recorder fields, and list and buffer appends
 * happen inside synchronized (recorder), so readers of those must lock the same object. Failures
 * in report reading and in mode 1 are logged instead of thrown out of run.
 */
package app.session;

import overlay.SampleBuffer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.util.Log;

import app.drarenor.SystemInfo;
import app.net.PingTarget;
import app.sensei.ActMemory;
import app.util.AndroidUtils;
import app.util2.AppUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

public final class SamplerTask implements Runnable {

    public final int mode;

    public final SessionRecorder recorder;

    public SamplerTask(SessionRecorder recorder, int mode) {
        this.mode = mode;
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        switch (mode) {
            // Init: read baseline stats from older session reports
            case 0: {
                SessionRecorder recorder = this.recorder;
                Context context = recorder.app;
                try {
                    // Up to 8 recent reports for this package are loaded, and the same list feeds
                    // both medians below.
                    ArrayList reports = new ActMemory(context, 1)
                            .recentReports(8, Integer.MAX_VALUE, recorder.pkg);
                    ArrayList dropRates = new ArrayList();
                    for (Object o : reports) {
                        SessionReport report = (SessionReport) o;
                        if (dropRates.size() >= 8) break;
                        float minutes = report.durationMs / 60000.0F;
                        int drops = report.batteryDrop();
                        // Computes a drop rate per hour: a 30-minute report with 3 drops gives
                        // 3/30·60 = 6. Reports under 10 minutes or with fewer than 2 drops are
                        // skipped, at most 8 rates are kept, and with no qualifying report
                        // lastScore becomes NaN.
                        if (minutes >= 10.0F && drops >= 2) {
                            dropRates.add(Float.valueOf(drops / minutes * 60.0F));
                        }
                    }
                    recorder.lastScore = dropRates.isEmpty()
                            ? Float.NaN : AppUtils.median(dropRates);
                    ArrayList durations = new ArrayList();
                    // The second pass takes the median length in minutes of up to 8 sessions
                    // lasting at least 3 minutes, or NaN if there are none.
                    for (Object o : reports) {
                        SessionReport report = (SessionReport) o;
                        if (durations.size() >= 8) break;
                        float minutes = report.durationMs / 60000.0F;
                        if (minutes >= 3.0F) {
                            durations.add(Float.valueOf(minutes));
                        }
                    }
                    recorder.previousTemp = !durations.isEmpty()
                            ? AppUtils.median(durations) : Float.NaN;
                } catch (RuntimeException e) {
                    // Whatever was not yet assigned keeps its earlier value, and the battery
                    // estimate below still runs.
                    Log.w("SessionRecorder", "Earlier reports not readable", e);
                }
                // Estimate full battery capacity from the charge counter and the level
                BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                int level = SystemInfo.getBatteryLevel(context);
                // The check level > 0 avoids dividing by zero.
                if (batteryManager != null && level > 0) {
                    long chargeCounter = batteryManager.getLongProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
                    // Zero, negative and Long extreme values count as unavailable. The counter is
                    // in microampere-hours, so 2,000,000 at 50% gives 2,000,000/1000/0.5 = 4000 as
                    // the full capacity.
                    if (chargeCounter > 0L && chargeCounter != Long.MIN_VALUE && chargeCounter != Long.MAX_VALUE) {
                        recorder.baseline = Math.round(chargeCounter / 1000.0F / (level / 100.0F));
                    }
                }
                break;
            }
            // Take a device sample and record it
            case 1: {
                SessionRecorder recorder = this.recorder;
                try {
                    // Only the append is locked, while collecting the snapshot runs without the
                    // lock.
                    FrameSample sample = recorder.collectDeviceSnapshot();
                    synchronized (recorder) { recorder.snapshots.add(sample); }
                    recorder.updateThrottleState(sample);
                    // The flag is cleared before sampling, so one detected stutter leads to one
                    // process sample.
                    if (recorder.stutterDetected) {
                        recorder.stutterDetected = false;
                        recorder.sampleTopProcesses();
                    }
                } catch (Throwable t) {
                    // Catching Throwable means errors are logged as well, instead of leaving run.
                    Log.w("SessionRecorder", "Sample failed", t);
                }
                break;
            }
            // Measure network latency and record it
            default: {
                SessionRecorder recorder = this.recorder;
                ConnectivityManager connectivity = (ConnectivityManager) recorder.app.getSystemService(Context.CONNECTIVITY_SERVICE);
                float latency;
                // Latency codes: -2 means no active network, -1 means the measurement failed, and
                // anything else is the measured value.
                if (connectivity != null && connectivity.getActiveNetwork() != null) {
                    PingTarget target = recorder.pingTarget;
                    latency = -1.0F;
                    if (target != null) {
                        String host = target.host;
                        int port = target.port;
                        float measured = -1.0F;
                        try {
                            // A host that cannot be resolved leaves measured at -1.
                            measured = AndroidUtils.pingMillis(port, 1000, InetAddress.getByName(host));
                        } catch (UnknownHostException e) {
                        }
                        if (!(measured < 0.0F)) {
                            latency = measured;
                        }
                    } else {
                        // Without a configured target, SystemInfo.pingLatency is used instead, and
                        // its negative results leave latency at -1.
                        int ping = SystemInfo.pingLatency(recorder.app);
                        if (ping >= 0) {
                            latency = ping;
                        }
                    }
                } else {
                    // No active network
                    latency = -2.0F;
                }
                // Latency is written to lastFrameRate without a lock, then appended to fpsSamples
                // under the lock.
                recorder.lastFrameRate = latency;
                synchronized (recorder) {
                    SampleBuffer history = recorder.fpsSamples;
                    int size = history.size;
                    float[] values = history.samples;
                    // A full buffer doubles its array before the append, so a size of 16 with 16
                    // slots grows to 32 slots.
                    if (size == values.length) {
                        history.samples = Arrays.copyOf(values, size * 2);
                    }
                    history.samples[history.size++] = latency;
                }
                break;
            }
        }
    }
}

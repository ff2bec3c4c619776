/*
 * Records one game session from its start until stopSession returns the finished SessionReport.
 * The constructor fills the report header, registers a listener pair with SchedulerHolder and
 * starts two single-thread schedulers that run SamplerTask in modes 0, 1 and 2. Frame batches come
 * in through addFrames, which feeds frameBuffer and a per-second timeline. collectDeviceSnapshot
 * builds one FrameSample from battery, thermal, cpufreq, power, network, traffic and display
 * reads, and asks a privileged shell only when the direct reads fall short. updateThrottleState
 * turns the snapshot list into a DropEstimate, an optional thermal alert and a GaugeReading.
 * stopSession must come last: it stops the samplers, then builds the report under the recorder's
 * own lock.
 */
package app.session;

import app.blur.NamedThreadFactory;

import app.session.ActionCallback;

import gamemode.ui.SessionLeaveTask;

import overlay.SampleBuffer;

import app.backup.FileNameFilter;

import app.badge.GaugeReading;

import app.drarenor.CpuCluster;
import app.drarenor.FrameBatch;
import app.drarenor.FrameStats;
import app.drarenor.Histogram;
import app.drarenor.ListenerRegistration;
import app.drarenor.SchedulerHolder;
import app.drarenor.SystemInfo;
import app.drarenor.ThermalReading;

import app.cyvolio.settings.PanelPrefs;

import adb.core.PrivilegeBackend;
import adb.core.PrivilegeManager;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;


import inc.trilokia.cyvolio.gamemode.GameSessionService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import app.net.PingTarget;

/** Records one game session: frame timings, periodic device samples and the final report. */
public final class SessionRecorder {

    private static final String TAG = "SessionRecorder";

    /** Minimum spacing between two top samples. */
    private static final long PROCESS_INTERVAL_MS = 20000;

    // The recorder currently running, cleared when it stops.
    public static volatile SessionRecorder instance;
    public volatile int status;
    public int counter;
    // Number of whole seconds of the per-second timeline that go into the report.
    public float timelineSeconds;
    /**
     * Report being built: the constructor sets its header, collectDeviceSnapshot adds clusters and
     * sampleTopProcesses adds cpuSamples, each under synchronized(this), and stopSession completes
     * it.
     */
    public final SessionReport session = new SessionReport();
    /**
     * Base for every session-relative time here: snapshot offsets in seconds, the summary's
     * elapsed milliseconds and durationMs.
     */
    public final long startTime = SystemClock.elapsedRealtime();
    /**
     * Listener registration made in the constructor; stopSession closes it.
     */
    public final ListenerRegistration monitor;
    /**
     * Together with lastAlertTime, limits thermal alerts in updateThrottleState: alertSent is set
     * on each alert and cleared when the estimate kind is 2.
     */
    public boolean alertSent;
    public long lastAlertTime;
    // Guarded by its own monitor.
    public final SampleBuffer frameBuffer = new SampleBuffer(1);
    // Per-second timeline: frame count and worst frame time in each second of the session.
    private static final int TIMELINE_SLOTS = 256;
    /**
     * Per-second timeline: times counts frames, values keeps the worst frame time, slope keeps the
     * latest second seen (-1 before any frame); addFrames grows both arrays as needed.
     */
    public final Series histogram = new Series();
    /**
     * Copied up to its size into session.pingMs when the session stops.
     */
    public final SampleBuffer fpsSamples = new SampleBuffer();
    public volatile DropEstimate throttleState = DropEstimate.NONE;
    public volatile GaugeReading currentHint;
    public final Context app;
    public final String pkg;
    public volatile boolean recording;
    public volatile boolean stutterDetected;
    public volatile float averageFps = Float.NaN;
    /**
     * Ring of the last 60 accepted frame times, written at index frameCount % 60 by recordFrame.
     */
    public final float[] recentFrameTimes = new float[60];
    public int frameCount;
    /**
     * Runs SamplerTask modes 0 and 1; stopSession shuts down both schedulers before reading the
     * shared state.
     */
    public final ScheduledExecutorService sampleExecutor;
    public final ScheduledExecutorService slowSampler;
    /**
     * Collected device samples; updateThrottleState and stopSession copy them under
     * synchronized(this).
     */
    public final ArrayList<FrameSample> snapshots = new ArrayList<>();
    /**
     * Starts at zero, so the first sampleTopProcesses call goes ahead once elapsedRealtime is past
     * 20 seconds.
     */
    public long lastProcessSampleTime;

    public final PingTarget pingTarget;
    public final ActionCallback callback;
    /**
     * -1 means unset; updateThrottleState uses it only when it lies between 1000 and 10000.
     */
    public int baseline = -1;
    public float previousTemp = Float.NaN;
    public float lastScore = Float.NaN;
    // Whether the shell is still worth asking for sensors it added before.
    public boolean shellSensorsOk = true;
    /**
     * Passed unchanged into each SessionSummary.
     */
    public volatile float lastFrameRate = -2;
    /**
     * -1 means no previous traffic reading, so the next snapshot sets no download rate.
     */
    public long lastRxBytes = -1;
    public long lastTrafficTime;

    /**
     * All fields and the report header are set before the schedulers start, because each
     * SamplerTask gets this and can run right away. envIntervalS and pingIntervalS in the report
     * match the 5 s and 2 s sampler periods set below.
     */
    public SessionRecorder(Context ctx, long sessionId, String pkg, String label, String profile, ActionCallback callback) {
        // The timeline starts with 256 one-second slots; addFrames enlarges it for longer
        // sessions.
        histogram.times = new float[TIMELINE_SLOTS];
        histogram.values = new float[TIMELINE_SLOTS];
        histogram.slope = -1f;
        fpsSamples.samples = new float[256];
        app = ctx;
        this.pkg = pkg;
        this.callback = callback;
        session.sessionId = sessionId;
        session.packageName = pkg;
        session.label = label;
        session.profile = profile;
        session.device = Build.MANUFACTURER + " " + Build.MODEL;
        session.startedAt = System.currentTimeMillis();
        session.envIntervalS = 5;
        session.pingIntervalS = 2.0f;
        pingTarget = PingTarget.parse(new PanelPrefs(ctx).prefs.getString("ping_target", null));
        // Without a parseable ping_target preference, the report names 1.1.1.1 (the "ping" server setting).
        session.pingTarget = pingTarget != null ? pingTarget.host : ctx.getSharedPreferences("servers", Context.MODE_PRIVATE).getString("ping", "1.1.1.1");
        monitor = SchedulerHolder.get(ctx).register(
                new ActionCallback(22, pkg),
                new ActionCallback(28, this));
        sampleExecutor = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(5));
        // Mode 0 is queued first on the same single thread, so it finishes before mode 1's first
        // run, which is also due at once. Mode 1 then repeats 5 s after each run ends.
        sampleExecutor.execute(new SamplerTask(this, 0));
        sampleExecutor.scheduleWithFixedDelay(new SamplerTask(this, 1), 0, 5, TimeUnit.SECONDS);
        slowSampler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(6));
        // Mode 2 runs on its own thread: first after 1 s, then 2 s after each run ends.
        slowSampler.scheduleWithFixedDelay(new SamplerTask(this, 2),
                1, 2, TimeUnit.SECONDS);
    }

    /**
     * True only when the primary list is non-empty and every tertiary entry is above zero. For
     * example, {1804800, 0} fails, while an empty tertiary array with clusters present passes.
     */
    public static boolean isCpuDataValid(PrivilegeManager spec) {
        if (((List) spec.primary).isEmpty()) return false;
        for (int freq : (int[]) spec.tertiary) if (freq <= 0) return false;
        return true;
    }

    /**
     * clockOffset shifts the batch's nanosecond timestamps onto the session clock, so a shifted
     * stamp below zero lies before the session start. Example: a shifted stamp of 2.7e9 ns gives t
     * = 2.7 and bin 2; that slot's count goes up by one and its worst time becomes the larger of
     * the old value and this frame's time.
     */
    public final void addFrames(FrameBatch evt, long clockOffset) {
        int end = evt.frameTimesMs.length;
        float[] times = evt.frameTimesMs;
        long[] stamps = evt.timestamps;
        int start = 0;
        while (start < end && stamps[start] + clockOffset < 0) start++;

        // Frames stamped before the session started are skipped.
        float[] slice = start == 0 ? times : Arrays.copyOfRange(times, start, end);
        frameBuffer.append(slice);

        for (int i = start; i < end; i++) {
            // Nanoseconds to seconds; the integer part picks the timeline slot.
            float t = (float) ((stamps[i] + clockOffset) / 1e9);
            float dt = times[i];
            Series s = histogram;
            if (t < 0) continue;
            int bin = (int) t;
            if (bin >= s.times.length) {
                // Growth at least doubles the arrays. Example: with length 256 and bin 300, the
                // capacity becomes max(512, 301) = 512; copyOf pads the new slots with zeros.
                int cap = Math.max(s.times.length * 2, bin + 1);
                s.times = Arrays.copyOf(s.times, cap);
                s.values = Arrays.copyOf(s.values, cap);
            }
            s.times[bin] += 1;
            s.values[bin] = Math.max(s.values[bin], dt);
            s.slope = Math.max(s.slope, t); // latest second seen so far
        }
    }

    /** Current figures for the live display. */
    public final SessionSummary snapshot() {
        // The average frame rate is shown only while recording; otherwise it is NaN. The last
        // value is the time since the session started, in milliseconds.
        return new SessionSummary(recording ? averageFps : Float.NaN, lastFrameRate,
                throttleState, currentHint, SystemClock.elapsedRealtime() - startTime);
    }

    public final FrameSample collectDeviceSnapshot() {
        FrameSample s = new FrameSample();
        // Holds seconds since the session started (65000 ms gives 65.0); updateThrottleState uses
        // it as the time axis.
        s.fps = (SystemClock.elapsedRealtime() - startTime) / 1e3f;
        // Registering a null receiver only returns the last sticky battery broadcast; nothing
        // stays registered.
        Intent battery = app.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            int st = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // True while the battery reports charging or full; updateThrottleState treats such
            // samples as on the charger.
            s.screenOn = st == BatteryManager.BATTERY_STATUS_CHARGING
                    || st == BatteryManager.BATTERY_STATUS_FULL;
        }
        s.refreshRate = SystemInfo.getBatteryLevel(app);
        s.loadPercent = SystemInfo.getBatteryTemperature(app);
        s.batteryLevel = SystemInfo.getBatteryPower(app);
        s.thermalState = SystemInfo.readCpuFileMax("cpufreq/scaling_cur_freq");
        ThermalReading ta = ThermalReading.readThermalZones();
        // One line per cpufreq policy: related_cpus|cpuinfo_max_freq scaling_cur_freq scaling_max_freq
        File[] policies = new File("/sys/devices/system/cpu/cpufreq").listFiles(new FileNameFilter(2));
        StringBuilder cpufreqSpec = new StringBuilder();
        // listFiles returns null when the directory cannot be listed, and then the spec is parsed
        // from an empty string.
        if (policies != null) for (File policy : policies) {
            cpufreqSpec.append(PrivilegeManager.readFirstLine(new File(policy, "related_cpus"))).append('|')
                    .append(PrivilegeManager.readFirstLine(new File(policy, "cpuinfo_max_freq"))).append(' ')
                    .append(PrivilegeManager.readFirstLine(new File(policy, "scaling_cur_freq"))).append(' ')
                    .append(PrivilegeManager.readFirstLine(new File(policy, "scaling_max_freq"))).append('\n');
        }
        PrivilegeManager cpuSpec = PrivilegeManager.parseSpec(cpufreqSpec.toString());
        // The shell is only asked while direct reads miss something and it has not been ruled out.
        PrivilegeBackend shell =
                (!(ta.hasCpuTemp() && ta.hasGpuTemp() && ta.hasSkinTemp() && isCpuDataValid(cpuSpec))
                        && shellSensorsOk)
                        ? PrivilegeManager.getInstance(app).pickBackend() : null;
        // The shell is used only when its rank for this context equals 5.
        if (shell != null && shell.rank(app) == 5) {
            // One shell call for the thermal service and, when the direct reads failed, the cpufreq policies.
            try {
                // When the direct cpufreq spec is already valid, only the thermal dump is
                // requested and no marker appears in the output.
                String dump = shell.exec("dumpsys thermalservice 2>/dev/null"
                        + (isCpuDataValid(cpuSpec) ? "" : "; echo ---clusters---; for p in "
                        + "/sys/devices/system/cpu/cpufreq/policy*; do echo \"$(cat $p/related_cpus 2>/dev/null)"
                        + "|$(cat $p/cpuinfo_max_freq 2>/dev/null) $(cat $p/scaling_cur_freq 2>/dev/null)"
                        + " $(cat $p/scaling_max_freq 2>/dev/null)\"; done")).output;
                // The marker splits the output: text before it is parsed as the thermal dump and
                // text after its 14 characters as cluster lines. Without a marker, the whole
                // output is thermal and the spec is parsed from null.
                int x = dump == null ? -1 : dump.indexOf("---clusters---");
                ThermalReading shellTa = ThermalReading.parse(x < 0 ? dump : dump.substring(0, x));
                PrivilegeManager shellSpec = PrivilegeManager.parseSpec(x < 0 ? null : dump.substring(x + 14));
                // Keep asking the shell only while it supplies something the direct reads lack.
                shellSensorsOk = (shellTa.hasCpuTemp() && !ta.hasCpuTemp())
                        || (shellTa.hasGpuTemp() && !ta.hasGpuTemp())
                        || (shellTa.hasSkinTemp() && !ta.hasSkinTemp())
                        || (isCpuDataValid(shellSpec) && !isCpuDataValid(cpuSpec));
                ta = ta.mergeWith(shellTa);
                // Shell cpufreq data replaces the direct data only when the direct data is invalid
                // and the shell's is valid.
                if (isCpuDataValid(shellSpec) && !isCpuDataValid(cpuSpec)) cpuSpec = shellSpec;
            } catch (Exception e) {
                Log.w(TAG, "Sensors through the shell failed", e);
            }
        }
        s.cpuLoad = ta.cpuTemp;
        s.memoryLoad = ta.gpuTemp;
        s.gpuLoad = ta.skinTemp;
        if (!((List) cpuSpec.primary).isEmpty()) {
            synchronized (this) {
                // The first cluster layout is kept; per-cluster frequencies are only taken while it matches.
                var clusters = session.clusters;
                // The first non-empty spec fixes the cluster layout for the whole report.
                if (clusters.isEmpty()) {
                    clusters.addAll((List) cpuSpec.primary);
                }
                List current = (List) cpuSpec.primary;
                // Example: if the stored layout has two clusters and this spec reports one, or a
                // cluster's max frequency or CPU range differs, this sample gets no per-cluster
                // frequencies.
                boolean stable = clusters.size() == current.size();
                for (int i = 0; stable && i < clusters.size(); i++) {
                    CpuCluster a = clusters.get(i);
                    CpuCluster b = (CpuCluster) current.get(i);
                    stable = a.maxFreq == b.maxFreq
                            && a.firstCpu == b.firstCpu
                            && a.lastCpu == b.lastCpu;
                }
                if (stable) {
                    s.frameTimes = (int[]) cpuSpec.secondary;
                    s.frameValues = (int[]) cpuSpec.tertiary;
                }
            }
        }
        PowerManager pm = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // Stores the power-save mode flag; the thermal status needs API 29 and the headroom
            // forecast needs API 30.
            s.charging = pm.isPowerSaveMode();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                s.slowFrames = pm.getCurrentThermalStatus();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Headroom forecast for zero seconds ahead.
                float g = pm.getThermalHeadroom(0);
                s.slowRatio = g > 0 ? g : Float.NaN; // >0 skips negatives and NaN alike
            }
        }
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            Network active = cm.getActiveNetwork();
            NetworkCapabilities caps = active == null ? null : cm.getNetworkCapabilities(active);
            // Network kind: 0 when there are no capabilities, 1 for Wi-Fi, 2 for cellular, 3 for
            // anything else. It stays unset if there is no connectivity service.
            if (caps == null) {
                s.networkType = 0;
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                s.networkType = 1;
                WifiManager wm = (WifiManager)
                        app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo winfo = wm == null ? null : wm.getConnectionInfo();
                if (winfo != null) {
                    // RSSI in dBm; values outside (-127, 0) are left unset.
                    if (winfo.getRssi() > -127 && winfo.getRssi() < 0)
                        s.jankFrames = winfo.getRssi();
                    // Wi-Fi frequency in MHz; negative values are stored as 0.
                    s.frameCount = Math.max(0, winfo.getFrequency());
                }
            } else if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                s.networkType = 2;
            } else {
                s.networkType = 3;
            }
        }
        // Device-wide download rate in kB/s since the previous sample.
        long rx = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        // A rate needs a supported counter, a previous reading, time that has moved forward and a
        // counter that has not gone down. Example: 5,000,000 bytes over 5000 ms gives 5000 / 5 =
        // 1000 kB/s.
        if (rx != TrafficStats.UNSUPPORTED && lastRxBytes >= 0 && now > lastTrafficTime
                && rx >= lastRxBytes) {
            s.temperature = (rx - lastRxBytes) / 1000f / ((now - lastTrafficTime) / 1e3f);
        }
        // An unsupported counter resets the previous reading, so the next sample also sets no
        // rate.
        lastRxBytes = rx == TrafficStats.UNSUPPORTED ? -1 : rx;
        lastTrafficTime = now;
        DisplayManager dm = (DisplayManager) app.getSystemService(Context.DISPLAY_SERVICE);
        Display display = dm == null ? null : dm.getDisplay(Display.DEFAULT_DISPLAY);
        if (display != null) {
            // Refresh rate rounded to whole hertz, e.g. 119.88 gives 120; stopSession reports the
            // highest of these.
            s.sampleCount = Math.round(display.getRefreshRate());
        }
        return s;
    }

    /**
     * Call once, after recording ends. The order matters: samplers are stopped and awaited first,
     * so no SamplerTask changes the buffers while the report is copied from them.
     */
    public final SessionReport stopSession() {
        synchronized (SessionRecorder.class) {
            // Cleared only if it still points to this recorder, so a newer recorder that took its
            // place stays registered.
            if (instance == this) {
                instance = null;
            }
        }
        monitor.close();
        // shutdownNow interrupts running tasks; the waits allow up to 3 s and 2 s for them to end.
        sampleExecutor.shutdownNow();
        slowSampler.shutdownNow();
        try {
            sampleExecutor.awaitTermination(3, TimeUnit.SECONDS);
            slowSampler.awaitTermination(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller after the wait is cut short.
            Thread.currentThread().interrupt();
        }

        synchronized (this) {
            session.durationMs = SystemClock.elapsedRealtime() - startTime;
            session.framesMeasured = recording;
            // Frame statistics only when frames were measured and some were recorded.
            FrameStats frameStats = null;
            // When frames were never measured, the report keeps null frame stats and a null
            // histogram even if the buffer holds data.
            if (recording) {
                int size;
                synchronized (frameBuffer) {
                    size = frameBuffer.size;
                }
                if (size > 0) {
                    synchronized (frameBuffer) {
                        frameStats = FrameStats.fromFrameTimes(frameBuffer.samples, frameBuffer.size);
                    }
                }
            }
            session.frameStats = frameStats;
            Histogram frameHistogram = null;
            if (session.frameStats != null) {
                synchronized (frameBuffer) {
                    frameHistogram = Histogram.fromSamples(frameBuffer.samples, frameBuffer.size);
                }
            }
            session.histogram = frameHistogram;
            // The cast drops partial seconds: 125400 ms gives 125.4 and keeps 125 slots. copyOf
            // pads with zeros when the timeline is shorter than the session.
            timelineSeconds = session.durationMs / 1e3f;
            session.fpsPerSecond = Arrays.copyOf(histogram.times, (int) timelineSeconds);
            session.worstMsPerSecond =
                    Arrays.copyOf(histogram.values, (int) timelineSeconds);
            session.samples.clear();
            session.samples.addAll(snapshots);
            int maxHz = 0;
            for (FrameSample s : snapshots) {
                maxHz = Math.max(maxHz, s.sampleCount);
            }
            session.maxRefreshHz = maxHz;
            session.pingMs = Arrays.copyOf(fpsSamples.samples, fpsSamples.size);
            return session;
        }
    }

    /**
     * Runs top at most once every 20 seconds. The time is stored before the backend check, so with
     * no backend the next attempt also waits 20 s. top runs in batch mode with two iterations one
     * second apart and at most eight entries, so the call blocks the caller for a second or more.
     * Results are stamped with the session time in seconds, and empty results are dropped.
     */
    public final void sampleTopProcesses() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastProcessSampleTime < PROCESS_INTERVAL_MS) return;
        lastProcessSampleTime = now;
        PrivilegeManager shell = PrivilegeManager.getInstance(app);
        if (!shell.hasBackend()) return;
        try {
            float time = (now - startTime) / 1e3f;
            TopReport parsed = TopReport.parse(shell.exec("top -b -d 1 -n 2 -m 8 -s 3 -o PID,UID,%CPU,NAME").output, time);
            if (!parsed.processes.isEmpty()) {
                synchronized (this) {
                    session.cpuSamples.add(parsed);
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "top failed", e);
        }
    }

    public final void updateThrottleState(FrameSample s) {
        ArrayList<FrameSample> history;
        synchronized (this) {
            // Works on a copy, so the analysis below runs without holding the lock.
            history = new ArrayList<>(snapshots);
        }
        if (history.isEmpty()) {
            throttleState = DropEstimate.NONE;
        } else {
            FrameSample last = history.get(history.size() - 1);
            // A negative thermal status together with a NaN headroom means neither probe is available.
            boolean hasStats = last.slowFrames >= 0 || !Float.isNaN(last.slowRatio);

            if (last.isSteady()) {
                // A steady last sample maps straight to kind 4, carrying its battery temperature
                // reading.
                throttleState = new DropEstimate(4, last.loadPercent, -1);
            } else {
                // Trends over the last five minutes: thermal headroom first, battery temperature second.
                ArrayList<float[]> stats = new ArrayList<>();
                ArrayList<float[]> temps = new ArrayList<>();
                for (FrameSample s1 : history) {
                    // Keeps only samples from the last 300 seconds, measured on the
                    // seconds-since-start axis.
                    if (s1.fps < last.fps - 300f) continue;
                    if (!Float.isNaN(s1.slowRatio)) stats.add(new float[]{s1.fps, s1.slowRatio});
                    if (s1.loadPercent > 0) temps.add(new float[]{s1.fps, s1.loadPercent});
                }
                if (DropEstimate.isLongEnough(stats)) {
                    float cur = stats.get(stats.size() - 1)[1];
                    // The headroom trend is fitted over time and passed to the estimate with 1 as
                    // the level and a 0.005 threshold.
                    throttleState = DropEstimate.estimate(1f, cur,
                            DropEstimate.fitSlope(stats), 0.005f, last.loadPercent);
                } else if (DropEstimate.isLongEnough(temps)) {
                    float cur = temps.get(temps.size() - 1)[1];
                    // A temperature reading of 45 or more is kind 4 at once; below that, the trend
                    // toward 45 is estimated with a 0.05 threshold.
                    if (cur >= 45f) {
                        throttleState = new DropEstimate(4, cur, -1);
                    } else {
                        float slope = DropEstimate.fitSlope(temps);
                        throttleState = DropEstimate.estimate(45f, cur,
                                slope, 0.05f, cur);
                    }
                } else if (hasStats && last.slowFrames == 0) {
                    throttleState = new DropEstimate(2, last.loadPercent, -1);
                } else {
                    throttleState = new DropEstimate(1, last.loadPercent, -1);
                }
            }
        }

        long nowMs = SystemClock.elapsedRealtime();
        DropEstimate est = throttleState;
        // Alert at most once every ten minutes; re-armed once the thermal status reads normal.
        if (est.kind == 4
                || (est.kind == 3 && est.frames <= 5)) {
            // An alert needs both a re-armed flag and ten minutes since the last alert.
            if (!alertSent && nowMs - lastAlertTime >= 10 * 60 * 1000L) {
                alertSent = true;
                lastAlertTime = nowMs;
                ActionCallback cb = callback;
                if (cb != null) {
                    GameSessionService wc = (GameSessionService) cb.target;
                    // The alert is posted to the main handler only while the thermal_alert
                    // preference is on, which is the default.
                    if (wc.prefs.prefs.getBoolean("thermal_alert", true)) {
                        String text = est.kind == 4
                                ? wc.getString(2132017760)
                                : wc.getString(2132017761, est.frames);
                        GameSessionService.mainHandler.post(
                                new SessionLeaveTask(wc, text, 1));
                    }
                }
            }
        } else if (est.kind == 2) {
            alertSent = false;
        }

        // Battery drop in percent per hour over the latest stretch off the charger.
        FrameSample first = null;
        FrameSample latest = null;
        for (FrameSample s1 : history) {
            // A sample on the charger restarts the stretch, so only samples after the last
            // charging one count.
            if (s1.screenOn) {
                first = null;
                continue;
            }
            if (s1.refreshRate < 0) continue;
            if (first == null) first = s1;
            latest = s1;
        }
        float gs = Float.NaN;
        if (first != null) {
            float minutes = (latest.fps - first.fps) / 60;
            int drop = first.refreshRate - latest.refreshRate;
            // A rate needs at least ten minutes and a drop of at least 3 points. Example: a drop
            // of 5 over 20 minutes gives 5 / 20 * 60 = 15 per hour.
            if (!(minutes < 10) && drop >= 3)
                gs = drop / minutes * 60;
        }

        int level = s.batteryLevel;
        // The fifth argument is computed only for a positive level and a baseline between 1000 and
        // 10000. Example: level 1540 and baseline 4000 give 1540 / 15400 * 100 = 10.
        currentHint = GaugeReading.of(s.refreshRate, s.screenOn, gs, previousTemp,
                level > 0 && baseline >= 1000 && baseline <= 10000
                        ? 100 * (level / (baseline * 3.85f)) : Float.NaN,
                lastScore);
    }

    /**
     * Flags a stutter when a frame is much shorter than the recent median, or the rate spikes.
     *
     * @param ms  frame time in milliseconds
     * @param fps frame rate reported alongside it
     */
    public final void recordFrame(float ms, float fps) {
        // Frames under 1 ms are ignored and never enter the window.
        if (ms < 1) {
            return;
        }
        if (frameCount >= 10) {
            // The median uses the stored frames, up to the last 60.
            int window = Math.min(frameCount, recentFrameTimes.length);
            float[] dt = Arrays.copyOf(recentFrameTimes, window);
            Arrays.sort(dt);
            // For an even window, this takes the upper of the two middle values; with 60 frames it
            // is index 30.
            float median = dt[window / 2];

            // Example: a median of 16.7 ms gives a limit of max(100, 239.5) = 239.5, so a rate of
            // 300 counts as a spike; rates above 1000 never count.
            boolean rateSpike = fps > Math.max(100, 4000f / Math.max(1, median))
                    && fps <= 1000f;
            // Only when the median is at least 15 ms. With a 16.7 ms median, a frame under 11.69
            // ms flags a stutter; the flag is never cleared here.
            if (median >= 15f && (ms < median * 0.7f || rateSpike)) {
                stutterDetected = true;
            }
        }
        // The frame is stored after the check, so it is not part of its own median.
        recentFrameTimes[frameCount % recentFrameTimes.length] = ms;
        frameCount++;
    }
}

/*
 * Holds one recording session in public fields and converts it to and from a JSON object. toJson
 * writes the scalar fields, the optional frame stats and histogram, and the per-second and RTT
 * arrays rounded to one decimal. It writes each sample's fields as parallel per-key arrays under
 * "env", then the cluster topology and the CPU snapshots. fromJson reads the same keys with
 * per-field fallbacks and rebuilds one sample per entry of the "t" series. The summary methods
 * scan samples or arrays and return -1 when there is too little data.
 */
package app.session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.drarenor.CpuCluster;
import app.drarenor.FrameStats;
import app.drarenor.Histogram;

/**
 * One recording session: frame pacing, the per-second FPS trace, the
 * environment and CPU logs, and the network RTT trace.
 *
 * <p>The report is stored as JSON through {@link #toJson()} and read back
 * through {@link #fromJson}, which falls back to defaults for missing fields.
 * Float series that may be unsampled use {@code NULL} in JSON and come back
 * as {@code NaN}.
 */
public final class SessionReport {

    /**
     * Written as-is by toJson, but fromJson replaces it with the stored value, or 1 when the key
     * is absent, so a new report and one read from JSON without the key differ.
     */
    public int version = 2;

    public long sessionId;
    public String packageName;
    public String label;
    public String profile;       // may be null
    public String device;
    public long startedAt;
    public long durationMs;
    public boolean framesMeasured;
    public FrameStats frameStats;
    public Histogram histogram;

    // ── Per-second FPS trace (synced by index) ───────────────────────────────
    public float[] fpsPerSecond = new float[0];

    /** Worst single frame time within each second (ms). */
    public float[] worstMsPerSecond = new float[0];
    /**
     * Written as a plain int; fromJson reads 0 when the key is absent.
     */
    public int maxRefreshHz;

    // ── Environment time series ──────────────────────────────────────────────
    /** Seconds between env samples. */
    public int envIntervalS = 5;
    /**
     * Each element becomes index i in every "env" array, so this order is the order of those
     * arrays, and the length of "t" decides how many samples fromJson rebuilds.
     */
    public final ArrayList<FrameSample> samples = new ArrayList<>();

    /** The CPU cluster topology that the per-sample cluster frequencies index into. */
    public final ArrayList<CpuCluster> clusters = new ArrayList<>();

    // ── Network RTT trace ────────────────────────────────────────────────────
    /** Seconds between RTT samples. */
    public float pingIntervalS = 2f;
    /**
     * Rounded to one decimal on write; validPingSeries drops entries equal to -2.
     */
    public float[] pingMs = new float[0];
    /**
     * putOpt omits the key when null, and fromJson turns a missing key back into null.
     */
    public String pingTarget;  // host that was pinged, or null

    // ── CPU (top) ─────────────────────────────────────────────────────────────
    public final ArrayList<TopReport> cpuSamples = new ArrayList<>();

    /** Rounds to one decimal place. */
    public static double roundToTenth(float value) {
        // Math.round on a float yields an int, e.g. 59.96 becomes 599.6, then 600, then 60.0; NaN
        // rounds to 0, so NaN comes out as 0.0.
        return Math.round(value * 10f) / 10.0;
    }

    /**
     * Every value goes through roundToTenth, so NaN entries are written as 0.0 and an empty array
     * gives an empty JSONArray.
     */
    public static JSONArray toJsonArray(float[] values) throws JSONException {
        JSONArray out = new JSONArray();
        for (float v : values) out.put(roundToTenth(v));
        return out;
    }

    /** A {@link JSONArray} value as a float[], returning an empty array for a
     *  missing or null key. */
    public static float[] toFloatArray(JSONArray a) {
        // Entries that are not numbers, JSON null included, take optDouble's 0.0 fallback rather
        // than NaN.
        if (a == null) return new float[0];
        float[] out = new float[a.length()];
        for (int i = 0; i < out.length; i++) out[i] = (float) a.optDouble(i, 0.0);
        return out;
    }

    /** Element {@code i} of the array under {@code key}, or {@code fallback} when
     *  the array is missing or the element is absent or {@code NULL}. */
    public static double optDoubleAt(JSONObject o, String key, int i, double fallback) {
        JSONArray a = o.optJSONArray(key);
        // isNull is true both for an index past the end and for an explicit null, so a NaN
        // fallback written as null by toJson comes back as NaN.
        if (a == null || a.isNull(i)) return fallback;
        return a.optDouble(i, fallback);
    }

    /** The per-cluster array at {@code i}, or null when it is missing or its
     *  length does not match {@code expected}. */
    public static int[] optIntArrayAt(JSONObject o, String key, int i, int expected) {
        JSONArray a = o.optJSONArray(key);
        JSONArray row = a == null ? null : a.optJSONArray(i);
        // An expected count of 0 always gives null, so rows are dropped whenever no clusters were
        // decoded; a row of the wrong length is dropped rather than padded.
        if (row == null || expected == 0 || row.length() != expected) return null;
        int[] out = new int[expected];
        // A non-integer element reads as -1, e.g. expected 2 and row [1800, "x"] gives [1800, -1].
        for (int c = 0; c < expected; c++) out[c] = row.optInt(c, -1);
        return out;
    }

    /** Mean power of the on-battery samples within a plausible range, or -1 when
     *  fewer than three such samples exist or they cover less than half of the
     *  on-battery samples. */
    public final float averagePowerMw() {
        // w counts the samples that are not charging and n counts those whose batteryLevel lies in
        // 100..30000.
        int n = 0, w = 0;
        double sum = 0;
        for (FrameSample s : samples) {
            if (s.charging) continue;
            w++;
            if (s.batteryLevel >= 100 && s.batteryLevel <= 30_000) { n++; sum += s.batteryLevel; }
        }
        // With 5 non-charging samples of which 3 are in range, 6 < 5 is false and the mean of the
        // 3 is returned. With 7 such samples, 6 < 7 and the result is -1.
        return n < 3 || n * 2 < w ? -1f : (float) (sum / n);
    }

    /**
     * Scans from the end for the first sample whose refreshRate is non-negative; an empty list or
     * all-negative values give -1.
     */
    public final int lastBatteryLevel() {
        for (int i = samples.size() - 1; i >= 0; i--) {
            if (samples.get(i).refreshRate >= 0) return samples.get(i).refreshRate;
        }
        return -1;
    }

    public final int firstBatteryLevel() {
        // Same test as lastBatteryLevel, scanning forward, so with a single valid sample both
        // return the same value.
        for (FrameSample s : samples) if (s.refreshRate >= 0) return s.refreshRate;
        return -1;
    }

    public final int batteryDrop() {
        int first = firstBatteryLevel(), last = lastBatteryLevel();
        // Any charging sample voids the result, as does a missing first or last value.
        if (first < 0 || last < 0 || wasCharging()) return -1;
        // Clamps a rise to 0, e.g. first 80 and last 72 give 8, but first 70 and last 75 give 0.
        return Math.max(0, first - last);
    }

    public final boolean wasCharging() {
        // Stops at the first charging sample; an empty list gives false.
        for (FrameSample s : samples) if (s.charging) return true;
        return false;
    }

    public final float maxTempC() {
        // -1 when there are no samples.
        float max = -1f;
        // Because the start value is -1, samples whose loadPercent are all below -1 still return
        // -1.
        for (FrameSample s : samples) max = Math.max(max, s.loadPercent);
        return max;
    }

    public final stats.FloatSeries validPingSeries() {
        // Entries of -2 are left out.
        int n = 0;
        // Counting first sizes the output exactly for the copy pass; NaN entries are kept because
        // NaN != -2 is true.
        for (float v : pingMs) if (v != -2f) n++;
        float[] out = new float[n];
        for (int i = 0, k = 0; i < pingMs.length; i++) {
            if (pingMs[i] != -2f) out[k++] = pingMs[i];
        }
        return stats.FloatSeries.of(out);
    }

    /** Seconds whose worst frame exceeded {@code ms}, ignoring values above 1000 ms. */
    public final int countSecondsWorseThan(float ms) {
        int n = 0;
        // E.g. worst times [20, 40, 1500] with ms 33 count only 40, giving 1; NaN entries fail
        // both comparisons and are never counted.
        for (float v : worstMsPerSecond) if (v > ms && v <= 1000f) n++;
        return n;
    }

    /** First positive temperature sample, or -1 if none. */
    public final float firstTempC() {
        // Zero and negative loadPercent values are skipped, so a leading 0 does not count as the
        // first sample.
        for (FrameSample s : samples) if (s.loadPercent > 0) return s.loadPercent;
        return -1.0f;
    }

    /**
     * Each key written here is read back by fromJson into the same field, so renaming a key or its
     * field must be done in both methods.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject o = new JSONObject();
        o.put("version", version);
        o.put("sessionId", sessionId);
        o.put("package", packageName);
        o.put("label", label);
        // putOpt leaves the key out for a null profile, which fromJson reads back as null.
        o.putOpt("profile", profile);
        o.put("device", device);
        o.put("startedAt", startedAt);
        o.put("durationMs", durationMs);
        o.put("framesMeasured", framesMeasured);
        // The "frames" object exists only with frameStats; without it fromJson leaves frameStats
        // null.
        if (frameStats != null) {
            JSONObject f = new JSONObject();
            f.put("frames", frameStats.frames);
            f.put("pauses", frameStats.pauses);
            f.put("activeSeconds", frameStats.activeSeconds);
            f.put("avgFps", frameStats.avgFps);
            f.put("low1Fps", frameStats.low1Fps);
            f.put("low01Fps", frameStats.low01Fps);
            f.put("medianMs", frameStats.medianMs);
            f.put("p99Ms", frameStats.p99Ms);
            f.put("worstMs", frameStats.worstMs);
            f.put("stutters", frameStats.stutters);
            o.put("frames", f);
        }
        if (histogram != null) {
            int[] hc = histogram.counts;
            JSONArray heb = new JSONArray();
            // Each bound is written as an [upper, width] pair, the order fromJson reads back
            // positionally.
            for (float[] h : histogram.bounds) heb.put(new JSONArray().put(h[0]).put(h[1]));
            // Trailing zero counts are trimmed, e.g. [3, 5, 0, 0] is written as [3, 5]; fromJson
            // pads the counts back to the bucket count with zeros, and all-zero counts give an
            // empty array.
            int last = hc.length;
            while (last > 0 && hc[last - 1] == 0) last--;
            JSONArray hec = new JSONArray();
            for (int i = 0; i < last; i++) hec.put(hc[i]);
            o.put("histogram", new JSONObject().put("steps", heb).put("counts", hec));
        }
        // Both per-second arrays are rounded by toJsonArray and must stay the same length, since
        // they are matched by index.
        o.put("fpsPerSecond", toJsonArray(fpsPerSecond));
        o.put("worstMsPerSecond", toJsonArray(worstMsPerSecond));
        o.put("maxRefreshHz", maxRefreshHz);
        o.put("envIntervalS", envIntervalS);
        JSONObject env = new JSONObject();
        JSONArray at1 = new JSONArray();
        JSONArray bat = new JSONArray();
        JSONArray tmp = new JSONArray();
        JSONArray pwr = new JSONArray();
        JSONArray avg = new JSONArray();
        JSONArray avg2 = new JSONArray();
        JSONArray avg3 = new JSONArray();
        JSONArray avg4 = new JSONArray();
        JSONArray avg9 = new JSONArray();
        JSONArray pvg1 = new JSONArray();
        JSONArray pvg2 = new JSONArray();
        JSONArray on = new JSONArray();
        JSONArray charging = new JSONArray();
        JSONArray g = new JSONArray();
        // Per-sample nulls keep these indices aligned with the "t" series.
        JSONArray aCPU = new JSONArray();
        JSONArray aGPU = new JSONArray();
        JSONArray aSkin = new JSONArray();
        boolean hasTemp = false;
        JSONArray clA = new JSONArray();
        JSONArray clB = new JSONArray();
        boolean hasClusterFreq = false;
        // Every series receives exactly one entry per sample, so index i in any "env" array refers
        // to samples.get(i).
        for (FrameSample s : samples) {
            at1.put(roundToTenth(s.fps));
            bat.put(s.refreshRate);
            tmp.put(roundToTenth(s.loadPercent));
            pwr.put(s.batteryLevel);
            avg.put(s.slowFrames);
            // Headroom is stored with three decimals.
            avg2.put(Float.isNaN(s.slowRatio) ? JSONObject.NULL : Double.valueOf(Math.round(s.slowRatio * 1000f) / 1000.0));
            avg3.put(s.thermalState);
            avg4.put(roundToTenth(s.temperature));
            avg9.put(s.networkType);
            pvg1.put(s.jankFrames);
            pvg2.put(s.frameCount);
            charging.put(s.charging);
            on.put(s.screenOn);
            g.put(s.sampleCount);
            // NaN is stored as null rather than passed through roundToTenth, which would turn it
            // into 0.
            aCPU.put(Float.isNaN(s.cpuLoad) ? JSONObject.NULL : Double.valueOf(roundToTenth(s.cpuLoad)));
            aGPU.put(Float.isNaN(s.memoryLoad) ? JSONObject.NULL : Double.valueOf(roundToTenth(s.memoryLoad)));
            aSkin.put(Float.isNaN(s.gpuLoad) ? JSONObject.NULL : Double.valueOf(roundToTenth(s.gpuLoad)));
            // If every sample has all three values NaN, the three keys are omitted and fromJson
            // falls back to NaN through optDoubleAt.
            hasTemp |= !Float.isNaN(s.cpuLoad) || !Float.isNaN(s.memoryLoad) || !Float.isNaN(s.gpuLoad);
            clA.put(s.frameTimes == null ? JSONObject.NULL : new JSONArray(s.frameTimes));
            clB.put(s.frameValues == null ? JSONObject.NULL : new JSONArray(s.frameValues));
            // Only frameTimes decides whether the cluster series are written; frameValues does
            // not.
            hasClusterFreq |= s.frameTimes != null;
        }
        env.put("t", at1).put("battery", bat).put("tempC", tmp).put("powerMw", pwr)
                .put("thermal", avg).put("headroom", avg2).put("cpuMhz", avg3).put("rxKBps", avg4)
                .put("transport", avg9).put("wifiRssi", pvg1).put("wifiMhz", pvg2)
                .put("charging", charging).put("powerSave", on)
                .put("refreshHz", g);
        // Written only when at least one sample has a non-NaN value in one of the three fields.
        if (hasTemp) env.put("cpuC", aCPU).put("gpuC", aGPU).put("skinC", aSkin);
        // The cluster topology is written together with the series that index
        // into it, and only when some sample carries cluster frequencies.
        if (hasClusterFreq && !clusters.isEmpty()) {
            env.put("clusterMhz", clA).put("clusterLimitMhz", clB);
            JSONArray cl = new JSONArray();
            for (CpuCluster c : clusters) {
                // Each cluster is a four-element array that fromJson reads positionally, skipping
                // rows shorter than four.
                cl.put(new JSONArray().put(c.firstCpu).put(c.lastCpu).put(c.coreCount).put(c.maxFreq));
            }
            o.put("clusters", cl);
        }
        o.put("env", env);
        // Network RTT trace.
        o.put("pingIntervalS", pingIntervalS);
        o.put("pingMs", toJsonArray(pingMs));
        // Omitted when null, matching the null check on read.
        o.putOpt("pingTarget", pingTarget);
        JSONArray cpuArr = new JSONArray();
        for (TopReport t : cpuSamples) {
            JSONArray procs = new JSONArray();
            for (ProcessCpu p : t.processes) {
                procs.put(new JSONArray().put(p.processName).put(roundToTenth(p.cpuPercent)));
            }
            // Each snapshot stores idlePercent under "t" and its processes as [name, percent]
            // pairs, both rounded to one decimal.
            cpuArr.put(new JSONObject().put("t", roundToTenth(t.idlePercent)).put("processes", procs));
        }
        o.put("cpu", cpuArr);
        return o;
    }

    /** Rebuilds a report from {@link #toJson()} output, using defaults for
     *  missing fields (version 1 when absent). */
    public static SessionReport fromJson(JSONObject o) {
        SessionReport r = new SessionReport();
        r.version = o.optInt("version", 1);
        r.sessionId = o.optLong("sessionId");
        r.packageName = o.optString("package");
        // The label falls back to packageName, which is itself an empty string when "package" is
        // absent.
        r.label = o.optString("label", r.packageName);
        // Checking isNull first makes both a missing key and an explicit JSON null come back as
        // null, not as text.
        r.profile = o.isNull("profile") ? null : o.optString("profile", null);
        r.device = o.optString("device");
        r.startedAt = o.optLong("startedAt");
        r.durationMs = o.optLong("durationMs");
        r.framesMeasured = o.optBoolean("framesMeasured");
        JSONObject f = o.optJSONObject("frames");
        if (f != null) {
            int frames = f.optInt("frames");
            int pauses = f.optInt("pauses");
            float activeSeconds = (float) f.optDouble("activeSeconds", 0);
            float avgFps = (float) f.optDouble("avgFps", 0);
            float low1Fps = (float) f.optDouble("low1Fps", 0);
            // low01Fps alone falls back to -1 when absent; the other rates and times fall back to
            // 0.
            float low01Fps = (float) f.optDouble("low01Fps", -1);
            float medianMs = (float) f.optDouble("medianMs", 0);
            float p99Ms = (float) f.optDouble("p99Ms", 0);
            float worstMs = (float) f.optDouble("worstMs", 0);
            int stutters = f.optInt("stutters");
            r.frameStats = new FrameStats(frames, pauses, activeSeconds, avgFps, low1Fps, low01Fps,
                    medianMs, p99Ms, worstMs, stutters);
        }
        Histogram decodedHistogram = null;
        JSONObject h = o.optJSONObject("histogram");
        if (h != null) {
            JSONArray heb = h.optJSONArray("steps");
            JSONArray hec = h.optJSONArray("counts");
            // Decoding needs a non-empty "steps" and a present "counts"; otherwise the histogram
            // stays null.
            boolean validBuckets = heb != null && heb.length() != 0 && hec != null;
            int bcount = 0;
            float[][] hbounds = null;
            if (validBuckets) {
                int len = heb.length();
                hbounds = new float[len][];
                float previousUpperBound = 0f;
                // The loop stops at the first rejected range, leaving the rest of hbounds unset,
                // but validBuckets then keeps it from being used.
                for (int i = 0; i < len && validBuckets; i++) {
                    JSONArray hebRange = heb.optJSONArray(i);
                    // A missing or non-array pair reads as upper 0 and width 0 and is then
                    // rejected.
                    float upper = hebRange == null ? 0f : (float) hebRange.optDouble(0, 0);
                    float width = hebRange == null ? 0f : (float) hebRange.optDouble(1, 0);
                    // Reject non-positive widths, non-increasing bounds and ranges
                    // that would need more than 10000 buckets.
                    if (width <= 0 || upper <= previousUpperBound
                            || (upper - previousUpperBound) / width > 10000f) {
                        validBuckets = false;
                    } else {
                        hbounds[i] = new float[] { upper, width };
                        previousUpperBound = upper;
                    }
                }
                // The total from Histogram.bucketCount is also capped at 10000, beyond the
                // per-range check.
                validBuckets = validBuckets && Histogram.bucketCount(hbounds) <= 10000;
                bcount = validBuckets ? Histogram.bucketCount(hbounds) : 0;
            }
            if (validBuckets) {
                int[] hcounts = new int[bcount];
                // Counts shorter than the bucket count leave zeros, which undoes toJson's
                // trimming; extra counts are ignored and negative counts clamp to 0.
                for (int i = 0, len = Math.min(bcount, hec.length()); i < len; i++) {
                    hcounts[i] = Math.max(0, hec.optInt(i, 0));
                }
                decodedHistogram = new Histogram(hbounds, hcounts);
            }
        }
        r.histogram = decodedHistogram;
        r.fpsPerSecond = toFloatArray(o.optJSONArray("fpsPerSecond"));
        r.worstMsPerSecond = toFloatArray(o.optJSONArray("worstMsPerSecond"));
        r.maxRefreshHz = o.optInt("maxRefreshHz");
        // Zero or negative stored intervals become 1.
        r.envIntervalS = Math.max(1, o.optInt("envIntervalS", 5));
        // Read before the env series, whose cluster arrays are sized by it.
        JSONArray cl = o.optJSONArray("clusters");
        for (int i = 0; cl != null && i < cl.length(); i++) {
            JSONArray c = cl.optJSONArray(i);
            // Short rows are skipped, so clusters can end up smaller than written, and then every
            // cluster row of that length is rejected by optIntArrayAt.
            if (c == null || c.length() < 4) continue;
            r.clusters.add(new CpuCluster(c.optInt(0), c.optInt(1), c.optInt(2), c.optInt(3)));
        }
        JSONObject env = o.optJSONObject("env");
        JSONArray at1 = env == null ? null : env.optJSONArray("t");
        if (at1 != null) {
            // Series shorter than "t" fill the missing indices with each field's fallback.
            for (int i = 0; i < at1.length(); i++) {
                FrameSample s = new FrameSample();
                s.fps = (float) at1.optDouble(i, 0);
                JSONArray bat10 = env.optJSONArray("battery");
                // -1 is the fallback here, for tempC and powerMw, and for the thermal, cpuMhz and
                // rxKBps series below; transport, wifiRssi, wifiMhz and refreshHz fall back to 0.
                s.refreshRate = bat10 == null ? -1 : bat10.optInt(i, -1);
                s.loadPercent = (float) optDoubleAt(env, "tempC", i, -1.0);
                s.batteryLevel = (env.optJSONArray("powerMw") == null
                        ? -1 : env.optJSONArray("powerMw").optInt(i, -1));
                s.slowFrames = (env.optJSONArray("thermal") == null
                        ? -1 : env.optJSONArray("thermal").optInt(i, -1));
                s.slowRatio = (float) optDoubleAt(env, "headroom", i, Double.NaN);
                s.thermalState = (env.optJSONArray("cpuMhz") == null
                        ? -1 : env.optJSONArray("cpuMhz").optInt(i, -1));
                s.temperature = (float) optDoubleAt(env, "rxKBps", i, -1.0);
                s.networkType = (env.optJSONArray("transport") == null
                        ? 0 : env.optJSONArray("transport").optInt(i, 0));
                s.jankFrames = (env.optJSONArray("wifiRssi") == null
                        ? 0 : env.optJSONArray("wifiRssi").optInt(i, 0));
                s.frameCount = (env.optJSONArray("wifiMhz") == null
                        ? 0 : env.optJSONArray("wifiMhz").optInt(i, 0));
                // A missing array or element reads as false.
                s.charging = env.optJSONArray("charging") != null
                        && env.optJSONArray("charging").optBoolean(i);
                s.screenOn = env.optJSONArray("powerSave") != null
                        && env.optJSONArray("powerSave").optBoolean(i);
                s.sampleCount = (env.optJSONArray("refreshHz") == null
                        ? 0 : env.optJSONArray("refreshHz").optInt(i, 0));
                s.cpuLoad = (float) optDoubleAt(env, "cpuC", i, Double.NaN);
                s.memoryLoad = (float) optDoubleAt(env, "gpuC", i, Double.NaN);
                s.gpuLoad = (float) optDoubleAt(env, "skinC", i, Double.NaN);
                // Rows are null when no clusters were decoded or when their length differs from
                // the decoded cluster count.
                s.frameTimes = optIntArrayAt(env, "clusterMhz", i, r.clusters.size());
                s.frameValues = optIntArrayAt(env, "clusterLimitMhz", i, r.clusters.size());
                r.samples.add(s);
            }
        }
        // Falls back to 2 seconds, matching the field's initial value.
        r.pingIntervalS = (float) o.optDouble("pingIntervalS", 2.0);
        r.pingMs = toFloatArray(o.optJSONArray("pingMs"));
        r.pingTarget = o.isNull("pingTarget") ? null : o.optString("pingTarget", null);
        JSONArray cpuArr = o.optJSONArray("cpu");
        if (cpuArr != null) {
            for (int i = 0; i < cpuArr.length(); i++) {
                JSONObject t = cpuArr.optJSONObject(i);
                // Entries that are not objects are skipped rather than added as empty snapshots.
                if (t == null) continue;
                List<ProcessCpu> procs = new ArrayList<>();
                JSONArray pa = t.optJSONArray("processes");
                for (int j = 0; pa != null && j < pa.length(); j++) {
                    JSONArray p = pa.optJSONArray(j);
                    if (p == null) continue;
                    // A missing name reads as an empty string and a missing percent as 0.
                    procs.add(new ProcessCpu(p.optString(0), (float) p.optDouble(1, 0)));
                }
                // The "t" value, written from idlePercent, is passed as TopReport's first
                // constructor argument.
                r.cpuSamples.add(new TopReport((float) t.optDouble("t", 0), procs));
            }
        }
        return r;
    }
}

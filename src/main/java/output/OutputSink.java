package output;

import app.drarenor.MemoryCleaner;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Receiver of a streamed shell command's output, with a kind tag: kind 22 holds the
 * LinkedBlockingQueue that gets each output line as a String and then MemoryCleaner.LOCK when the
 * output ends; kind 14 holds the PrivilegeManager that BackupManager runs commands through;
 * kind 26 holds the optimizer's per-game SharedPreferences ("glt_tuner"), where auto:&lt;package&gt;
 * marks the games it tunes. queue, lines, prefs and target are the same object under the names
 * its users read.
 */
public final class OutputSink {

    public final int kind;
    public final Object target;
    public final Object queue;
    public final Object lines;
    public final Object prefs;

    public OutputSink(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.queue = target;
        this.lines = target;
        this.prefs = target;
    }

    /** Kind 26: the optimizer's per-game preferences ("glt_tuner": auto:, level: and paused: keys). */
    public OutputSink(Context context, int kind) {
        this(kind, context.getApplicationContext().getSharedPreferences("glt_tuner", Context.MODE_PRIVATE));
    }

    /** Kind 26: the packages the optimizer tunes automatically (auto:&lt;package&gt; on), sorted. */
    private ArrayList<String> applied() {
        ArrayList<String> list = new ArrayList<>();
        for (java.util.Map.Entry<String, ?> e : ((SharedPreferences) prefs).getAll().entrySet()) {
            if (e.getKey().startsWith("auto:") && Boolean.TRUE.equals(e.getValue())) list.add(e.getKey().substring(5));
        }
        Collections.sort(list);
        return list;
    }

    /** Kind 26: turns automatic tuning of the package on or off. */
    public void record(String packageName, boolean on) {
        ((SharedPreferences) prefs).edit().putBoolean("auto:" + packageName, on).apply();
    }

    /** Kind 26: how many packages the optimizer is applied to. */
    public int count() {
        return applied().size();
    }

    /** Same as count. */
    public int getCount() {
        return count();
    }

    /** Kind 26: the package's place among the applied ones, or -1. */
    public int indexOf(String packageName) {
        return applied().indexOf(packageName);
    }

    /** Marks the end of the output: queues MemoryCleaner.LOCK after the last line. */
    public void finish() {
        ((LinkedBlockingQueue) lines).add(MemoryCleaner.LOCK);
    }
}

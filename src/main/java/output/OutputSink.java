package output;

import app.drarenor.MemoryCleaner;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Receiver of a streamed shell command's output, with a kind tag: kind 22 holds the
 * LinkedBlockingQueue that gets each output line as a String and then MemoryCleaner.LOCK when the
 * output ends; kind 14 holds the PrivilegeManager that BackupManager runs commands through;
 * kind 26 holds the optimizer's SharedPreferences ("glt_ext_optimizer") and the packages it has
 * applied its settings to. queue, lines, prefs and target are the same object under the names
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

    /** Kind 26: the optimizer's preferences. */
    public OutputSink(Context context, int kind) {
        this(kind, context.getApplicationContext().getSharedPreferences("glt_ext_optimizer", Context.MODE_PRIVATE));
    }

    /** Kind 26: the packages the optimizer is applied to, sorted. */
    private ArrayList<String> applied() {
        ArrayList<String> list = new ArrayList<>(((SharedPreferences) prefs).getStringSet("applied", Collections.emptySet()));
        Collections.sort(list);
        return list;
    }

    /** Kind 26: marks the package as applied (on) or not. */
    public void record(String packageName, boolean on) {
        HashSet<String> set = new HashSet<>(((SharedPreferences) prefs).getStringSet("applied", Collections.emptySet()));
        if (on) set.add(packageName); else set.remove(packageName);
        ((SharedPreferences) prefs).edit().putStringSet("applied", set).apply();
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

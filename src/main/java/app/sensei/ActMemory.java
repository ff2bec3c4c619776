/*
 * Stores Sensei's long-lived data under the app's files folder, in one of two layouts picked by
 * the constructor's kind: a folder of per-session report JSON files, or a single versioned JSON
 * document holding per-game states and a list of acts. Reports are written by saveReport and read
 * back through listReportFiles, readReport, recentReports and countReports. The document is read
 * whole by readMemory, changed in memory by callers such as markHelped, and written back whole by
 * writeMemory. ActionRunner.remember holds this object's lock across that read-change-write cycle,
 * the same lock the synchronized readers here take.
 */
package app.sensei;

import android.content.Context;
import android.util.Log;

import app.backup.FileNameFilter;
import app.blur.ItemComparator;
import app.drarenor.FrameStats;
import app.layout.LayoutHelpers;
import app.session.SessionReport;
import app.util4.FontResultListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sensei's memory: with kind 1 the folder of saved session reports, otherwise
 * one JSON file in the app's filesDir holding the games and the acts.
 */
public final class ActMemory {
    /** Report limit when the "reports" feature is set. */
    private static final int  REPORT_LIMIT = 10;

    private static final String FILE_NAME = "sensei.json";
    public static final  String TAG       = "SenseiMemory";
    /**
     * Written as "v" by emptyMemory. readMemory discards any stored document whose "v" differs, so
     * raising this value resets every saved game and act.
     */
    private static final int    VERSION   = 1;
    /**
     * The reports folder for kind 1 and the JSON document for any other kind. The report methods
     * expect the folder and the memory methods expect the file.
     */
    public final File file;

    /**
     * Any kind other than 1, including 0 and negative values, selects the JSON document. The path
     * is only resolved here from the application context's files folder; nothing is created.
     */
    public ActMemory(Context context, int kind) {
        File folder = context.getApplicationContext().getFilesDir();
        switch(kind) {
            case 1:
                file = new File(folder, "reports");
                return;
            default:
                file = new File(folder, FILE_NAME);
                return;
        }
    }

    /** Counts the reports from index diff on; only those of pkg when it is given. */
    public int countReports(int diff, final String pkg) {
        // Index diff counts into the list in listReportFiles order. With 12 files and diff 10 the
        // result is 2 when pkg is null; with pkg, only those two files are parsed and matched.
        File[] list = listReportFiles();
        if(list.length <= diff)
            return 0;
        if(pkg == null)
            return list.length - diff;
        int cnt = 0;
        for(; diff < list.length; diff++) {
            // Unreadable reports come back null and are not counted.
            SessionReport re = readReport(list[diff]);
            if(re != null && pkg.equals(re.packageName))
                cnt++;
        }
        return cnt;
    }

    /**
     * Builds the document every reader falls back to when the file is missing, unreadable or of
     * another version.
     */
    public static JSONObject emptyMemory() {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("v", VERSION);
            jsonobject.put("games", new JSONObject());
            jsonobject.put("acts", new JSONArray());
        } catch(JSONException ignored) {
        }
        return jsonobject;
    }

    /**
     * Returns the stored state for pkg, or a fresh one with NaN measures when the game has none.
     * The fresh state is not saved, and the whole document is parsed on each call.
     */
    public synchronized GameState gameState(String pkg) {
        GameState state = (GameState) loadGames().get(pkg);
        return state != null ? state : new GameState(pkg, 0,
                0L, Float.NaN, Float.NaN, Float.NaN, Float.NaN, -1, Float.NaN,
                Float.NaN, Float.NaN, Float.NaN, null);
    }

    /**
     * The newest act on this game whose outcome is already known, or null.
     */
    public synchronized ActNote lastResolvedAct(String pkg) {
        // Every parsable act is collected first, in stored order, so the backward scan below sees
        // the most recently appended acts first. Entries with an unknown act name are dropped by
        // ActNote.fromJson.
        ArrayList arrayList = new ArrayList();
        JSONArray jsonarray = readMemory().optJSONArray("acts");
        if(jsonarray != null) {
            for(int i = 0; i < jsonarray.length(); i++) {
                JSONObject o = jsonarray.optJSONObject(i);
                ActNote actnote = o != null ? ActNote.fromJson(o) : null;
                if(actnote != null)
                    arrayList.add(actnote);
            }
        }
        int i = arrayList.size() - 1;
        // Walks from the end and stops at the first note of this game that has an after value. An
        // act that is still open is skipped even when it is newer.
        do {
            if(i < 0)
                return null;
            ActNote note = (ActNote) arrayList.get(i);
            if(note.pkg.equals(pkg) && note.hasOutcome())
                return note;
            i--;
        } while(true);
    }

    /**
     * A missing or unreadable folder gives an empty array instead of null, so callers can index
     * without a check. The ItemComparator order decides which reports recentReports, countReports
     * and the trimming in saveReport treat as first.
     */
    public File[] listReportFiles() {
        File dir = file;
        File files[] = dir.listFiles(new FileNameFilter(5));
        if(files == null) return new File[0];
        Arrays.sort(files, new ItemComparator(9));
        return files;
    }

    /**
     * Keys keep the document's iteration order. Game entries that are not JSON objects are left
     * out.
     */
    public synchronized LinkedHashMap loadGames() {
        LinkedHashMap games = new LinkedHashMap();
        JSONObject jsonobject = readMemory().optJSONObject("games");
        if(jsonobject == null) {
            return games;
        }
        for(Iterator iterator = jsonobject.keys(); iterator.hasNext(); ) {
            String pkg = (String) iterator.next();
            JSONObject o = jsonobject.optJSONObject(pkg);
            if(o != null) {
                games.put(pkg, GameState.fromJson(o));
            }
        }
        return games;
    }

    /**
     * Returns a mutable document that callers change and then pass to writeMemory.
     */
    public JSONObject readMemory() {
        File file1;
        file1 = file;
        if(!file1.isFile()) {
            return emptyMemory();
        }
        try(InputStream fileinputstream = new FileInputStream(file1)) {
            // The file is read in full into a buffer sized from its length. The loop is needed
            // because read may return fewer bytes than asked; an early end of stream parses only
            // the bytes received.
            int length = (int) file1.length();
            byte[] data = new byte[length];
            int i = 0;

            while(i < length) {
                int j = fileinputstream.read(data, i, length - i);
                if(j < 0) {
                    break;
                }
                i += j;
            }

            JSONObject jsonobject = new JSONObject(new String(data, 0, i, StandardCharsets.UTF_8));
            // A missing "v" gives 0 from optInt, so a document without a version is also replaced
            // by an empty one.
            if(jsonobject.optInt("v") != VERSION) {
                jsonobject = emptyMemory();
            }
            return jsonobject;
        } catch(IOException | JSONException e) {
            Log.w(TAG, "Memory unreadable, starting over", e);
            return emptyMemory();
        }
    }

    public void saveReport(SessionReport re) throws IOException {
        File dir = file;
        if(!dir.isDirectory() && !dir.mkdirs()) throw new IOException(LayoutHelpers
                .appendFile(dir, "Can't create "));
        // Each report is named after its sessionId, so saving the same session again replaces its
        // earlier report.
        File finalFile = new File(dir, re.sessionId + ".json");
        File tmp = new File(dir, re.sessionId + ".tmp");
        // The bytes go to a .tmp file and are synced before the rename, so the .json name is never
        // given to a partly written file. A failed write leaves any earlier .json untouched.
        try(FileOutputStream out = new FileOutputStream(tmp)) {
            out.write(re.toJson().toString().getBytes(StandardCharsets.UTF_8));
            out.getFD().sync();
        } catch(JSONException e) {
            throw new IOException(e);
        }
        if(!tmp.renameTo(finalFile)) throw new IOException(LayoutHelpers
                .appendFile(finalFile, "Can't write "));
        // After the rename the list is reloaded, and every file from position 200 on, in
        // listReportFiles order, is deleted. Delete results are not checked.
        File[] files = listReportFiles();
        for(int i = 200; i < files.length; i++) files[i].delete();
    }

    /**
     * Reads at most scan files from the front of the list and stops once cnt matching reports are
     * found. Example: with scan 20, cnt 3 and this package's reports at positions 4, 9, 15 and 18,
     * positions 0 to 15 are read and three reports are returned.
     */
    public ArrayList recentReports(int cnt, int scan, final String pkg) {
        ArrayList arrayList = new ArrayList();
        File[] list = listReportFiles();
        int i = 0;
        while(i < list.length && i < scan) {
            File f = list[i];
            if(arrayList.size() >= cnt) break;
            SessionReport re = readReport(f);
            if(re != null && (pkg == null || pkg.equals(re.packageName)))
                arrayList.add(re);
            i++;
        }
        return arrayList;
    }

    /**
     * Fills in the outcome of the newest open act on the report's game that
     * was made in another session.
     */
    public static void markHelped(JSONObject jsonobject, SessionReport sessionreport)
            throws JSONException {
        // Only the passed document changes; nothing is written to disk here.
        JSONArray jsonarray = jsonobject.optJSONArray("acts");
        if(jsonarray == null)
            return;
        // Scans newest first and updates at most one act: the first open act of the report's game
        // that was made in a different session.
        for(int i = jsonarray.length() - 1; i >= 0; i--) {
            JSONObject entry = jsonarray.optJSONObject(i);
            ActNote actnote = entry != null ? ActNote.fromJson(entry) : null;
            if(actnote != null) {
                float low1 = actnote.low1;
                float temp = actnote.temp;
                long session = actnote.session;
                String pkg = actnote.pkg;
                if(pkg.equals(sessionreport.packageName) &&
                        !actnote.hasOutcome() &&
                        session != sessionreport.sessionId) {
                    FrameStats framestats;
                    float low1After;
                    float tempAfter;
                    boolean cooler;
                    // The frame value counts only when the report says frames were measured. A max
                    // temperature of 0 or below counts as unknown.
                    if(sessionreport.framesMeasured)
                        framestats = sessionreport.frameStats;
                    else
                        framestats = null;
                    if(framestats == null)
                        low1After = Float.NaN;
                    else
                        low1After = framestats.low1Fps;
                    if(sessionreport.maxTempC() > 0.0F)
                        tempAfter = sessionreport.maxTempC();
                    else
                        tempAfter = Float.NaN;
                    boolean smoother;
                    // Smoother means the 1% low rose by more than 10%: with low1 at 40, low1After
                    // must exceed 44. Cooler means at least 2 degrees lower: with temp at 42,
                    // tempAfter must be 40 or less. A NaN on either side rules a test out, and
                    // either test alone marks the act as helped.
                    if(!Float.isNaN(low1After) && !Float.isNaN(low1) && low1After > 1.1F * low1)
                        smoother = true;
                    else
                        smoother = false;
                    if(!Float.isNaN(tempAfter) && !Float.isNaN(temp) && tempAfter <= temp - 2.0F)
                        cooler = true;
                    else
                        cooler = false;
                    ActionKind actionkind = actnote.act;
                    long at = actnote.at;
                    boolean helped;
                    if(smoother || cooler)
                        helped = true;
                    else
                        helped = false;
                    // The entry is rebuilt rather than edited. putFloat leaves out NaN values, so
                    // when both after values are unknown the note reads back as still open and a
                    // later report can try it again.
                    JSONObject jsonobject1 = new JSONObject();
                    jsonobject1.put("pkg", pkg);
                    jsonobject1.put("act", actionkind.name());
                    jsonobject1.put("session", session);
                    jsonobject1.put("at", at);
                    ActNote.putFloat(jsonobject1, "low1", low1);
                    ActNote.putFloat(jsonobject1, "temp", temp);
                    ActNote.putFloat(jsonobject1, "low1_after", low1After);
                    ActNote.putFloat(jsonobject1, "temp_after", tempAfter);
                    jsonobject1.put("helped", helped);
                    jsonarray.put(i, jsonobject1);
                    return;
                }
            }
        }
    }

    /**
     * A missing parent folder is created first, and nothing is written if that fails. The JSON
     * goes to a .tmp sibling, is synced, then is renamed over the file, so a failed write leaves
     * the previous document in place. Failures are only logged.
     */
    public void writeMemory(JSONObject memory) {
        File file1 = file;
        File dir = file1.getParentFile();

        if(dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "No folder for the memory");
        } else {
            File tmp = new File(file1.getPath() + ".tmp");
            try {
                try(FileOutputStream out = new FileOutputStream(tmp)) {
                    out.write(memory.toString().getBytes(StandardCharsets.UTF_8));
                    out.getFD().sync();
                }
            } catch(IOException e) {
                Log.w(TAG, "Memory not written", e);
                return;
            }
            if(!tmp.renameTo(file1)) {
                Log.w(TAG, "Memory not replaced");
            }
        }

    }

    /**
     * Reads one report file whole, the same way readMemory does. A missing, unreadable or
     * malformed file gives null, which both report readers here skip.
     */
    public static SessionReport readReport(File file) {
        if(!file.isFile()) return null;
        try(FileInputStream in = new FileInputStream(file)) {
            int len = (int) file.length();
            byte[] data = new byte[len];
            int read = 0;
            while(read < len) {
                int n = in.read(data, read, len - read);
                if(n < 0) break;
                read += n;
            }
            return SessionReport.fromJson(new JSONObject(new String(data, 0, read,
                    StandardCharsets.UTF_8)));
        } catch(IOException | JSONException e) {
            Log.w("ReportStore", file + " not readable", e);
            return null;
        }
    }

    /**
     * Gives ten reports when the "reports" feature is present, otherwise Integer.MAX_VALUE.
     */
    public static int reportLimit(Context context) {
        return FontResultListener.hasFeature(context, "reports")
                ? REPORT_LIMIT : Integer.MAX_VALUE;
    }
}

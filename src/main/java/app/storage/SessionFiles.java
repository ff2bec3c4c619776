package app.storage;

import android.content.Context;

import app.drarenor.SessionRecord;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The benchmark session files: each SessionRecord is kept as "<id>.json" in the app's "benchmarks" folder. */
public final class SessionFiles {
    public final Context context;
    public final int kind;

    public SessionFiles(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    /** Writes the record to benchmarks/<id>.json, replacing the earlier copy of the same record. */
    public void write(SessionRecord record) throws IOException, JSONException {
        File dir = new File(context.getApplicationContext().getFilesDir(), "benchmarks");
        dir.mkdirs();
        byte[] data = record.toJson().toString().getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(new File(dir, record.id + ".json"))) {
            out.write(data);
        }
    }

    /** The record stored in the file, or null when the file is missing or holds no readable record. */
    public static SessionRecord read(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return SessionRecord.fromJson(new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}

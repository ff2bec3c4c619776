// Library internals merged into OpenSourceActivity; nothing in the program calls them; left out of the build.
package inc.trilokia.publishly.kit.oss;

import app.cyvolio.settings.TaskHolder;
import android.util.Log;
import listeners.StepClickListener;
import jobs.PagerPrevListener;
import licenses.Licen;
import app.style.AdbKeyStore;
import listing.ParticleRenderer;
import app.aboutlibraries.model.d_2;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

/** aboutlibraries-core's parseData (Android), inlined into OpenSourceActivity.onCreate; the program now calls AndroidParserKt.parseData. */
final class OpenSourceActivityLibraryRoles {

    // Moved from OpenSourceActivity.onCreate.
    static void parseData(String str) {
        // licList and holder are set on both the parse path and the failure path, so the code
        // after the try always has a holder.
        List licList;
        TaskHolder holder;
        try {
            JSONObject jSONObject = new JSONObject(str);
            JSONObject jSONObject2 = jSONObject.getJSONObject("licenses");
            // Licences come from the "licenses" object and are parsed first, so their map can be
            // handed to the library parser below.
            Iterable<Licen> iterable = AdbKeyStore.parseLicenses(jSONObject2, new PagerPrevListener(7));

            // The capacity comes from the licence count, taken as 10 when the iterable is not a
            // collection, and is raised to at least 16 below; for example, 3 licences give 16.
            int size = MapsKt.mapCapacity(
                    CollectionsKt.collectionSizeOrDefault(iterable, 10));
            if (size < 16) {
                size = 16;
            }
            LinkedHashMap<String, Licen> linkedHashMap = new LinkedHashMap<>(size);
            for (Licen item : iterable) {
                // Licences are keyed by uniqueId, so a later licence with the same id replaces the
                // earlier one.
                linkedHashMap.put(item.uniqueId, item);
            }
            Map<String, Licen> map = linkedHashMap;
            JSONArray jSONArray = jSONObject.getJSONArray("libraries");
            licList = AdbKeyStore.parseLibraries(jSONArray, new StepClickListener(3, map));
            holder = new TaskHolder(21, licList, iterable);
        } catch (Throwable th) {
            Log.e("AboutLibraries", "Failed to parse the meta data *.json file: " + th);
            EmptyList delayedTask = EmptyList.INSTANCE;

            holder = new TaskHolder(21, delayedTask, delayedTask);
        }
        ParticleRenderer particleRenderer = ParticleRenderer.INSTANCE;
        Object builder = d_2.Companion;
        Object builder2 = d_2.Companion;
    }
}

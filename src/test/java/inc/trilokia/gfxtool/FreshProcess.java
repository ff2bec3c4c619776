package inc.trilokia.gfxtool;

import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;

/**
 * Robolectric runs every test's Application.onCreate in one JVM; a real process runs it once.
 * After each test this drops the process-wide singletons onCreate sets, as a new process would.
 */
public class FreshProcess extends ExternalResource {
    @Override
    protected void after() {
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            app.tweak.TweakEngine.INSTANCE = null;
            adb.core.PrivilegeManager.instance = null;
            inc.trilokia.cyvolio.core.db.CoreDatabase.instance = null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}

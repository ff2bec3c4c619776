/*
 * Feeds small JSON strings to AppUtils.parseAppList. Absent optional fields of an app become an
 * empty tagline, null strings and zero priority. featured is read when present and null when
 * absent. A missing app name or a missing apps array raises JSONException.
 */
package app.util4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.promo.PromoApp;
import app.promo.PromoFeed;

import inc.trilokia.gfxtool.FreshProcess;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The promo feed's rules: optional fields, the featured app, and what makes a feed unreadable. */
@RunWith(RobolectricTestRunner.class)
public class PromoFeedParsingTest {
    @Rule
    public final FreshProcess freshProcess = new FreshProcess();

    @Test
    public void optionalFieldsFallBackAndTheFeaturedAppIsRead() throws Exception {
        PromoFeed feed = AppUtils.parseAppList("{\"apps\":[{\"packageName\":\"p\",\"name\":\"N\",\"iconUrl\":null}],"
                + "\"featured\":{\"packageName\":\"p\",\"message\":\"m\"}}");
        PromoApp app = (PromoApp) feed.apps.get(0);
        // Only tagline falls back to an empty string; the other absent text fields are null, and
        // an explicit JSON null iconUrl is null too.
        assertEquals("", app.tagline);
        assertNull(app.iconUrl);
        assertNull(app.url);
        assertNull(app.badge);
        assertEquals(0, app.priority);
        assertEquals("p", feed.featured.packageName);
        assertNull(feed.featured.title);
        assertEquals("m", feed.featured.message);
        assertNull(feed.developer);
        assertNull(AppUtils.parseAppList("{\"apps\":[]}").featured);
    }

    @Test(expected = JSONException.class)
    public void anAppWithoutANameMakesTheFeedUnreadable() throws Exception {
        AppUtils.parseAppList("{\"apps\":[{\"packageName\":\"p\"}]}");
    }

    @Test(expected = JSONException.class)
    public void aFeedWithoutAppsIsUnreadable() throws Exception {
        AppUtils.parseAppList("{\"developer\":\"d\"}");
    }
}

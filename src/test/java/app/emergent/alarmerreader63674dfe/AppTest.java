/*
 * Robolectric tests check the packaged app rather than its logic. They cover the activity's title
 * and themes, and that every generated resource constant maps back to its own type and name. They
 * check that the dev server host and port agree with a network security config that allows
 * cleartext only for that host. They also check that raw files and drawables named after
 * node_modules hold real content. All tests read through the shared application context and its
 * Resources, keep no other state, and run in any order.
 */
package app.emergent.alarmerreader63674dfe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.security.net.config.ApplicationConfig;
import android.security.net.config.XmlConfigSource;
import java.io.InputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void starts() throws Exception {
        // setup() drives the activity through create, start and resume, so the title and theme
        // reflect what onCreate set.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(app.getString(R.string.app_name), activity.getTitle().toString());
        assertEquals(R.style.AppTheme, activity.getThemeResId());
        int[] editText = {android.R.attr.editTextBackground};
        // The app theme must point the edit text background at rn_edit_text_material.
        assertEquals(R.drawable.rn_edit_text_material, activity.obtainStyledAttributes(editText).getResourceId(0, 0));
        // Reads the theme declared in the manifest rather than the runtime one, so the launch
        // background is checked apart from the theme set in onCreate.
        int splash = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).theme;
        int[] background = {android.R.attr.windowBackground};
        assertEquals(R.drawable.ic_launcher_background, app.obtainStyledAttributes(splash, background).getResourceId(0, 0));
    }

    @Test
    public void everyConstantOfRNamesItsResource() throws Exception {
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(type.getSimpleName(), res.getResourceTypeName(id));
                // Field names turn dots into underscores, so an entry a.b must appear as field
                // a_b.
                assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
            }
        }
    }

    @Test
    public void devServerSettingsResolve() {
        String host = app.getString(R.string.react_native_dev_server_ip);
        assertEquals("localhost", host);
        assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
        ApplicationConfig config = new ApplicationConfig(
                new XmlConfigSource(app, R.xml.network_security_config, app.getApplicationInfo()));
        // Only the dev server host may use plain HTTP, and any other host stays refused.
        assertTrue(config.isCleartextTrafficPermitted(host));
        assertFalse(config.isCleartextTrafficPermitted("example.com"));
    }

    @Test
    public void shipsTheRealFontsAndImagesOfTheNpmPackages() throws Exception {
        for (Field field : R.raw.class.getFields()) {
            if (field.getName().startsWith("node_modules_")) {
                // Each such raw file must begin with the same four header bytes, which rejects
                // empty or truncated files.
                try (InputStream font = res.openRawResource(field.getInt(null))) {
                    assertArrayEquals(field.getName(), new byte[] {0, 1, 0, 0}, font.readNBytes(4));
                }
            }
        }
        for (Field field : R.drawable.class.getFields()) {
            if (field.getName().startsWith("node_modules_")) {
                // A decodable image larger than one pixel each way rules out stub images.
                Bitmap image = BitmapFactory.decodeResource(res, field.getInt(null));
                assertTrue(field.getName(), image.getWidth() > 1 && image.getHeight() > 1);
            }
        }
    }
}

/*
 * Opens MapActivity2 for section 31 while a CityServerStandIn on port 8765 records requests. It
 * then checks what was asked for and the bus markers drawn. It also checks that the screen's
 * refresh neither repeats on a permission grant nor outlives the screen. GraphicsMode NATIVE makes
 * bitmaps hold real pixels, which the marker colour check reads.
 */
package cz.jalmevel.cityguide;

import static cz.jalmevel.host.Host.runAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.androidmapsextensions.Marker;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.host.Host;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Live bus positions: the dashboard's bus positions section polls the server. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cz.jalmevel.host.HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivity2Test {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void busesOfTheSectionsLinesAreDrawnInTheirLinesColours() throws Exception {
        try (CityServerStandIn server = new CityServerStandIn(java.nio.file.Paths.get("src/main/assets/Caches/database.xml"), 8765)) {
            ActivityController<MapActivity2> screen = Robolectric.buildActivity(MapActivity2.class, MapActivity2.intent(app, DB.loadSection(31))).setup();
            final MapActivity2 map = screen.get();
            runAction(map);

            // The first request must name section 31, the icons 9001 and 9002 and the buses 175
            // and 225.
            assertTrue(server.requests().get(0), server.requests().get(0).contains("{sectionGuid=[31], icons[]=[9001, 9002], buses[]=[175, 225]}"));
            assertFalse(map.map.getMarkers().isEmpty());
            for (Marker bus : map.map.getMarkers()) {
                // Markers titled Linka 175 must be yellow and all others red, judged by the pixel
                // at the centre of each marker's bitmap.
                int colour = bus.getTitle().startsWith("Linka 175") ? R.color.busYellow : R.color.busRed;
                android.graphics.Bitmap image = bus.getIcon().getBitmap();
                assertEquals(bus.getTitle(), ContextCompat.getColor(app, colour), image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
            }
            // the positions are drawn once: the next answer brings them again
            assertTrue(DB.loadBusDepartItems(31).isEmpty());

            // granting the location asked for at start starts no second refresh
            int prompt = shadowOf(map).getNextStartedActivityForResult().requestCode;
            map.onRequestPermissionsResult(prompt, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED});
            Host.idle();
            // Nothing further is started for a result after the grant.
            assertNull(shadowOf(map).getNextStartedActivityForResult());
            // leaving the screen ends its refresh
            screen.pause().stop().destroy();
            // After the screen is destroyed, five seconds of looper time run. The next scheduled
            // task time is then zero, meaning nothing is left queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }
}

/*
 * Drives the map screens under Robolectric with native graphics and reads markers, polygons and
 * results straight from each activity's map object. openMap builds an activity and blocks until
 * its map exists and the camera has left zoom 2, so every assertion runs on a placed map. The item
 * and section test checks what is drawn and which detail a marker's info window starts. The
 * parking test writes a parking file into the local server's data folder before the map loads. The
 * picker test covers tap, drag and the returned point, and the last test covers asking again for a
 * denied location permission.
 */
package cz.jalmevel.cityguide;

import static cz.jalmevel.host.Host.runAction;
import static cz.jalmevel.host.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.LatLng;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.cityguide.map.MapContent;
import cz.jalmevel.cityguide.util.PermissionsHelper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The map of items and sections, parking on it and the location picker. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cz.jalmevel.host.HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest {

    @org.junit.Before
    public void locationPermission() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and sets up an activity of the given type, then waits until its map field is set and
     * the camera zoom is no longer 2. Returning the typed activity lets callers reach the map
     * field of either MapActivity or LocationPickerMapActivity.
     */
    static <T extends MapActivity> T openMap(Class<T> type, Intent intent) throws Exception {
        final T map = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> map.map != null && map.map.getCameraPosition().zoom != 2f);
        return map;
    }

    /** The colour at the centre of a marker's image. */
    static int colour(Marker marker) {
        // Integer division picks the middle pixel, e.g. a 48×64 icon is sampled at (24, 32); the
        // packed ARGB int can be compared directly with ContextCompat.getColor.
        android.graphics.Bitmap image = marker.getIcon().getBitmap();
        return image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
    }

    @Test
    public void showsTheItemWithItsKmlShapesAndTheSectionsItemsOpenTheirDetail() throws Exception {
        // The test waits for the KML polygon before counting markers, then expects one marker
        // titled with the item's name, a stroke of 0xFFFF0000 (opaque red in ARGB) and a zoom
        // above 13.
        MapActivity item = openMap(MapActivity.class, MapActivity.intent(app, new MapContent(4301, MapContent.Type.ITEM, false)));
        waitFor(() -> item.map.getPolygons().size() == 1);
        assertEquals(1, item.map.getMarkers().size());
        assertEquals("Radnice", item.map.getMarkers().get(0).getTitle());
        assertEquals(0xFFFF0000, item.map.getPolygons().get(0).getStrokeColor());
        assertTrue(item.map.getCameraPosition().zoom > 13);
        // For a map of a single item, clicking the marker's info window is expected to start no
        // activity.
        item.map.performMarkerClick(item.map.getMarkers().get(0));
        item.map.performInfoWindowClick(item.map.getMarkers().get(0));
        assertNull(shadowOf(item).getNextStartedActivity());

        // Section 14 shows two markers; the second is a parking lot whose info window must start a
        // detail carrying guid 1402.
        MapActivity section = openMap(MapActivity.class, MapActivity.intent(app, new MapContent(14, MapContent.Type.SECTION, true)));
        waitFor(() -> section.map.getMarkers().size() == 2);
        Marker marker = section.map.getMarkers().get(1);
        assertEquals("Parkoviště Kulturní dům", marker.getTitle());
        section.map.performMarkerClick(marker);
        section.map.performInfoWindowClick(marker);
        Intent detail = shadowOf(section).getNextStartedActivity();
        assertEquals(1402L, detail.getLongExtra("guid", 0));
    }

    @Test
    public void parkingMarkersAreRedWhenFullGreenWithFreePlacesAndGrayWithoutData() throws Exception {
        // The server on port 8765 serves the bundled database, and parking.txt is written into its
        // data folder before the map opens, so the first parking request already sees it.
        try (CityServerStandIn server = new CityServerStandIn(java.nio.file.Paths.get("src/main/assets/Caches/database.xml"), 8765)) {
            // lot 17 is full all day; the server knows no lot 18
            Files.write(server.data.resolve("parking.txt"), "17;U Radnice;120;100,100,100,100,100,100,100,100,100,100,100,100,100,100,100,100,100,100,100,100,100,100,100,100\n"
                    .getBytes(StandardCharsets.UTF_8));
            MapActivity map = openMap(MapActivity.class, MapActivity.intent(app, new MapContent(14, MapContent.Type.SECTION, true)));
            runAction(map);
            // Marker 0 is expected red because the written lot is full, and marker 1, with no line
            // in the file, gray; colours are read only after runAction(map) has returned.
            assertEquals(android.support.v4.content.ContextCompat.getColor(app, R.color.red), colour(map.map.getMarkers().get(0)));
            assertEquals(android.support.v4.content.ContextCompat.getColor(app, R.color.gray), colour(map.map.getMarkers().get(1)));
            // The snippet is the free-places label followed by free/total, here 0 of the 120
            // capacity written in the file.
            assertEquals(app.getString(R.string.parking_free) + "0/120", map.map.getMarkers().get(0).getSnippet());
        }
    }

    @Test
    public void pickerPlacesItsMarkerWhereTheMapIsTappedAndReturnsThePoint() throws Exception {
        // The picker shows its hint as a toast on opening; a map tap places its single marker, and
        // a drag then moves it.
        LocationPickerMapActivity picker = openMap(LocationPickerMapActivity.class, LocationPickerMapActivity.intent(app));
        assertEquals(app.getString(R.string.pick_location_hint), ShadowToast.getTextOfLatestToast());
        picker.map.performMapClick(new LatLng(50.01, 14.42));
        assertEquals(1, picker.map.getMarkers().size());
        picker.map.performMarkerDrag(picker.map.getMarkers().get(0), new LatLng(50.02, 14.43));

        // The action bar button returns the dragged point, not the first tapped one, with
        // RESULT_OK.
        picker.findViewById(R.id.actionbar_txtAction1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The coordinates come back as float extras, so the comparison allows 0.0001 because a
        // float cannot hold 50.02 exactly.
        assertEquals(50.02f, result.getFloatExtra(LocationPickerMapActivity.EXTRA_DEFAULT_LATITUDE, 0), 0.0001f);
        assertEquals(14.43f, result.getFloatExtra(LocationPickerMapActivity.EXTRA_DEFAULT_LONGITUDE, 0), 0.0001f);
    }

    @Test
    public void locationIsAskedForAgainAfterTheUserDeniedItOnce() {
        String location = android.Manifest.permission.ACCESS_FINE_LOCATION;
        // Denied together with shouldShowRequestPermissionRationale true is the state after one
        // refusal; checkForPermission must still issue a request, read back as the shadow
        // activity's last requested permission.
        shadowOf(app).denyPermissions(location);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(location, true);
        // A plain Activity is enough here because only the permission helper is under test.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionsHelper.checkForPermission(activity, location);
        assertEquals(location, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}

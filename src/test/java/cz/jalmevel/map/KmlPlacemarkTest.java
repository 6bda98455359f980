/*
 * Checks that KmlPlacemark.parse turns a KML file into a polygon or polyline shape with its style
 * applied, and gives null for a file it cannot read. Each test writes a KML document to a
 * temporary file through kml and passes it with a number as the second argument.
 */
package cz.jalmevel.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading the KML shapes that the map draws for an item. */
@RunWith(RobolectricTestRunner.class)
public class KmlPlacemarkTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Wraps the body in a KML 2.2 Document and writes it as UTF-8 to a new file in the rule's
     * folder, which JUnit deletes after each test.
     */
    private File kml(String body) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document>" + body + "</Document></kml>")
                .getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void polygonGetsLatLngPairsAndArgbColoursOfItsStyle() throws Exception {
        KmlPlacemark placemark = KmlPlacemark.parse(kml(
                "<Style id=\"zone\"><LineStyle><color>ff0000ff</color><width>3</width></LineStyle>"
                + "<PolyStyle><color>8000ff00</color></PolyStyle></Style>"
                + "<Placemark><styleUrl>#zone</styleUrl><Polygon><outerBoundaryIs><LinearRing><coordinates>"
                + "14.50,50.00,0 14.51,50.01,0\n 14.52,50.00,0</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"), 5L);

        assertTrue(placemark instanceof KmlPolygon);
        // KML writes colours as aabbggrr, so ff0000ff becomes ARGB 0xFFFF0000, while 8000ff00
        // reads the same either way because its blue and red are both 00.
        assertEquals(0xFFFF0000, placemark.getStrokeColor());
        assertEquals(0x8000FF00, ((KmlPolygon) placemark).getFillColor());
        assertEquals(3f, placemark.getStrokeWidth(), 0f);
        // Tuples are split on spaces and the newline alike; KML gives longitude first, so the
        // second tuple 14.51,50.01 comes back as the pair {50.01, 14.51}.
        assertEquals(3, placemark.getCoordinates().length);
        assertArrayEquals(new float[] {50.01f, 14.51f}, placemark.getCoordinates()[1], 0f);
    }

    @Test
    public void lineStringIsAPolylineAndUnreadableFilesGiveNull() throws Exception {
        assertTrue(KmlPlacemark.parse(kml("<Placemark><LineString><coordinates>14.5,50 14.6,50.1</coordinates>"
                + "</LineString></Placemark>"), 6L) instanceof KmlPolyline);
        // A coordinate with only one number makes the whole parse give null, as does a null file.
        assertNull(KmlPlacemark.parse(kml("<Placemark><LineString><coordinates>14.5</coordinates></LineString></Placemark>"), 7L));
        assertNull(KmlPlacemark.parse(null, 8L));
    }
}

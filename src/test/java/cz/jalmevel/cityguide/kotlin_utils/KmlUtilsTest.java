/*
 * One Robolectric test of KmlUtils.parse. It feeds the parser a placemark outside any folder, a
 * valid line, a point and a broken line in one folder, and a three-point polygon in another
 * folder. Only the valid line and the polygon come back, both as KmlPolygon-style shapes with
 * coordinates as latitude then longitude. The test also checks a fixed stroke colour, fill colour
 * and stroke width of 2.
 */
package cz.jalmevel.cityguide.kotlin_utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cz.jalmevel.map.KmlPlacemark;
import cz.jalmevel.map.KmlPolygon;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list parse of a KML file that the map adds to the single-placemark parse. */
@RunWith(RobolectricTestRunner.class)
public class KmlUtilsTest {

    @Test
    public void placemarksOfFoldersBecomeRedPolygonsAndPointsOrMalformedOnesAreSkipped() throws Exception {
        // The third placemark in the first folder has a coordinate with a longitude and no
        // latitude, which makes that placemark malformed.
        String kml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><kml><Document>"
                + "<Placemark><LineString><coordinates>14.1,50.1\n14.2,50.2</coordinates></LineString></Placemark>"
                + "<Folder>"
                + "<Placemark><LineString><coordinates>\n 14.41,50.00,0\n 14.42,50.01,0\n</coordinates></LineString></Placemark>"
                + "<Placemark><Point><coordinates>14.43,50.02</coordinates></Point></Placemark>"
                + "<Placemark><LineString><coordinates>14.44\n14.45,50.03</coordinates></LineString></Placemark>"
                + "</Folder><Folder><Placemark><Polygon><outerBoundaryIs><LinearRing><coordinates>14.5,50.1\n14.6,50.1\n14.6,50.2"
                + "</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>"
                + "</Folder></Document></kml>";

        List<KmlPlacemark> shapes = KmlUtils.parse(new ByteArrayInputStream(kml.getBytes(StandardCharsets.UTF_8)));

        // The placemark outside any folder, the point and the malformed line are skipped, leaving
        // the folder line and the polygon.
        assertEquals(2, shapes.size());
        assertTrue(shapes.get(0) instanceof KmlPolygon);
        // The line's first point 14.41,50.00,0 becomes {50.00, 14.41}: the order is swapped to
        // latitude first and the altitude is dropped.
        assertArrayEquals(new float[] {50.00f, 14.41f}, shapes.get(0).getCoordinates()[0], 0f);
        // The second shape is the polygon, with its three ring points.
        assertEquals(3, shapes.get(1).getCoordinates().length);
        assertEquals(0xCD0000FF, shapes.get(0).getStrokeColor());
        assertEquals(0x9AFF0000, ((KmlPolygon) shapes.get(0)).getFillColor());
        // The stroke width is checked with no tolerance.
        assertEquals(2f, shapes.get(0).getStrokeWidth(), 0f);
    }
}

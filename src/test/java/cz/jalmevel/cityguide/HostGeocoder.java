/*
 * Replaces Geocoder's lookups under Robolectric with one fixed answer. A test calls answer with a
 * point and its address lines. getFromLocation then returns a single Address with those lines for
 * a query near that point, and an empty list otherwise. The point and lines are static, so the
 * last answer holds for every Geocoder until the next call.
 */
package cz.jalmevel.cityguide;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host device's geocoder backend (Robolectric's has none): the address a test gives for the
 * point it gives, nothing for other points.
 */
@Implements(Geocoder.class)
public class HostGeocoder {

    static double latitude, longitude;
    static String[] lines;

    static void answer(double lat, double lon, String... addressLines) {
        latitude = lat;
        longitude = lon;
        lines = addressLines;
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int maxResults) {
        List<Address> list = new ArrayList<>();
        // Near means within 1e-4 degrees on each axis: for example, 50.08755 matches an answer of
        // 50.0875. Before any answer, lines is null and nothing matches.
        if (lines != null && Math.abs(lat - latitude) < 1e-4 && Math.abs(lon - longitude) < 1e-4) {
            Address address = new Address(new Locale("cs", "CZ"));
            for (int i = 0; i < lines.length; i++) {
                address.setAddressLine(i, lines[i]);
            }
            list.add(address);
        }
        return list;
    }
}

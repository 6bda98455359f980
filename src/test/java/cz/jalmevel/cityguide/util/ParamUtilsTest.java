/*
 * One test of ParamUtils. It reads repeated names from a query string after the given prefix,
 * keeping each value in order, and it drops pieces that lack '=' or have more than one.
 */
package cz.jalmevel.cityguide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import org.junit.Test;

/** The URL parameter rule that the live bus map (MapActivity2) reads its tile URL with. */
public class ParamUtilsTest {
    /**
     * The prefix that is passed in and stripped before the parameters are read.
     */
    private static final String SCHEMA = "cityguide://bus_positions?";

    @Test
    public void repeatedNamesKeepEveryValueInOrderAndMalformedPiecesAreDropped() {
        // odd has no '=' and x=1=2 has two, so both pieces are dropped.
        String url = SCHEMA + "icons[]=3&buses[]=175&icons[]=7&odd&x=1=2&buses[]=225";
        assertEquals(Arrays.asList("3", "7"), ParamUtils.getAsMutableList(SCHEMA, "icons[]", url));
        assertEquals(Arrays.asList("175", "225"), ParamUtils.getAsMutableList(SCHEMA, "buses[]", url));
        // A name with no kept value gives null, not an empty list.
        assertNull(ParamUtils.getAsMutableList(SCHEMA, "x", url));
        assertNull(ParamUtils.getAsMutableList(SCHEMA, "odd", url));
        // getAsLong reads the first value of the name: 175.
        assertEquals(Long.valueOf(175), ParamUtils.getAsLong(SCHEMA, "buses[]", url));
    }
}

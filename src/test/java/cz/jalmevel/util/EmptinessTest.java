/*
 * Checks EmptinessChecker, where null, empty text, an empty collection and an empty array all
 * count as empty, and the StringUtils fallbacks nvl and nevl.
 */
package cz.jalmevel.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import org.junit.Test;

/** The emptiness and fallback rules that decide which detail rows are shown. */
public class EmptinessTest {

    @Test
    public void emptyValuesOfEveryKind() {
        assertTrue(EmptinessChecker.isEmpty(null));
        assertTrue(EmptinessChecker.isEmpty(""));
        assertTrue(EmptinessChecker.isEmpty(Collections.emptyList()));
        assertTrue(EmptinessChecker.isEmpty(new Object[0]));
        // Zero is a value: a Float of 0 is not empty.
        assertFalse(EmptinessChecker.isEmpty(Float.valueOf(0f)));
        assertFalse(EmptinessChecker.isAllNotEmpty(1f, null));
        assertTrue(EmptinessChecker.isOneNotEmpty(null, 5));
        assertTrue(EmptinessChecker.isAllNull(null, null));
    }

    @Test
    public void nevlSkipsEmptyTextButNvlOnlyNull() {
        // nevl falls back when the text is null or empty, nvl only when it is null; nevl with no
        // fallback turns null into empty text.
        assertEquals("url", StringUtils.nevl("", "url"));
        assertEquals("", StringUtils.nvl("", "url"));
        assertEquals("url", StringUtils.nvl(null, "url"));
        assertEquals("", StringUtils.nevl(null));
        assertTrue(StringUtils.isOneEmpty("a@b.cz", ""));
        assertFalse(StringUtils.isAllNotEmpty("Jan", null));
    }
}

package cz.jalmevel.cityguide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The accent folding that list search and contact sorting compare by. */
public class AppUtilsTest {

    @Test
    public void searchTextAndQueryMatchWithoutAccents() {
        String searchText = AppUtils.stripAccents("Úřad městské části Praha 12, Žluťoučký kůň".toLowerCase());
        assertEquals("urad mestske casti praha 12, zlutoucky kun", searchText);
        assertTrue(searchText.contains(AppUtils.stripAccents("městské".toLowerCase())));
        assertEquals("", AppUtils.stripAccents(null));
    }
}

package cz.jalmevel.cityguide.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Stored settings as the app start and the event filter read them. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private final Preferences preferences = new Preferences(RuntimeEnvironment.getApplication());

    @Test
    public void freshInstallIsNoDeveloperAndTagsAreOneJoinedText() {
        assertFalse(preferences.getIsDeveloper());
        assertEquals("", preferences.getTagGuidsAsString());

        preferences.putTags(new LinkedHashSet<>(Arrays.asList(3L, 7L)));
        assertEquals("3,7", preferences.getTagGuidsAsString());
        assertEquals(new LinkedHashSet<>(Arrays.asList(3L, 7L)), preferences.getTags());

        preferences.putFilterEventFrom(new Date(1765000000000L));
        assertEquals(new Date(1765000000000L), preferences.getFilterEventFrom());
    }
}

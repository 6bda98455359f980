package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 29: the gallery guides tile lists the guides; its map action opens the map of the guides.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class GuidesTest {

    @Test
    public void theGuideTileListsTheGuidesAndTheirMap() throws Exception {
        try (CityServerStandIn server = new CityServerStandIn(Paths.get("src/main/assets/Caches/database.xml"), 8765)) {
            Activity dashboard = Host.start(DashboardActivity.intent(RuntimeEnvironment.getApplication()));
            Activity guides = Screens.tile(dashboard, 2);
            List<String> rows = Screens.rows(guides);
            assertTrue(rows.toString(), rows.toString().contains("Naučná stezka Potokem"));

            guides.findViewById(R.id.actionbar_txtAction1).performClick();
            Intent map = shadowOf(guides).getNextStartedActivity();
            assertEquals(Screens.string(R.string.activity_map), map.getAction());

        }
    }
}

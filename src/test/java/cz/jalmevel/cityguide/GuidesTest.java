/*
 * Walks the gallery guides: the dashboard tile at index 2 opens the list, a row opens a guide
 * whose strip shows one point at a time, and "Více" opens the point's media cards, which are
 * fetched from the local server because the point has none stored. Both the list and the guide
 * check that their first action-bar button starts the map by action. A second test inserts a guide
 * with no points straight into the database and checks that its strip holds only spacers.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.cityguide.entity.GalleryGuide;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The gallery guides, from the dashboard tile through a guide's points to a point's media
 * cards, which the point fetches from the server when it has none; the map actions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class GuidesTest {

    @Test
    public void aGuideLeadsThroughItsPointsToTheMediaCardsOfAPoint() throws Exception {
        // nineoldandroids keeps its running animations in statics of the main thread, which
        // outlive an earlier test's looper; the gallery's fades must start from none.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        // The server is closed when the block ends, whether the test passes or fails.
        try (CityServerStandIn server = new CityServerStandIn(Paths.get("src/main/assets/Caches/database.xml"), 8765)) {
            Activity dashboard = Host.start(DashboardActivity.intent(RuntimeEnvironment.getApplication()));
            Activity guides = Host.openTile(dashboard, 2);
            // The list fills asynchronously, so the test waits for its first rows.
            Host.waitFor(() -> !Host.rows(guides).isEmpty());
            String rows = String.join("\n", Host.rows(guides));
            assertTrue(rows, rows.contains("Naučná stezka Potokem"));

            // The first action-bar button starts the map, checked by its action string.
            guides.findViewById(R.id.actionbar_txtAction1).performClick();
            Intent map = shadowOf(guides).getNextStartedActivity();
            assertEquals(Host.string(R.string.activity_map), map.getAction());

            Host.rowViews(guides).get(0).performClick();
            Activity guide = Host.start(shadowOf(guides).getNextStartedActivity());
            // Each check advances the main looper clock by 200 ms so the fades and delayed posts
            // progress; "1/2" is the position over the point count.
            Host.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                List<String> shown = Host.texts(guide.getWindow().getDecorView());
                return shown.contains("1/2") && shown.contains("Mlýn") && shown.contains("Starý mlýn z roku 1820.");
            });

            // a swipe of the gallery strip by one cell
            guide.findViewById(R.id.gallery).scrollTo(guide.getResources().getDimensionPixelSize(R.dimen.cell_width), 0);
            // Scrolling by one cell width centres the second point, whose counter reads "2/2" and
            // which shows the "Více" link.
            Host.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                List<String> shown = Host.texts(guide.getWindow().getDecorView());
                return shown.contains("2/2") && shown.contains("Tůň") && shown.contains("Více");
            });

            guide.findViewById(R.id.txtMore).performClick();
            Activity point = Host.start(shadowOf(guide).getNextStartedActivity());
            // The point detail has no stored cards, so it requests them from the server while it
            // runs.
            Host.run(point, Duration.ofSeconds(5));
            rows = String.join("\n", Host.rows(point));
            assertTrue(rows, rows.contains("Čolek horský") && rows.contains("Tůň na jaře"));
            // The fetched cards are saved under point id 2012, two of them.
            assertEquals(2, DB.loadGuidePoint(2012).getGalleryPointMediaCards().size());
            assertTrue(server.requests().toString(), server.requests().toString().contains("GET /data/praha12/mediacards/2012.xml"));

            guide.findViewById(R.id.actionbar_txtAction1).performClick();
            assertEquals(Host.string(R.string.activity_map), shadowOf(guide).getNextStartedActivity().getAction());
        }
    }

    @Test
    public void aGuideWithoutPointsShowsAnEmptyStrip() {
        // Guide 299 is inserted with no points, without going through the server.
        DB.createSession().getGalleryGuideDao().insert(new GalleryGuide(299L));
        Activity guide = Host.start(GuideActivity.intent(RuntimeEnvironment.getApplication(), 299));
        // only the two spacers that centre the cells
        assertEquals(2, ((ViewGroup) ((ViewGroup) guide.findViewById(R.id.gallery)).getChildAt(0)).getChildCount());
    }
}

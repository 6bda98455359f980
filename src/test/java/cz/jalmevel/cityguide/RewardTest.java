/*
 * Starts the dashboard against the local city server and waits up to 20 seconds for it to open the
 * detail of item 990. It then checks that the detail shows the promo code the server stored for
 * this user's id, and that a second start does not request the reward again.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The reward the server gives a new user once, shown as item 990's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class RewardTest {

    @Test
    public void theFirstUpdateFetchesTheRewardOverHttpsAndShowsItsPromoCode() throws Exception {
        try (CityServerStandIn server = new CityServerStandIn(Paths.get("src/main/assets/Caches/database.xml"), 8765)) {
            Activity dashboard = Host.start(DashboardActivity.intent(RuntimeEnvironment.getApplication()));
            Intent detail = Host.run(dashboard, Duration.ofSeconds(20));
            assertEquals(990L, detail.getLongExtra("guid", 0));
            assertTrue(Application.App.getRewardImproted());

            String user = Application.App.getOneSignalId();
            // The regex reduces the properties file to the value of this user's key: (?s) lets .*
            // span lines and \Q…\E quotes the id literally. For example, with user u1 the text
            // "a=X\nu1=K7\n" becomes "K7".
            String code = new String(Files.readAllBytes(server.data.resolve("promo_rewards.properties")), "UTF-8")
                    .replaceAll("(?s).*\\Q" + user + "\\E=(\\w+).*", "$1");
            List<String> texts = Host.texts(Host.start(detail).getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("Odměna za instalaci") && texts.contains(code));

            // the reward is asked for once
            Host.run(Host.start(DashboardActivity.intent(RuntimeEnvironment.getApplication())), Duration.ofSeconds(4));
            assertEquals(1, server.requests().stream().filter(r -> r.startsWith("GET /api/promo?userId=" + user)).count());
        }
    }
}

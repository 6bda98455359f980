/*
 * Robolectric tests of the weather screen. The first test starts the seed server and marks the
 * device offline. It opens dashboard tile 13 and waits until the station text appears, then checks
 * the title, district, forecast texts and the latitude sent to the server. It then checks that
 * going back destroys CityWeatherActivity and clears WeatherUpdater's downloader. The second test
 * runs without any server and expects the failure text as the third visible text.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;
import cz.jalmevel.weatherlib.CityWeatherActivity;
import cz.jalmevel.weatherlib.utils.WeatherUpdater;

import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The weather tile shows the forecast of the district's place, which the weather library
 * asks the weather server for; without the server it says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class WeatherTest {

    @Test
    public void theWeatherTileShowsTheForecastOfTheNearestStation() throws Exception {
        try (CityServerStandIn server = new CityServerStandIn(Paths.get("src/main/assets/Caches/database.xml"), 8765)) {
            // Only the connectivity report is set to no network; the server still runs, and the
            // forecast below still arrives from it.
            Host.offline();
            Activity dashboard = Host.start(DashboardActivity.intent(RuntimeEnvironment.getApplication()));
            // Taps the tile of the section with guid 13 and starts the screen it opens.
            final Activity weather = Host.openTile(dashboard, 13);
            // The forecast loads in the background, so the test waits until the station text is
            // shown.
            Host.waitFor(() -> Host.texts(weather.getWindow().getDecorView()).contains("Stanice: Praha-Libuš"));
            List<String> texts = Host.texts(weather.getWindow().getDecorView());
            assertTrue(texts.toString(), texts.contains("Počasí") && texts.contains("Praha 12"));
            assertTrue(texts.toString(), texts.contains("Déšť se sněhem") && texts.contains("-2 / 4 °C")
                    && texts.contains("Srážky 4.2 mm, vítr 7 m/s"));
            // The weather request asks the server by latitude.
            assertTrue(server.requests().toString(), server.requests().toString().contains("/api/weather?lat=50.005"));

            weather.onBackPressed();
            // isDestroyed is a static flag on CityWeatherActivity, set once the back press has
            // destroyed the activity.
            assertTrue(CityWeatherActivity.isDestroyed);
            // Closing the screen leaves no downloader in WeatherUpdater.
            assertNull(WeatherUpdater.getDownloader());
        }
    }

    @Test
    public void withoutTheServerTheForecastIsMissing() throws Exception {
        final Activity weather = Host.start(WeatherActivity.intent(RuntimeEnvironment.getApplication()));
        // No server runs in this test; a null downloader marks the end of the failed download.
        Host.waitFor(() -> WeatherUpdater.getDownloader() == null);
        assertEquals("Předpověď počasí se nepodařilo načíst.",
                Host.texts(weather.getWindow().getDecorView()).get(2));
    }
}

package cz.jalmevel.weatherlib;

import android.app.Activity;

/**
 * What the weather screen shares with the library: the screen that shows the forecast and
 * whether it is gone, so that a finished download is not delivered to it any more.
 */
public class CityWeatherActivity {

    public static boolean isDestroyed;

    public static Activity localActivity;
}

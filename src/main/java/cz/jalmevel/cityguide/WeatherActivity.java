/*
 * Hosts the weather library's city weather fragment for a default place and keeps the library's
 * static activity state in step with this activity's lifecycle. onCreate publishes this activity
 * and clears the destroyed flag; back press, finish and onDestroy each call cancelActivity, which
 * sets the flag and cancels any running weather download.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.jalmevel.util.Intents;
import cz.jalmevel.weatherlib.CityWeatherActivity;
import cz.jalmevel.weatherlib.fragments.CityWeatherFragment;
import cz.jalmevel.weatherlib.utils.WeatherUpdater;

public class WeatherActivity extends BaseActivity {

    // konstanty pro poslani parametru v Intentech
    public static final String PARAM_INTENT_LAT_CORDS = "latitudeCords";
    public static final String PARAM_INTENT_LON_CORDS = "longtitudeCords";
    public static final String PARAM_INTENT_CITY_NAME = "cityName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_general_fragment);

        actionBar.setTitle(R.string.activity_title_weather);

        // The library reads these static fields, so they must be set before the fragment starts.
        CityWeatherActivity.isDestroyed = false;
        CityWeatherActivity.localActivity = this;

        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, createWeatherFragment()).commit();
        }
    }

    private CityWeatherFragment createWeatherFragment(){

        float defLat = Float.valueOf(getString(R.string.default_latitude));
        float defLon = Float.valueOf(getString(R.string.default_longitude));

        // Both entries of each array hold the same default coordinate from resources.
        float[] lat = {defLat, defLat};
        float[] lon = {defLon, defLon};
        return CityWeatherFragment.newInstance(lat, lon, getString(R.string.default_place_name));
    }

    @Override
    public void onBackPressed() {

        cancelActivity();
        super.onBackPressed();
    }

    /**
     * After the first call the downloader is null, so later calls from finish or onDestroy only
     * set the flag again.
     */
    public static void cancelActivity(){

        CityWeatherActivity.isDestroyed = true;

        if (WeatherUpdater.getDownloader() != null){
            WeatherUpdater.getDownloader().cancel(true);
            WeatherUpdater.setDownloader(null);
        }
    }

    @Override
    protected void onDestroy() {
        cancelActivity();
        CityWeatherActivity.localActivity = null;
        super.onDestroy();
    }

    @Override
    public void finish() {
        cancelActivity();
        super.finish();
    }

    public static Intent intent(Context context) {
        return Intents.intent(context, R.string.activity_weather);
    }
}

package cz.jalmevel.weatherlib.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cz.jalmevel.utils.R;
import cz.jalmevel.weatherlib.CityWeatherActivity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Downloads the forecast of a place from the weather server (R.string.weather_url) and keeps the
 * running download, which the host screen cancels when it goes away.
 */
public class WeatherUpdater {

    private static AsyncTask<?, ?, ?> downloader;

    public interface Listener {
        /** The forecast as the server sends it, or null when it could not be had. */
        void onWeather(JSONObject forecast);
    }

    public static AsyncTask<?, ?, ?> getDownloader() {
        return downloader;
    }

    public static void setDownloader(AsyncTask<?, ?, ?> task) {
        downloader = task;
    }

    /** Starts the download of the forecast for the point; the listener gets it on the UI thread. */
    public static void update(Context context, float latitude, float longitude, final Listener listener) {
        final String url = String.format(Locale.US, "%s?lat=%f&lon=%f", context.getString(R.string.weather_url), latitude, longitude);
        AsyncTask<Void, Void, JSONObject> task = new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            return null;
                        }
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                        }
                        return new JSONObject(out.toString("UTF-8"));
                    } finally {
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Log.w("WeatherUpdater", "Forecast not loaded from " + url, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject forecast) {
                if (downloader == this) {
                    downloader = null;
                }
                if (!CityWeatherActivity.isDestroyed) {
                    listener.onWeather(forecast);
                }
            }
        };
        downloader = task;
        task.execute();
    }
}

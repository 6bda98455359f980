/*
 * Shows a place's weather forecast. newInstance stores the place's latitude and longitude arrays
 * and its name as arguments. onCreateView shows the name and a loading status, then asks
 * WeatherUpdater for the forecast at the arrays' average point. onWeather is called back with the
 * downloaded JSON; it writes the station into the status line and adds one inflated row per entry
 * of the "days" array. A null forecast, or any failure while reading it, shows the error status.
 */
package cz.jalmevel.weatherlib.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalmevel.utils.R;
import cz.jalmevel.weatherlib.utils.WeatherUpdater;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The forecast of a place: its name, then one row per day (date, sky, temperatures, precipitation
 * and wind). The place is given by its points; the forecast is asked for their centre.
 */
public class CityWeatherFragment extends Fragment implements WeatherUpdater.Listener {

    private static final String ARG_LATITUDES = "latitudeCords";
    private static final String ARG_LONGITUDES = "longtitudeCords";
    private static final String ARG_CITY_NAME = "cityName";

    private TextView txtStatus;
    private LinearLayout days;

    public static CityWeatherFragment newInstance(float[] latitudes, float[] longitudes, String placeName) {
        CityWeatherFragment fragment = new CityWeatherFragment();
        Bundle args = new Bundle();
        args.putFloatArray(ARG_LATITUDES, latitudes);
        args.putFloatArray(ARG_LONGITUDES, longitudes);
        args.putString(ARG_CITY_NAME, placeName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather_fragment, container, false);
        ((TextView) view.findViewById(R.id.weather_place)).setText(getArguments().getString(ARG_CITY_NAME));
        txtStatus = (TextView) view.findViewById(R.id.weather_status);
        days = (LinearLayout) view.findViewById(R.id.weather_days);

        txtStatus.setText(R.string.weather_loading);
        WeatherUpdater.update(getActivity(), centre(getArguments().getFloatArray(ARG_LATITUDES)),
                centre(getArguments().getFloatArray(ARG_LONGITUDES)), this);
        return view;
    }

    /**
     * Arithmetic mean of the values, e.g. {50.0, 50.2} gives 50.1; an empty array divides 0 by 0
     * and gives NaN.
     */
    private static float centre(float[] values) {
        float sum = 0;
        for (float value : values) {
            sum += value;
        }
        return sum / values.length;
    }

    @Override
    public void onWeather(JSONObject forecast) {
        // The download can finish after the fragment is detached, when its views and string
        // resources can no longer be used, so that result is dropped.
        if (!isAdded()) {
            return;
        }
        try {
            if (forecast == null) {
                txtStatus.setText(R.string.weather_error);
                return;
            }
            txtStatus.setText(getString(R.string.weather_station) + forecast.getString("station"));
            // Server dates come as year-month-day and are shown as a Czech weekday name, then the
            // day and month numbers.
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            SimpleDateFormat out = new SimpleDateFormat("EEEE d. M.", new Locale("cs"));
            JSONArray list = forecast.getJSONArray("days");
            for (int i = 0; i < list.length(); i++) {
                JSONObject day = list.getJSONObject(i);
                // The row is inflated against the days layout to get its layout parameters, but it
                // is not attached until addView.
                View row = getLayoutInflater().inflate(R.layout.weather_day, days, false);
                ((TextView) row.findViewById(R.id.weather_date)).setText(out.format(in.parse(day.getString("date"))));
                ((TextView) row.findViewById(R.id.weather_condition)).setText(day.getString("condition"));
                ((TextView) row.findViewById(R.id.weather_temperature)).setText(
                        getString(R.string.weather_temperature, day.getString("min"), day.getString("max")));
                ((TextView) row.findViewById(R.id.weather_detail)).setText(
                        getString(R.string.weather_detail, day.getString("precipitation"), day.getString("wind")));
                days.addView(row);
            }
        } catch (Exception e) {
            // A missing JSON field or an unparseable date stops adding rows and shows the error
            // status; rows already added stay.
            txtStatus.setText(R.string.weather_error);
        }
    }
}

/*
 * Lets the user pick one map position and returns it to the caller. The starting coordinates come
 * from two float extras, and a draggable marker is shown there; when none are given, the first map
 * tap places it. Dragging the marker updates the stored coordinates, and the save action puts them
 * back under the same extra keys and finishes with RESULT_OK.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import cz.jalmevel.cityguide.util.VectorUtils;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.util.Intents;

public class LocationPickerMapActivity extends MapActivity implements GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener {

    /**
     * Used both for the starting position passed in and for the picked position passed back.
     */
    public static final String EXTRA_DEFAULT_LATITUDE = "EXTRA_DEFAULT_LATITUDE";
    public static final String EXTRA_DEFAULT_LONGITUDE = "EXTRA_DEFAULT_LONGITUDE";
    Marker reportLocation;

    /**
     * Null until set by the caller, a first map tap or a drag; both must be non-null before a
     * marker or a result position is set.
     */
    Float latitude = null;
    Float longitude = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the superclass setup already sees them.
        latitude = Bundles.getFLOAT(getIntent(), EXTRA_DEFAULT_LATITUDE);
        longitude = Bundles.getFLOAT(getIntent(), EXTRA_DEFAULT_LONGITUDE);

        super.onCreate(savedInstanceState);

        actionBar.setTitle(R.string.activity_location_picker_title);
        actionBar.setAction1Text(R.string.save_selected_location);
        actionBar.enableAction1Text(true);
    }

    @Override
    public void afterMapInit(GoogleApiAvailability googleApiAvailability, Bundle savedInstanceState) {
        super.afterMapInit(googleApiAvailability, savedInstanceState);

        map.setOnMarkerClickListener(this);
        map.setOnMarkerDragListener(this);
        map.setOnMapClickListener(this);

        // A marker appears at start only when both coordinates were supplied.
        if (EmptinessChecker.isAllNotNull(latitude, longitude)) {
            BitmapDescriptor bitmapDescriptor = VectorUtils.getMarkerFromVectorRes(this, R.drawable.ic_map_marker, 0);

            reportLocation = map.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude.floatValue(), longitude.floatValue()))
                    .icon(bitmapDescriptor)
                    .draggable(true));
        }
    }

    @Override
    public void onActionClicked(View v) {
        super.onActionClicked(v);

        // Reuses the launching intent as the result; when no location was picked, it returns
        // RESULT_OK without coordinate extras.
        if (v.getId() == R.id.actionbar_txtAction1) {
            Toast.makeText(getApplicationContext(), getString(R.string.pick_location_save), Toast.LENGTH_SHORT).show();

            Intent intent = getIntent();
            if (EmptinessChecker.isAllNotNull(latitude, longitude)) {
                intent.putExtra(EXTRA_DEFAULT_LATITUDE, latitude);
                intent.putExtra(EXTRA_DEFAULT_LONGITUDE, longitude);
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected CameraUpdate getDefaultMapPosition() {
        int zoom = getResources().getInteger(R.integer.default_zoom);

        // Centers on the given coordinates at the configured default zoom; otherwise uses the
        // superclass default position.
        return EmptinessChecker.isAllNotNull(latitude, longitude) ? CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom) : super.getDefaultMapPosition();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The hint is shown each time the activity resumes.
        showInfoLongToast();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false keeps the map's default marker click behaviour.
        return false;
    }

    @Override
    public void onMapClick(LatLng point) {
        // A tap places the marker only while there is no marker and no coordinates. Later taps
        // only pan the camera, and the marker is moved by dragging.
        if (EmptinessChecker.isAllNull(reportLocation, latitude, longitude)) {
            BitmapDescriptor bitmapDescriptor = VectorUtils.getMarkerFromVectorRes(this, R.drawable.ic_map_marker, 0);
            reportLocation = map.addMarker(new MarkerOptions().position(point).icon(bitmapDescriptor).draggable(true));

            // Narrowed from double to float to fit the fields.
            latitude = (float) point.latitude;
            longitude = (float) point.longitude;
        }
        map.animateCamera(CameraUpdateFactory.newLatLng(point));
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        // Stores the drop position; positions during the drag are ignored.
        latitude = (float) marker.getPosition().latitude;
        longitude = (float) marker.getPosition().longitude;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    /**
     * Builds the launch intent without coordinate extras, so the picker opens at the superclass
     * default position with no marker.
     */
    public static Intent intent(Context context) {
        return Intents.intent(context, R.string.activity_map_location_picker);
    }

    private void showInfoLongToast() {
        Toast.makeText(this, getString(R.string.pick_location_hint), Toast.LENGTH_LONG).show();
    }
}

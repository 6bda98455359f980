/*
 * Gives form activities automatic detection of the current location and its address. onStart
 * connects a GoogleApiClient, and onConnected starts the location flow. That flow first makes sure
 * the fine-location permission is granted, asking through EasyPermissions if needed, and then
 * requests a single fix from GPS, falling back to the network provider when GPS is disabled. A fix
 * is stored in latitude and longitude and reverse-geocoded in the background. A non-null address
 * is passed to the subclass through onLocationObtained. manualDefectLocation blocks the automatic
 * flow and survives recreation through the instance state.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.Locales;
import cz.jalmevel.util.Toasts;

import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Predek formularových aktivit obsahující logiku pro určování autodetekcí pomocí GPS.
 */
public abstract class FormLocationBaseActivity extends FormBaseActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static final int RC_FINE_LOCATION = 1;
    public static final String TAG = FormLocationBaseActivity.class.getSimpleName();

    private GoogleApiClient googleApiClient;

    /**
     * Coordinates are stored as float, so the double values from Location lose precision.
     */
    protected float latitude, longitude;
    /**
     * While true, no location is requested and incoming fixes are ignored. In this class it can
     * become true only through onRestoreInstanceState.
     */
    protected boolean manualDefectLocation;
    /**
     * The one listener of the location requests. It is removed at onStop; onConnected requests
     * the fix again at the next start.
     */
    private LocationListener locationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connecting here leads to onConnected, which starts location detection each time the
        // activity starts.
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // The pending single update is removed before disconnecting, so no fix arrives after
        // onStop; onConnected requests a new one on the next start.
        if (locationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        googleApiClient.disconnect();
        super.onStop();
    }

    protected void refreshAddress() {
        // Address lookup needs API level 9 or higher and a Geocoder backend. Without them,
        // onLocationObtained is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD && Geocoder.isPresent()) {
            new GetAddressTask(this).execute(new LatLng(latitude, longitude));
        }
    }

    @AfterPermissionGranted(RC_FINE_LOCATION)
    protected void handleActualLoaction() {
        handleActualLoaction(LocationManager.GPS_PROVIDER);
    }

    protected void handleActualLoaction(String locationProvider) {
        // With the permission granted, a single update is requested from the given provider.
        // Without it, the user is asked, and the annotated no-argument method runs again once
        // permission is granted.
        String[] perms = {android.Manifest.permission.ACCESS_FINE_LOCATION};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Have permission, do the thing!
            if (!manualDefectLocation) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // The listener is created once and reused for every request, including the network
                // fallback, so onStop can remove it with one call.
                if (locationListener == null) locationListener = new LocationListener() {
                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {
                        Log.i(TAG, "onStatusChanged");
                    }

                    @Override
                    public void onProviderEnabled(String s) {
                        Log.i(TAG, "provider enabled");
                    }

                    @Override
                    public void onProviderDisabled(String s) {
                        // A disabled GPS provider triggers a retry with the network provider. If
                        // that one is disabled too, the user is asked by toast to enter the
                        // location manually.
                        if (s.equals(LocationManager.GPS_PROVIDER)) {
                            handleActualLoaction(LocationManager.NETWORK_PROVIDER);
                        } else if (s.equals(LocationManager.NETWORK_PROVIDER)){
                            Toasts.showLongToast("Nebylo možné určit polohu automaticky, prosím zadejte ji ručně.");
                        }
                        Log.i(TAG, "provider disabled");
                    }

                    @Override
                    public void onLocationChanged(Location location) {
                        Log.i(TAG, "onLocationChanged" + location);
                        // A fix is dropped once manual location is set, even if the request was
                        // made earlier.
                        if (location != null && !manualDefectLocation) {
                            latitude = (float) location.getLatitude();
                            longitude = (float) location.getLongitude();
                            manualDefectLocation = false;
                            refreshAddress();
                        }
                    }
                };
                // A null Looper makes the callbacks arrive on the calling thread.
                locationManager.requestSingleUpdate(locationProvider, locationListener, null);
            }
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, getString(R.string.fine_rationale), RC_FINE_LOCATION, perms);
        }
    }

    /**
     * When the client fails to connect, onConnected is never called, so no location is detected
     * automatically.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        handleActualLoaction();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Reverse-geocodes one LatLng off the UI thread with the Czech locale and asks for at most one
     * result. It returns null on an I/O error, on invalid coordinates or when there is no result.
     */
    private class GetAddressTask extends AsyncTask<LatLng, Void, String> {
        private Context mContext;

        public GetAddressTask(Context context) {
            mContext = context;
        }

        @Override
        protected String doInBackground(LatLng... params) {
            Geocoder geocoder =
                    new Geocoder(mContext, Locales.CZECH);
            // Only the first coordinate pair passed to execute is used.
            LatLng loc = params[0];
            List<Address> addresses = null;
            try {
                addresses = geocoder.getFromLocation(loc.latitude, loc.longitude, 1);
            } catch (IOException e1) {
                Log.e("LocationSampleActivity",
                        "IO Exception in getFromLocation()");
                e1.printStackTrace();
                return null;
            } catch (IllegalArgumentException e2) {
                String errorString = "Illegal arguments " +
                        Double.toString(loc.latitude) +
                        " , " +
                        Double.toString(loc.longitude) +
                        " passed to address service";
                Log.e("LocationSampleActivity", errorString);
                e2.printStackTrace();
                return null;
            }
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                // If there's a street address, add it
                // Combine all of the options that we found
                String street = null, constituency = null;
                // With two or more address lines the text becomes "line0, line1", with one line
                // that line. Otherwise the sub-admin area is used alone.
                if (address.getMaxAddressLineIndex() >= 1) {
                    street = address.getAddressLine(0);
                    constituency = address.getAddressLine(1);
                } else if (address.getMaxAddressLineIndex() >= 0) {
                    constituency = address.getAddressLine(0);
                } else {
                    constituency = address.getSubAdminArea();
                }
                // For example, lines "Street 1" and "Town" give "Street 1, Town".
                if (constituency != null && street != null) {
                    constituency = String.format("%s, %s",
                            street,
                            constituency);
                } else if (constituency != null || street != null) {
                    if (street != null) constituency = street;
                } else {
                    constituency = null;
                }
                return constituency;
            } else {
                return null;
            }
        }

        /**
         * Runs on the UI thread, and only a non-null address reaches the subclass.
         */
        protected void onPostExecute(String addressText) {
            if (addressText != null) {
                onLocationObtained(addressText);
            }
        }
    }

    /**
     * Receives the formatted address text of the current fix, on the UI thread.
     */
    protected abstract void onLocationObtained(String formattedText);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the manual flag is saved; the coordinates are not stored here.
        outState.putBoolean("manualDefectLocation", manualDefectLocation);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Defaults to false when the key is absent.
        manualDefectLocation = Bundles.getBoolean(savedInstanceState, "manualDefectLocation", false);
    }

}

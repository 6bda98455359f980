// Stand-in for com.google.android.gms.location.FusedLocationProviderApi of Google Play services
// (location): the older GoogleApiClient form, handing on to android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        return FusedLocationProviderClient.lastKnownLocation((LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE));
    }
}

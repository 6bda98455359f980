// Stand-in for com.androidmapsextensions.OnMapReadyCallback of android-maps-extensions.
package com.androidmapsextensions;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}

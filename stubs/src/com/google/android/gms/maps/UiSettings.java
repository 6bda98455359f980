// Stand-in for com.google.android.gms.maps.UiSettings of Google Play services (maps): the map's
// on-screen controls settings, kept as given.
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}

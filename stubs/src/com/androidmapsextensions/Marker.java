// Stand-in for com.androidmapsextensions.Marker of android-maps-extensions: a marker on the map
// stand-in, with its data object and info window state.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public class Marker {

    private final GoogleMap map;
    private LatLng position;
    private BitmapDescriptor icon;
    private Object data;
    private final String title;
    private String snippet;
    final boolean draggable;

    Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.icon = options.icon;
        this.data = options.data;
        this.title = options.title;
        this.snippet = options.snippet;
        this.draggable = options.draggable;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        return (T) data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public LatLng getPosition() {
        return position;
    }

    void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /**
     * The map shows one info window at a time; a marker with neither title nor snippet has none.
     */
    public void showInfoWindow() {
        if (title != null || snippet != null) {
            map.infoWindowMarker = this;
        }
    }

    public void hideInfoWindow() {
        if (map.infoWindowMarker == this) {
            map.infoWindowMarker = null;
        }
    }

    public boolean isInfoWindowShown() {
        return map.infoWindowMarker == this;
    }
}

// Stand-in for com.google.android.gms.maps.CameraUpdate of Google Play services (maps): a camera
// move (new target, new zoom, or a rectangle to fit), applied by the map stand-in.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private static final float MAX_ZOOM = 21f;
    private static final int TILE_DP = 256;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /**
     * The camera after this move, from the current one and the map view's size in pixels. Fitting
     * a rectangle picks the largest zoom at which it fits inside the padded view (Web Mercator,
     * 256 dp tiles) and throws IllegalStateException while the view has no size, as the library
     * does.
     */
    public CameraPosition applyTo(CameraPosition current, int widthPx, int heightPx, float density) {
        if (bounds == null) {
            return new CameraPosition(target != null ? target : current.target, zoom != null ? zoom : current.zoom);
        }
        if (widthPx <= 0 || heightPx <= 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        double width = (widthPx - 2 * padding) / density;
        double height = (heightPx - 2 * padding) / density;
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360d;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double fit = Math.min(width / (TILE_DP * lngFraction), height / (TILE_DP * latFraction));
        float newZoom = (float) Math.max(0d, Math.min(MAX_ZOOM, Math.log(fit) / Math.log(2)));
        return new CameraPosition(bounds.getCenter(), newZoom);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }
}

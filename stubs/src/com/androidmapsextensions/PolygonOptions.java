// Stand-in for com.androidmapsextensions.PolygonOptions of android-maps-extensions: a filled shape
// kept by the map stand-in as given.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolygonOptions {

    private final List<LatLng> points = new ArrayList<>();
    private int fillColor;
    /**
     * Left unset, stroke color and width stay 0 in this stub, whereas the Maps library defaults
     * them to black and 10 pixels.
     */
    private int strokeColor;
    private float strokeWidth;

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolygonOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }
}

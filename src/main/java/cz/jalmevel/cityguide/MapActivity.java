/*
 * Shows guide items, section items and gallery guide points as markers on an extended Google map,
 * draws the KML polygons and polylines attached to items, and refreshes parking occupancy for
 * markers whose item has a parking id. onCreate requests the map asynchronously, and afterMapInit
 * then configures it and starts a MapOverlayLoader for whichever MapContent extra the intent
 * factories put in. The loader reads the database in the background and fills smartparkingIds as
 * it goes, then adds markers and shapes on the UI thread and fits the camera to them. Each
 * marker's data is a MapPoint, which info-window clicks and parking results read back.
 */
package cz.jalmevel.cityguide;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.androidmapsextensions.OnMapReadyCallback;
import com.androidmapsextensions.PolygonOptions;
import com.androidmapsextensions.PolylineOptions;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import cz.jalmevel.action.ActionResult;
import cz.jalmevel.cityguide.constant.AttributeType;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.GalleryPoint;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.Section;
import cz.jalmevel.cityguide.kotlin_utils.KmlUtils;
import cz.jalmevel.cityguide.map.MapContent;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.cityguide.util.VectorUtils;
import cz.jalmevel.map.KmlPlacemark;
import cz.jalmevel.map.KmlPolygon;
import cz.jalmevel.map.KmlPolyline;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.NetworkUtils;
import cz.jalmevel.util.ResourceUtils;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.util.Toasts;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.importer.Parameter;
import org.importer.Parameters;

public class MapActivity extends BaseActivity implements GoogleMap.OnInfoWindowClickListener, View.OnClickListener {
    static {
        // Enable vector drawables from resources
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public static final String PARAM_MAP_CONTENT = "PARAM_MAP_CONTENT";
    public static final String PARAM_MAP_CONTENTS = "PARAM_MAP_CONTENTS";
    public static final int MAP_PERMISSIONS_REQUEST_FINE_LOCATION = 1;
    /**
     * Evaluates to 1000 * 55 + 344 = 55344.
     */
    protected static final int REQ_CODE_BUS_POSITIONS = 1000 * 55 + 344;

    private static boolean hasAtLeastOneAvailability = false;

    /**
     * Set only in onMapReady, so it stays null until the asynchronous map callback has run.
     */
    GoogleMap map;

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The layout comes from getActivityLayout(), which is protected, so a subclass can supply
        // a different layout.
        super.onCreate(savedInstanceState, getActivityLayout());
        actionBar.setTitle(R.string.activity_map_title);
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();

        // setting map type switcher
        final View mapSwitcher = findViewById(R.id.mapSwitcher);

        // when google services are available
        if (AppUtils.handleGooglePlayServices(this)) {
            // showing switcher and setting listener
            mapSwitcher.setVisibility(View.VISIBLE);
            mapSwitcher.setOnClickListener(this);
        } else {
            // otherwise we hide more complicated map features
            mapSwitcher.setVisibility(View.GONE);
        }

        final SupportMapFragment fmap = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // All map setup waits for this callback, because the map object does not exist until the
        // fragment delivers it.
        fmap.getExtendedMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                MapActivity.this.map = googleMap;
                afterMapInit(googleApiAvailability, savedInstanceState);
            }
        });
    }

    public void afterMapInit(final GoogleApiAvailability googleApiAvailability, final Bundle savedInstanceState) {
        if (map == null) {
            // A null map means the map could not be created, so a Play Services error dialog is
            // shown in place of the map setup.
            googleApiAvailability.getErrorDialog(this, 7, 0).show();
        } else {
            map.getUiSettings().setZoomControlsEnabled(true);
            map.setOnInfoWindowClickListener(this);

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                map.setMyLocationEnabled(true);
            } else {
                // If the permission is granted later, onRequestPermissionsResult turns on the
                // location layer; until then the map works without it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MAP_PERMISSIONS_REQUEST_FINE_LOCATION);
            }

            // Starts at the configured default position; onPostExecute moves the camera again once
            // the overlay content is known.
            map.moveCamera(getDefaultMapPosition());
            if (getResources().getBoolean(R.bool.traffic_enabled)) {
                map.setTrafficEnabled(true);
            }

            // A single MapContent also sets the title from its database record; the loader then
            // runs in the background.
            final MapContent mapContent = (MapContent) Bundles.getSerializable(getIntent(), PARAM_MAP_CONTENT);
            if (mapContent != null) {
                final String title = loadListItem(mapContent);
                actionBar.setTitle(StringUtils.nevl(title, getString(R.string.activity_map_title)));
                actionBar.setBiggerRightMarginTitle();

                new MapOverlayLoader().execute(mapContent);
            }

            // Both extras are checked independently, and each one that is present starts its own
            // loader.
            final MapContent[] mapContents = (MapContent[]) Bundles.getSerializable(getIntent(), PARAM_MAP_CONTENTS);
            if (mapContents != null) {
                actionBar.setTitle(getString(R.string.activity_map_title));
                actionBar.setBiggerRightMarginTitle();
                new MapOverlayLoader().execute(mapContents);
            }

            // Restores the type saved under the "mapType" key in onSaveInstanceState; on a first
            // start the bundle has no value and the type is normal.
            map.setMapType(Bundles.getInt(savedInstanceState, "mapType", GoogleMap.MAP_TYPE_NORMAL));
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in afterMapInit, or the chosen map type is lost on
        // recreation.
        if (map != null)
            outState.putInt("mapType", map.getMapType());
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.mapSwitcher) {
            changeMap();
        }

    }

    private void changeMap() {
        // Cycles normal to satellite to terrain and back to normal; any other type, such as
        // hybrid, resets to normal.
        final int currentMapType = map.getMapType();
        if (currentMapType == GoogleMap.MAP_TYPE_NORMAL) {
            map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        } else if (currentMapType == GoogleMap.MAP_TYPE_SATELLITE) {
            map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        } else {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }

    /**
     * Returns the title of the item, section or guide that the content points to, and throws for
     * any other content type.
     */
    private String loadListItem(final MapContent mapContent) {
        final String title;
        if (mapContent.type == MapContent.Type.ITEM) {
            title = DB.loadItem(mapContent.guid).getTitle();
        } else if (mapContent.type == MapContent.Type.SECTION) {
            title = DB.loadSection(mapContent.guid).getTitle();
        } else if (mapContent.type == MapContent.Type.GALLERY_GUIDE) {
            title = DB.loadGuide(mapContent.guid).getTitle();
        } else {
            throw new IllegalArgumentException("Unknown map content type " + mapContent.type);
        }
        return title;
    }

    protected int getActivityLayout() {
        return R.layout.activity_map;
    }

    protected CameraUpdate getDefaultMapPosition() {
        final int zoom = getResources().getInteger(R.integer.default_zoom);
        // Both coordinates are stored as string resources and parsed, so a value that is not a
        // number throws NumberFormatException.
        final float longitude = Float.valueOf(getString(R.string.default_longitude));
        final float latitude = Float.valueOf(getString(R.string.default_latitude));

        return CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom);
    }

    @Override
    public void onInfoWindowClick(final Marker marker) {
        // Marker data is always replaced by a MapPoint in onPostExecute, which is why this cast
        // holds for markers the loader created.
        final MapPoint item = (MapPoint) marker.getData();

        if (item != null && item.active) {
            final Intent intent;
            if (MapContent.Type.GALLERY_GUIDE == item.type) {
                final GalleryPoint guidePoint = DB.loadGuidePoint(item.guid);
                // A gallery point opens only when it still exists and has a non-empty media cards
                // definition URL; otherwise the click does nothing.
                if (guidePoint == null || !StringUtils.isNotEmpty(guidePoint.getMediaCardsDefinitionUrl())) {
                    return;
                }

                intent = GuidePointActivity.intent(getApplicationContext(), item.guid);
            } else {
                intent = ItemDetailActivity.intent(getApplicationContext(), item.guid);
            }

            startActivity(intent);
        }
    }

    public static Intent intent(final Context context, final MapContent[] mapContents) {
        final Intent intent = Intents.intent(context, R.string.activity_map);
        intent.putExtra(PARAM_MAP_CONTENTS, mapContents);
        return intent;
    }

    public static Intent intent(final Context context, final MapContent mapContent) {
        final Intent intent = Intents.intent(context, R.string.activity_map);
        intent.putExtra(PARAM_MAP_CONTENT, mapContent);
        return intent;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MAP_PERMISSIONS_REQUEST_FINE_LOCATION:
                // The map null check covers a permission answer that arrives before the map
                // callback.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && map != null) {
                    map.setMyLocationEnabled(true);
                }
                break;
        }
    }

    @Override
    public void onActionClicked(View v) {
        importParkingAvailability();
    }

    /**
     * Imports parking availability information from remote address and
     * sets to particular markers.
     */
    private void importParkingAvailability() {
        // has not parkings in map
        if (smartparkingIds == null || smartparkingIds.size() < 1)
            return;
            // is offline
        else if (NetworkUtils.isOffline(this))
            Toasts.showLongToast("Nepodařilo se načíst informace o parkovacích místech. Zkontrolujte připojení k Internetu a zkuste to znovu.");
        else {
            // An empty URL resource turns the parking refresh off without showing any message.
            String url = getString(R.string.smartparking_url);
            if (!StringUtils.isNotEmpty(url))
                return;
            // The two lists are filled from one pass over the map, so index i in each refers to
            // the same item.
            final List<Long> guids = new ArrayList<>();
            final List<String> values = new ArrayList<>();

            for (final Map.Entry<Long, String> marker : smartparkingIds.entrySet()) {
                guids.add(marker.getKey());
                values.add(marker.getValue());
            }

            // The result comes back through onActivityResult under the smart parking request code.
            ActionActivity.show(this, ItemDetailActivity.REQ_CODE_SMARTPARKING, url, createParamsParking(guids, values),
                    ActionResult.createHandler()
                            .replaceMessage("CONFLICT", "Nepodařilo se načíst obsazenost parkoviště."));
        }

    }

    private Parameters createParamsParking(final List<Long> guids, final List<String> values) {
        final Parameters params = new Parameters();
        // Pairs each guid with the value at the same index, skipping guids without a value; guids
        // [5, 7] and values ["a", "b"] give parameters g[5]=a and g[7]=b.
        for (int i = 0; i < guids.size(); i++) {
            if (i < values.size()) {
                params.add(new Parameter("g[" + guids.get(i) + "]", values.get(i)));
            }
        }
        Log.i("Smartparking", params.concatValues());
        return params;
    }


    /**
     * Check whether the values sais, that the parking is full or not
     */
    private boolean isFull(final String occupationValue) {
        try {
            // Only the part before the first slash counts: "0/12" is full and "3/12" is not; a
            // null value throws, and the catch returns false.
            final String firstNumber = occupationValue.split("/")[0];
            return firstNumber.equals("0");
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns null for any other request code, so unrelated results stop here.
        final ActionResult result = ActionActivity.onActionResult(ItemDetailActivity.REQ_CODE_SMARTPARKING, requestCode, resultCode, data);

        if (result == null)
            return;
        else if (result.is("SUCCESS")) {
            for (final Marker m : map.getMarkers()) {
                // Markers whose data is not a MapPoint keep guid 0, so their attribute lookup uses
                // guid 0.
                long itemGuid = 0;
                try {
                    itemGuid = ((MapPoint) m.getData()).guid;
                } catch (Exception e) {
                }

                // A marker with no parking availability attribute stays gray.
                int colorRes = R.color.gray;
                List<Attribute> parkingAvailability = DB.loadAttributes(itemGuid, AttributeType.PARKING_AVAILABILITY);
                // Every attribute overwrites the color and snippet, so when an item has several,
                // the last one decides.
                for (final Attribute pa : parkingAvailability) {
                    if (isFull(pa.getValue()))
                        colorRes = R.color.red;
                    else
                        colorRes = R.color.green;
                    m.setSnippet(getString(R.string.parking_free) + pa.getValue());
                    // An open info window does not show a changed snippet by itself, so it is
                    // hidden and shown again to redraw it.
                    if (m.isInfoWindowShown()) {
                        m.hideInfoWindow();
                        m.showInfoWindow();
                    }
                }
                BitmapDescriptor markerIcon = VectorUtils.getMarkerFromVectorRes(this, R.drawable.ic_map_marker, colorRes);
                m.setIcon(markerIcon);
            }
        } else {
            Toasts.showLongToast(getString(R.string.error_parking_load));
        }
    }

    /**
     * Significantes, that the marked has parking information
     */
    private Map<Long, String> smartparkingIds;

    /**
     * Holds what the background pass collects, so that map objects are created only in
     * onPostExecute on the UI thread.
     */
    private static class OverlayContent {
        List<MapPoint> points = new ArrayList<>();
        List<KmlPlacemark> kmlPlacemarks = new ArrayList<>();
    }

    /**
     * Only active points open a detail screen when their info window is clicked.
     */
    private static class MapPoint {
        LatLng point;
        long guid;
        String title;
        MapContent.Type type;
        boolean active;

        public MapPoint(final long guid, final MapContent.Type type, final String title, final LatLng point, final boolean active) {
            this.point = point;
            this.guid = guid;
            this.type = type;
            this.active = active;
            this.title = title;
        }
    }

    long guid = -1;

    private class MapOverlayLoader extends AsyncTask<MapContent, Integer, OverlayContent> {
        /**
         * Set from the last gallery guide content in the batch; the marker with the same guid gets
         * its info window opened.
         */
        long selectedGalleryPoitGuid = -1;

        @Override
        protected OverlayContent doInBackground(final MapContent... mapContent) {
            // A new map is made on each run, so the ids reflect only the content of the latest
            // loader.
            smartparkingIds = new HashMap<>();

            final OverlayContent result = new OverlayContent();

            if (EmptinessChecker.isNotEmpty(mapContent)) {
                for (final MapContent mapContentItem : mapContent) {
                    if (mapContentItem.type == MapContent.Type.ITEM) {
                        final Item item = DB.loadItem(mapContentItem.guid);
                        addItem(result, mapContentItem, item);

                        final String parkId = getParkingId(item);
                        if (parkId != null) {
                            smartparkingIds.put(item.getGuid(), parkId);
                        }

                    } else if (mapContentItem.type == MapContent.Type.SECTION) {
                        final Section newSection = DB.loadSection(mapContentItem.guid);
                        if (newSection != null) {
                            for (final Item item : newSection.getSectionItems()) {
                                addItem(result, mapContentItem, item);
                                final String parkId = getParkingId(item);
                                if (parkId != null) {
                                    smartparkingIds.put(item.getGuid(), parkId);
                                }

                            }
                        }
                    } else if (mapContentItem.type == MapContent.Type.GALLERY_GUIDE) {
                        // Gallery points without both coordinates are skipped and add neither a
                        // marker nor bounds.
                        selectedGalleryPoitGuid = mapContentItem.selectedGalleryPointGuid;
                        for (final GalleryPoint point : AppUtils.extractGalleryPoints(DB.loadGuide(mapContentItem.guid))) {
                            if (EmptinessChecker.isNoneNull(point.getLatitude(), point.getLongitude())) {
                                final LatLng newPoint = new LatLng(point.getLatitude().floatValue(), point.getLongitude().floatValue());
                                result.points.add(new MapPoint(point.getGuid(), MapContent.Type.GALLERY_GUIDE, point.getTitle(), newPoint, mapContentItem.active));
                            }
                        }
                    }
                }
            }
            // Runs only after every item has been scanned, so the refresh sees all the collected
            // parking ids.
            importParkingAvailability();
            return result;
        }

        private String getParkingId(Item item) {
            // Only the first parking id attribute is used; items without one return null and are
            // not added to smartparkingIds.
            List<Attribute> idAtts = AppUtils.extractAttributes(AttributeType.PARKING_ID, item.getItemAttributes());
            if (EmptinessChecker.isNotEmpty(idAtts)) {
                return idAtts.get(0).getValue();
            }
            return null;
        }

        private void addItem(final OverlayContent result, final MapContent mapContentItem, final Item item) {
            if (item != null) {
                // An item without coordinates gets no marker, but its KML attributes are still
                // read.
                if (EmptinessChecker.isNoneNull(item.getLatitude(), item.getLongitude())) {
                    final LatLng newPoint = new LatLng(item.getLatitude().floatValue(), item.getLongitude().floatValue());
                    final MapPoint mapPoint = new MapPoint(item.getGuid(), mapContentItem.type, item.getTitle(), newPoint, mapContentItem.active);
                    result.points.add(mapPoint);
                }
                final List<Attribute> kmls = AppUtils.extractAttributes(AttributeType.KML, item.getItemAttributes());
                for (final Attribute kmlAtt : kmls) {
                    File file = ResourceUtils.pathFile(MapActivity.this, kmlAtt.getPath());
                    // A file can add both the single placemark from KmlPlacemark.parse and every
                    // placemark from KmlUtils.parse.
                    final KmlPlacemark newKml = KmlPlacemark.parse(file, kmlAtt.getGuid());

                    if (newKml != null) {
                        result.kmlPlacemarks.add(newKml);
                    }

                    // Exceptions from opening or parsing the file are printed and skipped, so one
                    // bad file does not stop the rest.
                    try (FileInputStream in = new FileInputStream(file)) {
                        final List<KmlPlacemark> parsedKmls = KmlUtils.parse(in);
                        result.kmlPlacemarks.addAll(parsedKmls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(final OverlayContent result) {
            // contains parking attributes?
            if (MapActivity.this.smartparkingIds != null && MapActivity.this.smartparkingIds.size() > 0) {
                // The action button refreshes parking occupancy through onActionClicked and is
                // enabled only when some item had a parking id.
                actionBar.setAction1Text("Obnovit");
                actionBar.enableAction1Text(true);
            } else
                actionBar.enableAction1Text(false);

            // Markers and every polygon and polyline vertex are all added to the same bounds and
            // counted in totalPoints.
            final LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            int totalPoints = 0;
            if (result.points.size() > 0) {
                for (final MapPoint marker : result.points) {
                    boundsBuilder.include(marker.point);
                    totalPoints++;
                    BitmapDescriptor markerIcon = VectorUtils.getMarkerFromVectorRes(MapActivity.this, R.drawable.ic_map_marker, 0);
                    final Marker newMarker = map.addMarker(new MarkerOptions().position(marker.point).icon(markerIcon).data(marker.guid).title(marker.title));

                    // The guid given through data() is replaced by the whole MapPoint, which the
                    // click and result handlers read back.
                    newMarker.setData(marker);

                    // With the default -1, no marker matches unless a point's guid is also -1.
                    if (selectedGalleryPoitGuid == marker.guid) {
                        newMarker.showInfoWindow();
                    }
                }
            }

            if (result.kmlPlacemarks.size() > 0) {
                for (final KmlPlacemark kmlPlacemark : result.kmlPlacemarks) {
                    if (kmlPlacemark instanceof KmlPolygon) {
                        final KmlPolygon kml = (KmlPolygon) kmlPlacemark;
                        final PolygonOptions polygonOptions = new PolygonOptions();
                        polygonOptions.fillColor(kml.getFillColor());
                        polygonOptions.strokeColor(kml.getStrokeColor());
                        polygonOptions.strokeWidth(kml.getStrokeWidth());

                        for (float[] coordinate : kml.getCoordinates()) {
                            final LatLng point = new LatLng(coordinate[0], coordinate[1]);

                            polygonOptions.add(point);
                            boundsBuilder.include(point);
                            totalPoints++;
                        }

                        map.addPolygon(polygonOptions);
                    } else if (kmlPlacemark instanceof KmlPolyline) {
                        final KmlPolyline kml = (KmlPolyline) kmlPlacemark;
                        final PolylineOptions polylineOptions = new PolylineOptions();
                        polylineOptions.color(kml.getStrokeColor());
                        polylineOptions.width(kml.getStrokeWidth());

                        for (float[] coordinate : kml.getCoordinates()) {
                            final LatLng point = new LatLng(coordinate[0], coordinate[1]);

                            polylineOptions.add(point);
                            boundsBuilder.include(point);
                            totalPoints++;
                        }

                        map.addPolyline(polylineOptions);
                    }
                }
            }

            final int finalTotalPoints = totalPoints;
            // The listener removes itself on its first call, so the bounds fit happens once the
            // map reports a camera change.
            map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    try {
                        map.setOnCameraChangeListener(null);
                        // Uses a 50 pixel padding; build() throws IllegalStateException when no
                        // point was included, and the catch then leaves the camera where it is.
                        map.moveCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 50));
                        // A single point gives zero-size bounds, so zoom 15 is set explicitly.
                        if (finalTotalPoints == 1) {
                            map.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
                        }
                    } catch (IllegalStateException ignored) {
                    }
                }
            });

            // Unless the app_name resource equals this literal, zoom is also set to 15 right after
            // the shapes are added.
            if (!getResources().getString(R.string.app_name).equals("Říčany")) {
                map.moveCamera(CameraUpdateFactory.zoomTo(15.0f));
            }
        }
    }
}

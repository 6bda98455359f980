/*
 * Shows live vehicle positions for one section on a map and refreshes them on a timer or on
 * demand. onCreate sets up the action bar and map-type switcher, then waits for the map to load;
 * afterMapInit configures the map, reads the section guid and positions URL from the intent and
 * starts a handler loop. While the activity is resumed, each tick makes importBusDepartures start
 * ActionActivity under request code 2736. When that returns SUCCESS, onActivityResult loads the
 * items from DB, redraws the markers, removes those items and fits the camera. The map field, the
 * isResumed flag and the handler are shared across these steps.
 */
package cz.jalmevel.cityguide

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import com.androidmapsextensions.GoogleMap
import com.androidmapsextensions.Marker
import com.androidmapsextensions.MarkerOptions
import com.androidmapsextensions.OnMapReadyCallback
import com.androidmapsextensions.SupportMapFragment
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import cz.jalmevel.action.ActionResult
import cz.jalmevel.cityguide.entity.Item
import cz.jalmevel.cityguide.entity.Section
import cz.jalmevel.cityguide.util.AppUtils
import cz.jalmevel.cityguide.util.DB
import cz.jalmevel.cityguide.util.ParamUtils
import cz.jalmevel.cityguide.util.VectorUtils
import cz.jalmevel.util.Bundles
import cz.jalmevel.util.Intents
import cz.jalmevel.util.NetworkUtils
import cz.jalmevel.util.ScreenUtils
import cz.jalmevel.util.Toasts
import org.importer.Parameter
import org.importer.Parameters

/**
 * The activity is its own listener for info-window clicks and for taps on the map-type switcher.
 */
class MapActivity2 : BaseActivity(), GoogleMap.OnInfoWindowClickListener, View.OnClickListener {

    lateinit var map: GoogleMap
    /**
     * Set in onResume and cleared in onPause; the refresh loop skips the import while it is false.
     */
    private var isResumed = false
    /**
     * Stays -1 until afterMapInit reads PARAM_GUID; it is sent as the sectionGuid parameter and
     * used to load the imported items from DB.
     */
    private var sectionGuid = -1L
    /**
     * While empty, importBusDepartures sends nothing; otherwise its icons[] and buses[] values
     * become request parameters.
     */
    private var busPositionsUrl = ""

    /**
     * Drives the periodic refresh; onDestroy clears every callback pending on it.
     */
    private val handler = Handler()


    val activityLayout: Int
        get() = R.layout.activity_map


    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Calls the BaseActivity overload that takes the layout id instead of the plain
        // super.onCreate.
        super.onCreate(savedInstanceState, activityLayout)

        actionBar.setTitle(R.string.activity_map_title)
        // Action 1 is the manual refresh; onActionClicked starts an import.
        actionBar.setAction1Text("Obnovit")
        actionBar.enableAction1Text(true)

        val mapSwitcher = findViewById<View>(R.id.mapSwitcher)
        // The switcher is shown and wired to changeMap only when AppUtils.handleGooglePlayServices
        // returns true.
        if (AppUtils.handleGooglePlayServices(this)) {
            mapSwitcher.visibility = View.VISIBLE
            mapSwitcher.setOnClickListener(this)
        } else
            mapSwitcher.visibility = View.GONE

        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        // The map arrives asynchronously, so all map setup and intent parsing wait for
        // afterMapInit.
        mapFragment.getExtendedMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap?) {
                map = googleMap!!

                val apiAvailability = GoogleApiAvailability.getInstance()
                afterMapInit(apiAvailability, savedInstanceState)
            }
        })
    }

    fun afterMapInit(googleApiAvailability: GoogleApiAvailability, savedInstanceState: Bundle?) {
        // If the map was never assigned, shows the Play services error dialog with request code 7
        // and returns before the refresh loop starts.
        if (!::map.isInitialized) {
            googleApiAvailability.getErrorDialog(this, 7, 0).show()
            return
        }

        map.uiSettings.isZoomControlsEnabled = true
        map.setOnInfoWindowClickListener(this)

        // Check Permissions Now
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.isMyLocationEnabled = true
        } else {
            // The answer arrives in onRequestPermissionsResult, which enables the location layer
            // only when the permission is granted.
            ActivityCompat.requestPermissions(this, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), MapActivity.MAP_PERMISSIONS_REQUEST_FINE_LOCATION)
        }

        map.moveCamera(getDefaultMapPosition())

        if (resources.getBoolean(R.bool.traffic_enabled))
            map.isTrafficEnabled = true

        // Restores the type saved by onSaveInstanceState and falls back to normal on a fresh
        // start.
        map.mapType = Bundles.getInt(savedInstanceState, "mapType", GoogleMap.MAP_TYPE_NORMAL)
        sectionGuid = Bundles.getLong(intent, "PARAM_GUID", -1L)
        busPositionsUrl = Bundles.getString(intent, "PARAM_URL")

        // Runs last so that the first import already has sectionGuid and busPositionsUrl.
        setupRefreshing()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (::map.isInitialized)
            outState.putInt("mapType", map.mapType)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mapSwitcher -> changeMap()
        }
    }

    private fun changeMap() {
        // Cycles normal to satellite to hybrid and back to normal; any other type, such as
        // terrain, also goes to normal.
        val mapType = when (map.mapType) {
            GoogleMap.MAP_TYPE_NORMAL -> GoogleMap.MAP_TYPE_SATELLITE
            GoogleMap.MAP_TYPE_SATELLITE -> GoogleMap.MAP_TYPE_HYBRID
            else -> GoogleMap.MAP_TYPE_NORMAL
        }
        map.mapType = mapType
    }

    /**
     * Latitude and longitude are string resources parsed as Float, so a non-numeric value throws
     * NumberFormatException.
     */
    fun getDefaultMapPosition(): CameraUpdate {
        val zoom = resources.getInteger(R.integer.default_zoom).toFloat()
        val longitude = getString(R.string.default_longitude).toFloat()
        val latitude = getString(R.string.default_latitude).toFloat()
        return CameraUpdateFactory.newLatLngZoom(LatLng(latitude.toDouble(), longitude.toDouble()), zoom)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 2736 matches the request code used in importBusDepartures; for any other request the
        // result is null.
        val result = ActionActivity.onActionResult(2736, requestCode, resultCode, data)
        if (result != null && result.`is`("SUCCESS")) {
            // Clears all earlier markers so each refresh shows only the newest positions.
            map.clear()

            val points = ArrayList<LatLng>()
            val items = DB.loadBusDepartItems(sectionGuid)
            for (item in items) {
                addMarker(item)
                points.add(LatLng(item.latitude!!.toDouble(), item.longitude!!.toDouble()))
            }
            // Removes the loaded items from DB once their markers are drawn.
            DB.removeAllItems(items)
            // With no points the camera stays where it was and a toast reports that none of the
            // lines is on the route.
            if (points.size > 0)
                resetCameraBounds(points)
            else
                Toasts.showShortToast("Žádná z linek není na trase.")
        }
    }

    private fun addMarker(item: Item) {
        // iconId 9000 to 9003 give gray, yellow, red or blue; any other id tints the marker
        // transparent.
        val markerColor = when (item.iconId) {
            9000 -> R.color.busGray
            9001 -> R.color.busYellow
            9002 -> R.color.busRed
            9003 -> R.color.busBlue
            else -> R.color.transparent
        }
        val markerIcon = VectorUtils.getMarkerFromVectorRes(this, R.drawable.ic_map_marker, markerColor)
        val marker = map.addMarker(MarkerOptions()
                .position(LatLng(item.latitude!!.toDouble(), item.longitude!!.toDouble()))
                .icon(markerIcon)
                .title(item.title)
                .snippet(item.text))
        // The map keeps only one info window open, so after a refresh the window of the last added
        // marker stays open.
        marker.showInfoWindow()
    }

    private fun importBusDepartures() {
        if (NetworkUtils.isOffline(this)) {
            Toasts.showLongToast("Nepodařilo se načíst informace o pozicích spojů. Zkontrolujte připojení k Internetu a zkuste to znovu.")
            return
        }

        val url = getString(R.string.bus_location_url)
        if (busPositionsUrl.isNotEmpty()) {
            // Runs the request to the bus_location_url resource through ActionActivity under code
            // 2736; a CONFLICT result shows the given message instead.
            ActionActivity.show(this,
                    2736,
                    url,
                    createParamsDeparts(busPositionsUrl),
                    ActionResult.createHandler()
                            .replaceMessage("CONFLICT", "Nepodařilo se načíst informace o pozicích spojů."))
        }
    }

    private fun createParamsDeparts(url: String): Parameters {
        // Either list may be null, and then no parameters of that name are added. For example, two
        // icons[] values and one buses[] value give four parameters: sectionGuid plus those three.
        val iconIds = ParamUtils.getAsMutableList("cityguide://bus_positions?", "icons[]", url)
        val busLines = ParamUtils.getAsMutableList("cityguide://bus_positions?", "buses[]", url)

        val params = Parameters()
        params.add(Parameter("sectionGuid", sectionGuid))
        iconIds?.let {
            for (item in it) {
                params.add(Parameter("icons[]", item))
            }
        }
        busLines?.let {
            for (item in it) {
                params.add(Parameter("buses[]", item))
            }
        }
        return params
    }


    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }

    override fun onDestroy() {
        // Passing null removes every pending runnable, which ends the refresh loop.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun setupRefreshing(repeatSec: Long = 30 * 1000L) {
        val runnable = object : Runnable {
            override fun run() {
                if (isResumed)
                    importBusDepartures()

                // The runnable always reposts itself every repeatSec (30 * 1000 = 30000 ms), even
                // while paused, until onDestroy removes it. Only the import is skipped when
                // isResumed is false, so polling picks up again after onResume.
                handler.postDelayed(this, repeatSec)
            }
        }
        // The first run happens at once, so an import is tried as soon as the map is set up if the
        // activity is resumed.
        handler.post(runnable)
    }

    override fun onInfoWindowClick(marker: Marker?) {

    }

    /**
     * Imports immediately, without waiting for the next timer tick.
     */
    override fun onActionClicked(v: View?) {
        super.onActionClicked(v)
        importBusDepartures()
    }

    fun resetCameraBounds(points: List<LatLng>) {
        // Does nothing until the map exists.
        if (::map.isInitialized) {
            val builder = LatLngBounds.Builder()
            for (p in points)
                builder.include(p)

            // Detaches the camera-change listener before the moves below.
            map.setOnCameraChangeListener(null)
            // Fits all points with a padding of 52 dp, converted to pixels.
            map.moveCamera(CameraUpdateFactory
                    .newLatLngBounds(builder.build(), ScreenUtils.convertDpToPixel(52f).toInt()))

            // Bounds around a single point would zoom in to the maximum, so zoom 15 is applied
            // instead.
            if (points.size == 1) {
                map.moveCamera(CameraUpdateFactory.zoomTo(15f))
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // If request is cancelled, the result arrays are empty.
        when (requestCode) {
            MapActivity.MAP_PERMISSIONS_REQUEST_FINE_LOCATION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Covers a permission result that arrives before onMapReady has assigned the
                    // map.
                    if (::map.isInitialized) {
                        map.isMyLocationEnabled = true
                    }
                }
            }
        }
    }

    companion object {

        @JvmStatic
        fun intent(context: Context, section: Section): Intent {
            val intent = Intents.intent(context, R.string.activity_map2)
            intent.putExtra("PARAM_GUID", section.guid)
            intent.putExtra("PARAM_URL", section.url)
            return intent
        }
    }

}

/*
 * Collects a highlight report (title, description, one photo and a location) and hands it to
 * ReportService for upload. Coordinates come from a single GPS fix, the fused last-known location
 * or a map picker, and GetAddressTask reverse-geocodes them into the address line. The draft lives
 * in fields, is copied into the instance-state Bundle on recreation and into default
 * SharedPreferences when the user leaves and keeps it, and onCreate restores from whichever
 * applies. Upload progress reaches the screen only between onStart and onStop, while the activity
 * is registered as ReportService's listener.
 */
package cz.jalmevel.cityguide;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.kbeanie.multipicker.api.CacheLocation;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import cz.jalmevel.cityguide.camera.ReportService;
import cz.jalmevel.cityguide.camera.ReportStatus;
import cz.jalmevel.util.CalendarUtils;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.Locales;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.importer.utils.StringUtils;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the callback interfaces itself, so this one instance receives Google API connection
 * events, upload status, image-picker results and taps on the photo views.
 */
public class HighlightAddActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ReportStatus.ReportStatusListener, ImagePickerCallback, View.OnClickListener {
    /**
     * Request code for the map picker; onActivityResult checks this value first and treats every
     * other request code as an image-picker result.
     */
    public static final int REQUEST_DEFECT_LOCATION_CODE = 2;
    public static final int RESULT_ERROR = -10;
    private static final String TAG = HighlightAddActivity.class.getSimpleName();
    /**
     * These keys are shared by the SharedPreferences draft and the instance-state Bundle, so a
     * value written under one key by saveData or onSaveInstanceState is read back under the same
     * key by loadDataFromSettings or onCreate.
     */
    private static final String PARAM_INPUT_HEADER = "highlight_input_HEADER";
    private static final String PARAM_INPUT_DESCRIPTION = "highlight_input_DESCRIPTION";
    private static final String PARAM_INPUT_LOCATION = "highlight_input_LOCATION";
    private static final String PARAM_MANUAL_LOCATION_SELECTED = "highlight_input_MANUAL_LOCATION";
    private static final String PARAM_LONGITUDE = "highlight_input_LONGITUDE";
    private static final String PARAM_LATITUDE = "highlight_input_LATITUDE";
    private static final String PARAM_PHOTO_TAKEN = "highlight_photo_taken";
    private static final String PARAM_CHOOSER_TYPE = "highlight_chooser_type";
    private static final String PARAM_TIME = "highlight_time_created";
    private static final String PARAM_MEDIA_PATH = "highlight_media_path";
    private static final String PARAM_THUMBNAIL_PATH = "thumbnail_path";


    public static final int REQUEST_IMAGE_CAPTURE_REQ_CODE = 1;
    private static final int RC_FINE_LOCATION = 1;
    private static final int RC_CAMERA_AND_EXTERNAL_STORAGE = 2;
    private static final int RC_READ_EXTERNAL_STORAGE = 3;


    /**
     * photoTaken becomes true only in loadImage, after a thumbnail is shown. manualDefectLocation
     * becomes true once a map pick is accepted, and from then on GPS and fused fixes no longer
     * overwrite the coordinates.
     */
    private boolean photoTaken;
    private boolean manualDefectLocation;

    /**
     * A value of 0 on either axis counts as no location: sending is refused, the map opens at the
     * default coordinates and the address is not refreshed from preferences.
     */
    private float latitude;
    private float longitude;

    /**
     * thumbnailPath is what the preview shows and filePath is what gets uploaded. For the camera,
     * filePath is the output path returned before capture; for the gallery, both hold the chosen
     * image's thumbnail path.
     */
    private String thumbnailPath;
    private String filePath;
    private TextView photoTrigger;
    private GoogleApiClient googleApiClient;
    private LocationListener locationListener;
    private TextView txtLocation;
    private EditText editHeader;
    private EditText editDescription;
    private ProgressDialog progressBar;
    private ProgressDialog uploadProgressBar;
    private ImageView photo;
    private RelativeLayout selectLocation;
    private TextView txtDate;
    private CameraImagePicker cameraPicker;
    private ImagePicker imagePicker;
    private int chooserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity inflates the given layout and supplies the actionBar used below, so this
        // call must come before any actionBar or findViewById use.
        super.onCreate(savedInstanceState, R.layout.activity_add_highlight_report);

        actionBar.setTitle(R.string.highlight_title);
        actionBar.setAction1Text(R.string.highlight_send);
        actionBar.enableAction1Text(true);

        // Horizontal 0–100 dialog for the upload, fed directly with ReportStatus.progress in
        // onStatusChanged.
        uploadProgressBar = new ProgressDialog(this);
        uploadProgressBar.setCancelable(true);
        uploadProgressBar.setMessage(getString(R.string.report_sending));
        uploadProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadProgressBar.setProgress(0);
        uploadProgressBar.setMax(100);

        this.photoTrigger = (TextView) this.findViewById(R.id.photoTrigger);
        this.photoTrigger.setOnClickListener(this);
        this.photo = (ImageView) this.findViewById(R.id.photo);
        this.photo.setOnClickListener(this);
        this.txtDate = (TextView) this.findViewById(R.id.date_and_time);

        this.txtLocation = (TextView) this.findViewById(R.id.location);
        this.editHeader = (EditText) this.findViewById(R.id.editHeader);
        this.editDescription = (EditText) this.findViewById(R.id.editDescription);
        this.selectLocation = (RelativeLayout) this.findViewById(R.id.select_location);
        // Spinner dialog that onImagesChosen and onError hide once the picker returns.
        this.progressBar = new ProgressDialog(this);
        this.selectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowMap(v);
            }
        });

        // Build a GoogleApiClient with the location services API.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Runs before state is restored, but the GPS fix arrives asynchronously on the main looper
        // after onCreate ends, so the listener's manualDefectLocation check sees the restored
        // value.
        handleActualLoaction();

        // A fresh start reloads any saved draft from preferences; a recreation takes its values
        // from the Bundle. Header and description are not put into the Bundle.
        if (savedInstanceState == null) {
            loadDataFromSettings();
        } else {
            this.chooserType = savedInstanceState.getInt(PARAM_CHOOSER_TYPE);
            this.filePath = savedInstanceState.getString(PARAM_MEDIA_PATH);
            this.thumbnailPath = savedInstanceState.getString(PARAM_THUMBNAIL_PATH);
            this.photoTaken = savedInstanceState.getBoolean(PARAM_PHOTO_TAKEN);
            this.manualDefectLocation = savedInstanceState.getBoolean(PARAM_MANUAL_LOCATION_SELECTED);
            this.latitude = savedInstanceState.getFloat(PARAM_LATITUDE);
            this.longitude = savedInstanceState.getFloat(PARAM_LONGITUDE);
            txtDate.setText(savedInstanceState.getString(PARAM_TIME));
            String loc = savedInstanceState.getString(PARAM_INPUT_LOCATION);
            // Location text is applied only when non-empty; otherwise the view keeps its layout
            // state.
            if (loc != null && loc.length() > 0) {
                this.txtLocation.setText(loc);
                this.txtLocation.setVisibility(View.VISIBLE);
            }
        }
        // The preview is restored only if the file at filePath still exists; loadImage itself
        // displays thumbnailPath.
        if (photoTaken && filePath != null) {
            File photoFile = new File(filePath);
            if (photoFile.exists()) {
                loadImage();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With nothing entered, no photo and no map pick, back leaves at once. Otherwise a dialog
        // asks whether to keep the draft: yes writes it to preferences, no wipes the stored draft,
        // and both finish the activity.
        String txtText = editHeader.getText().toString();
        String txtDescription = editDescription.getText().toString();
        if (txtText.isEmpty() && txtDescription.isEmpty() && !photoTaken && !manualDefectLocation) {
            super.onBackPressed();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(null);
            builder.setMessage(getString(R.string.report_dialog));
            builder.setPositiveButton(getString(R.string.report_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    saveData();
                    finish();
                }
            });
            builder.setNegativeButton(getString(R.string.report_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    clearData();
                    finish();
                }
            });
            builder.show();
        }
    }

    /**
     * Writes every draft field to default SharedPreferences; apply() stores asynchronously. The
     * next fresh onCreate reads these values back through loadDataFromSettings.
     */
    private void saveData() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(PARAM_INPUT_HEADER, editHeader.getText().toString());
        edit.putString(PARAM_INPUT_DESCRIPTION, editDescription.getText().toString());
        edit.putString(PARAM_INPUT_LOCATION, this.txtLocation.getText().toString());
        edit.putBoolean(PARAM_PHOTO_TAKEN, this.photoTaken);
        edit.putInt(PARAM_CHOOSER_TYPE, this.chooserType);
        edit.putString(PARAM_MEDIA_PATH, this.filePath);
        edit.putString(PARAM_THUMBNAIL_PATH, this.thumbnailPath);
        edit.putBoolean(PARAM_MANUAL_LOCATION_SELECTED, this.manualDefectLocation);
        edit.putFloat(PARAM_LATITUDE, this.latitude);
        edit.putFloat(PARAM_LONGITUDE, this.longitude);
        edit.putString(PARAM_TIME, txtDate.getText().toString());
        edit.apply();
    }

    /**
     * Resets the stored draft and the in-memory flags and coordinates but leaves the text fields
     * and preview untouched. Both callers finish the activity afterwards.
     */
    private void clearData() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(PARAM_INPUT_HEADER, null);
        edit.putString(PARAM_INPUT_DESCRIPTION, null);
        edit.putString(PARAM_INPUT_LOCATION, null);
        edit.putBoolean(PARAM_PHOTO_TAKEN, false);
        edit.putInt(PARAM_CHOOSER_TYPE, 0);
        edit.putString(PARAM_MEDIA_PATH, null);
        edit.putString(PARAM_THUMBNAIL_PATH, null);
        edit.putBoolean(PARAM_MANUAL_LOCATION_SELECTED, false);
        edit.putFloat(PARAM_LATITUDE, 0f);
        edit.putFloat(PARAM_LONGITUDE, 0f);
        edit.putString(PARAM_TIME, null);
        edit.apply();

        photoTaken = false;
        manualDefectLocation = false;
        latitude = 0f;
        longitude = 0f;
    }

    /**
     * Restores a draft saved by saveData; on a first run the defaults give empty text, zero
     * coordinates and no photo.
     */
    private void loadDataFromSettings() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        editHeader.setText(settings.getString(PARAM_INPUT_HEADER, ""));
        editDescription.setText(settings.getString(PARAM_INPUT_DESCRIPTION, ""));
        latitude = settings.getFloat(PARAM_LATITUDE, 0);
        longitude = settings.getFloat(PARAM_LONGITUDE, 0);
        photoTaken = settings.getBoolean(PARAM_PHOTO_TAKEN, false);
        filePath = settings.getString(PARAM_MEDIA_PATH, null);
        thumbnailPath = settings.getString(PARAM_THUMBNAIL_PATH, null);
        chooserType = settings.getInt(PARAM_CHOOSER_TYPE, 0);
        manualDefectLocation = settings.getBoolean(PARAM_MANUAL_LOCATION_SELECTED, false);
        String location = settings.getString(PARAM_INPUT_LOCATION, "");
        // A stored address string wins. Without one, coordinates that are both non-zero are
        // geocoded again to rebuild the address.
        if (location != null && location.length() > 0) {
            this.txtLocation.setText(location);
            this.txtLocation.setVisibility(View.VISIBLE);
        } else if (latitude != 0 && longitude != 0) {
            refreshAddress();
        }

        String dateFormated = settings.getString(PARAM_TIME, "");
        if (dateFormated != null && dateFormated.length() > 0) {
            txtDate.setText(dateFormated);
        } else {
            // With no stored time, the current moment is shown as full weekday name, day, month
            // name, year and 24-hour time; this text is later sent as the report time.
            txtDate.setText(CalendarUtils.format(CalendarUtils.now(), "EEEE dd. MMMM yyyy HH:mm"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(PARAM_PHOTO_TAKEN, this.photoTaken);
        outState.putBoolean(PARAM_MANUAL_LOCATION_SELECTED, this.manualDefectLocation);
        outState.putString(PARAM_TIME, txtDate.getText().toString());
        outState.putString(PARAM_INPUT_LOCATION, this.txtLocation.getText().toString());
        outState.putFloat(PARAM_LATITUDE, this.latitude);
        outState.putFloat(PARAM_LONGITUDE, this.longitude);
        outState.putInt(PARAM_CHOOSER_TYPE, this.chooserType);
        outState.putString(PARAM_MEDIA_PATH, this.filePath);
        outState.putString(PARAM_THUMBNAIL_PATH, this.thumbnailPath);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.select_photo_menu_title));
        menu.add(Menu.NONE, 0, Menu.NONE, getString(R.string.take_photo));
        menu.add(Menu.NONE, 1, 1, getString(R.string.choose_photo));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean rv;
        if (item.getItemId() == 0) {
            takePicture();
            rv = true;
        } else if (item.getItemId() == 1) {
            chooseImage();
            rv = true;
        } else {
            rv = false;
        }

        return rv;
    }


    private void showCameraProgress() {
        showCameraProgress(true);
    }

    private void showCameraProgress(boolean takingPhoto) {
        progressBar.setCancelable(true);
        progressBar.setMessage(getString(takingPhoto ? R.string.report_camera_activation : R.string.report_chooser_activation));
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.show();
    }

    /**
     * hide() keeps the dialog instance, so the same ProgressDialog can be shown again later.
     */
    private void hideCameraProgress() {
        progressBar.hide();
    }

    @Override
    public void onActionClicked(View v) {

        if (v.getId() == R.id.actionbar_txtAction1) {
            String title = editHeader.getText().toString();
            String desc = editDescription.getText().toString();
            String address = txtLocation.getText().toString();
            String time = txtDate.getText().toString();
            if (StringUtils.isEmpty(title)) {
                Toast.makeText(this, getString(R.string.report_validation_title), Toast.LENGTH_LONG).show();
                return;
            }
            if (StringUtils.isEmpty(desc)) {
                Toast.makeText(this, getString(R.string.report_validation_desc), Toast.LENGTH_LONG).show();
                return;
            }
            // filePath is set when the camera opens, so a photo counts only once its file exists.
            if (StringUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                Toast.makeText(this, getString(R.string.report_validation_photo), Toast.LENGTH_LONG).show();
                return;
            }
            // Either coordinate being exactly 0 blocks sending, matching the 0-means-unset rule.
            if (longitude == 0 || latitude == 0) {
                Toast.makeText(this, getString(R.string.report_validation_location_highlights), Toast.LENGTH_LONG).show();
                return;
            }

            // Hides the soft keyboard so the upload dialog is not covered.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // Coordinates are sent as String.valueOf(float), so 14.42f becomes "14.42".
            // ReportService then does the upload and reports back through onStatusChanged.
            Intent intent = ReportService.createIntentForHighlights(this, filePath, title, desc, String.valueOf(longitude), String.valueOf(latitude), address, time);
            startService(intent);

        }
    }

    /**
     * Opens the map at the current coordinates, or at the default ones parsed as floats from
     * string resources. The picker's answer comes back in onActivityResult under the same extra
     * keys.
     */
    void onShowMap(View source) {

        Intent mapActivityIntent = LocationPickerMapActivity.intent(this);
        if (latitude != 0 && longitude != 0) {
            mapActivityIntent.putExtra("EXTRA_DEFAULT_LATITUDE", latitude);
            mapActivityIntent.putExtra("EXTRA_DEFAULT_LONGITUDE", longitude);
        } else {
            mapActivityIntent.putExtra("EXTRA_DEFAULT_LATITUDE", Float.valueOf(getString(R.string.default_latitude)));
            mapActivityIntent.putExtra("EXTRA_DEFAULT_LONGITUDE", Float.valueOf(getString(R.string.default_longitude)));
        }
        startActivityForResult(mapActivityIntent, REQUEST_DEFECT_LOCATION_CODE);
    }

    @Override
    public void onStatusChanged(ReportStatus status) {
        // 1 = upload in progress, 2 = upload finished
        if (status.status == 1) {
            if (!uploadProgressBar.isShowing()) {
                uploadProgressBar.show();
            }
            uploadProgressBar.setProgress(status.progress);
        } else {
            if (uploadProgressBar != null && uploadProgressBar.isShowing()) {
                uploadProgressBar.dismiss();
            }
            if (status.status == 2) {
                clearData();
                // finish() runs 3.5 seconds later from a separate thread, so the screen stays up
                // for that time after a finished upload.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3500);
                            HighlightAddActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();
            }
        }
    }

    @AfterPermissionGranted(RC_READ_EXTERNAL_STORAGE)
    public void chooseImage() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            imagePicker = new ImagePicker(this);
            imagePicker.shouldGenerateThumbnails(true);
            imagePicker.setImagePickerCallback(this);
            Bundle bundle = new Bundle();
            bundle.putInt("android.intent.extras.CAMERA_FACING", 1);
            imagePicker.pickImage();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.external_storage_rationale),
                    RC_READ_EXTERNAL_STORAGE, perms);
        }

    }

    @AfterPermissionGranted(RC_CAMERA_AND_EXTERNAL_STORAGE)
    public void takePicture() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            cameraPicker = new CameraImagePicker(this);
            cameraPicker.setCacheLocation(CacheLocation.EXTERNAL_STORAGE_APP_DIR);
            cameraPicker.setImagePickerCallback(this);
            cameraPicker.shouldGenerateThumbnails(true);
            filePath = cameraPicker.pickImage();

        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.camera_and_external_storage_rationale),
                    RC_CAMERA_AND_EXTERNAL_STORAGE, perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_DEFECT_LOCATION_CODE) {
            if (resultCode == RESULT_OK) {
                float lat = data.getFloatExtra("EXTRA_DEFAULT_LATITUDE", 0);
                float lon = data.getFloatExtra("EXTRA_DEFAULT_LONGITUDE", 0);
                if (lat != 0 && lon != 0) {
                    this.latitude = lat;
                    this.longitude = lon;
                    manualDefectLocation = true;
                    refreshAddress();
                }

            }
        } else {
            if (resultCode == RESULT_OK) {
                if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                    // The picker field is null if the activity was recreated while the picker was
                    // open, so a new one is built to receive the result.
                    if (imagePicker == null) {
                        imagePicker = new ImagePicker(this);
                        imagePicker.setImagePickerCallback(this);
                    }
                    imagePicker.submit(data);
                } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
                    if (cameraPicker == null) {
                        cameraPicker = new CameraImagePicker(this);
                        cameraPicker.setImagePickerCallback(this);
                        // reinitialize gives the new camera picker the output path saved before
                        // capture, since only filePath survived recreation.
                        cameraPicker.reinitialize(filePath);
                    }
                    cameraPicker.submit(data);
                }
            }
        }
    }

    /**
     * Does nothing while thumbnailPath is null, so photoTaken stays false until a thumbnail
     * exists.
     */
    private void loadImage() {
        try {
            if (thumbnailPath != null) {
                // Load a scaled down version into memory
                photo.setImageURI(Uri.parse(thumbnailPath));
                photo.setVisibility(View.VISIBLE);
                photoTrigger.setVisibility(View.GONE);
                photoTaken = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot get file content from " + filePath);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
        ReportService.setListener(this);
    }

    @Override
    protected void onStop() {
        ReportService.setListener(null);
        googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The fix is requested once in onCreate, so the request ends with the screen.
        if (locationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    /**
     * Geocodes only on API 9 and above and only when a Geocoder backend is present; otherwise the
     * address text stays as it was.
     */
    private void refreshAddress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            if (!Geocoder.isPresent()) {
                return;
            }
            (new GetAddressTask(this)).execute(new LatLng(latitude, longitude));
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override
    public void onConnected(Bundle bundle) {
        Location lastLocation;
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
        } else {
            lastLocation = null;
        }
        if (lastLocation != null && !manualDefectLocation) {
            this.latitude = (float) lastLocation.getLatitude();
            this.longitude = (float) lastLocation.getLongitude();
            refreshAddress();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Reverse-geocodes one coordinate pair off the main thread and writes the address into
     * txtLocation. A null result leaves the field unchanged.
     */
    private class GetAddressTask extends AsyncTask<LatLng, Void, String> {
        private Context mContext;

        public GetAddressTask(Context context) {
            super();
            mContext = context;
        }

        /**
         * When the task finishes, onPostExecute() displays the address.
         */
        @Override
        protected void onPostExecute(String address) {
            if (address != null) {
                txtLocation.setText(address);
                txtLocation.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(LatLng... params) {
            // The geocoder uses the locale from Locales, so address lines come back in that
            // language.
            Geocoder geocoder = new Geocoder(mContext, Locales.CZECH);

            LatLng loc = params[0];

            List<Address> addresses;

            try {
                addresses = geocoder.getFromLocation(
                        loc.latitude,
                        loc.longitude,
                        // Get just a single address.
                        1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                Log.e("LocationSampleActivity", "IO Exception in getFromLocation()");
                ioException.printStackTrace();
                return null;
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values.
                String errorString = "Illegal arguments " + Double.toString(loc.latitude) + " , "
                        + Double.toString(loc.longitude) + " passed to address service";
                Log.e("LocationSampleActivity", errorString);
                illegalArgumentException.printStackTrace();
                return null;
            }

            String addressText = null;
            // No address found leaves the result empty.
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                String addressLine1;
                String addressLine2;

                // getMaxAddressLineIndex is -1 when there are no lines. Two or more lines use the
                // first two, one line uses it alone, and no lines fall back to the sub-admin area.
                if (address.getMaxAddressLineIndex() >= 1) {
                    addressLine1 = address.getAddressLine(0);
                    addressLine2 = address.getAddressLine(1);
                } else if (address.getMaxAddressLineIndex() >= 0) {
                    addressLine1 = address.getAddressLine(0);
                    addressLine2 = null;
                } else {
                    addressLine1 = null;
                    addressLine2 = address.getSubAdminArea();
                }

                // Both parts are joined with ", ", for example "Street 5" and "City" give "Street
                // 5, City". A single part is used as is, and with neither part the result is null.
                if (addressLine2 != null && addressLine1 != null) {
                    addressText = String.format("%s, %s", addressLine1, addressLine2);
                } else if (addressLine2 == null && addressLine1 == null) {
                    addressText = null;
                } else if (addressLine1 != null) {
                    addressText = addressLine1;
                } else {
                    addressText = addressLine2;
                }

            }
            return addressText;
        }
    }

    public void getAddress(View v) {

    }

    @Override
    public void onImagesChosen(final List<ChosenImage> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                hideCameraProgress();
                ChosenImage chosenImage = null;
                if (list != null && list.size() > 0) {
                    chosenImage = list.get(0);
                }
                if (chosenImage != null) {
                    HighlightAddActivity.this.filePath = chosenImage.getThumbnailPath();
                    HighlightAddActivity.this.thumbnailPath = chosenImage.getThumbnailPath();
                    loadImage();
                }
            }
        });
    }

    @Override
    public void onError(final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                hideCameraProgress();
                Toast.makeText(HighlightAddActivity.this, reason, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }

    /**
     * Builds the Intent that starts this screen through Intents.intent with a string resource.
     */
    public static Intent intent(Context context) {
        return Intents.intent(context, R.string.activity_highlight_add);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

    }

    @AfterPermissionGranted(RC_FINE_LOCATION)
    private void handleActualLoaction() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Acquire a reference to the system Location Manager
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

// Define a listener that responds to location updates
            locationListener = new LocationListener() {
                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    Log.i(TAG, "onStatusChanged");
                }

                @Override
                public void onProviderEnabled(String provider) {
                    Log.i(TAG, "provider enabled");
                }

                @Override
                public void onProviderDisabled(String provider) {
                    Log.i(TAG, "provider disabled");
                }

                public void onLocationChanged(Location location) {
                    // Called when a new location is found by the GPS provider.
                    Log.i(TAG, "onLocationChanged" + location);
                    // A fix is ignored once the user has picked a location on the map; otherwise
                    // it replaces the coordinates and refreshes the address.
                    if (location != null && !manualDefectLocation) {
                        latitude = (float) location.getLatitude();
                        longitude = (float) location.getLongitude();
                        manualDefectLocation = false;
                        refreshAddress();
                    }
                }
            };

            locationManager.requestSingleUpdate("gps", locationListener, null);


        }
    }
}

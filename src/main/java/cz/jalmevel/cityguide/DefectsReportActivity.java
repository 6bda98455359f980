/*
 * Collects a defect report (header, description, optional category, photo and location) and starts
 * ReportService to upload it. The draft persists in two ways: onSaveInstanceState and onCreate
 * carry it across recreation, and SharedPreferences keep it after the user leaves with back and
 * chooses to keep it; loadDataFromSettings reads it back on a fresh start. Location comes from the
 * fused provider (last known fix, then one batch of updates) until the user picks a point on the
 * map, and every coordinate change calls refreshAddress, whose service reply fills the location
 * text. Photos come back through the picker callbacks into filePath and thumbnailPath, and upload
 * progress arrives through onStatusChanged while the activity is started.
 */
package cz.jalmevel.cityguide;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.kbeanie.multipicker.api.CacheLocation;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import cz.jalmevel.cityguide.camera.ReportService;
import cz.jalmevel.cityguide.camera.ReportStatus;
import cz.jalmevel.cityguide.map.FetchAddressIntentService;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.util.CalendarUtils;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Serves as its own report status listener, image picker callback and click listener for the photo
 * views, so upload progress, picked images and taps on the photo area all come back into this
 * class.
 */
public class DefectsReportActivity extends BaseActivity implements ReportStatus.ReportStatusListener, ImagePickerCallback, View.OnClickListener {
    /**
     * Keys shared by the SharedPreferences draft and the instance-state Bundle; saveData,
     * clearData, onSaveInstanceState and both restore paths in onCreate must use the same
     * constants or a field silently resets.
     */
    private static final String PARAM_INPUT_HEADER = "input_HEADER";
    private static final String PARAM_INPUT_DESCRIPTION = "input_DESCRIPTION";
    private static final String PARAM_MANUAL_LOCATION_SELECTED = "input_MANUAL_LOCATION";
    private static final String PARAM_LONGITUDE = "input_LONGITUDE";
    private static final String PARAM_LATITUDE = "input_LATITUDE";
    private static final String PARAM_INPUT_LOCATION = "input_LOCATION";
    private static final String PARAM_PHOTO_TAKEN = "photo_taken";
    private static final String PARAM_CHOOSER_TYPE = "chooser_type";
    private static final String PARAM_MEDIA_PATH = "media_path";
    private static final String PARAM_THUMBNAIL_PATH = "thumbnail_path";
    private static final String PARAM_TIME = "time_created";
    private static final String PARAM_CATEGORY_POSITION = "category_position";
    private static final int RC_CAMERA_AND_EXTERNAL_STORAGE = 2;
    private static final int RC_FINE_LOCATION = 1;
    private static final int RC_READ_EXTERNAL_STORAGE = 3;
    /**
     * Request code for the map picker; it shares the value 2 with the camera permission code, but
     * permission results go to onRequestPermissionsResult and activity results to
     * onActivityResult, so they do not meet.
     */
    public static final int REQUEST_DEFECT_LOCATION_CODE = 2;

    private static final String TAG = DefectsReportActivity.class.getSimpleName();

    private ProgressDialog uploadProgressBar;
    private ProgressDialog progressBar;
    private TextView txtDate;
    private ImageView photo;
    private TextView txtLocation;
    private TextView photoTrigger;
    private EditText editDescription;
    private EditText editHeader;
    private Spinner categorySpinner;
    /**
     * Tag from defects_category_tags for the chosen spinner row, or null while the placeholder is
     * selected; spinner position p maps to tag index p - 1.
     */
    private String selectedCategory;
    private RelativeLayout selectLocation;
    /**
     * Path of the picked or captured image; it is sent with the report and checked for existence
     * during validation.
     */
    private String filePath;
    /**
     * Path the preview is decoded from; onImagesChosen sets it to the same original path as
     * filePath.
     */
    private String thumbnailPath;
    private CameraImagePicker cameraPicker;
    private ImagePicker imagePicker;
    /**
     * Stored and restored with the draft, defaulting to 0 when absent.
     */
    private int chooserType;

    /**
     * Set by loadImage once a preview is shown; it decides whether onCreate reloads the image and
     * counts as a change in onBackPressed.
     */
    private boolean photoTaken;
    /**
     * True after a map pick; it skips automatic location in onCreate and makes both fused-location
     * callbacks ignore later fixes.
     */
    private boolean manualDefectLocation;
    /**
     * Coordinates kept as float; 0.0f in either one means no location for validation, address
     * lookup and the map's starting point.
     */
    private float latitude;
    private float longitude;
    /**
     * Set only when the category array is non-empty; while non-null, sending requires a category.
     */
    private List<String> defectCategories;

    /**
     * Restores a draft written by saveData; absent keys fall back to empty texts, zero coordinates
     * and no photo, so a first start gives a blank form.
     */
    private void loadDataFromSettings() {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        editHeader.setText(settings.getString(PARAM_INPUT_HEADER, ""));
        editDescription.setText(settings.getString(PARAM_INPUT_DESCRIPTION, ""));
        latitude = settings.getFloat(PARAM_LATITUDE, 0.0f);
        longitude = settings.getFloat(PARAM_LONGITUDE, 0.0f);

        photoTaken = settings.getBoolean(PARAM_PHOTO_TAKEN, false);
        filePath = settings.getString(PARAM_MEDIA_PATH, null);
        thumbnailPath = settings.getString(PARAM_THUMBNAIL_PATH, null);

        chooserType = settings.getInt(PARAM_CHOOSER_TYPE, 0);
        manualDefectLocation = settings.getBoolean(PARAM_MANUAL_LOCATION_SELECTED, false);

        // A stored address text wins; with coordinates but no stored text, the address is looked
        // up again.
        String location = settings.getString(PARAM_INPUT_LOCATION, "");
        if (location != null && location.length() > 0) {
            this.txtLocation.setText(location);
            this.txtLocation.setVisibility(View.VISIBLE);
        } else if (latitude != 0.0f && longitude != 0.0f) {
            refreshAddress();
        }

        // Keeps the draft's original creation time; only a missing one is replaced by the current
        // time in the long weekday, day, month, year and time pattern.
        String dateFormated = settings.getString(PARAM_TIME, "");
        if (dateFormated != null && dateFormated.length() > 0) {
            txtDate.setText(dateFormated);
        } else {
            dateFormated = CalendarUtils.format(CalendarUtils.now(), "EEEE dd. MMMM yyyy HH:mm");
            txtDate.setText(dateFormated);
        }

        // The stored position counts the placeholder as 0, so position 3 selects the third real
        // category and tag index 2; 0 or the default -1 leaves the placeholder.
        final int pos = settings.getInt(PARAM_CATEGORY_POSITION, -1);
        if ((this.categorySpinner != null) && (pos > 0)) {
            this.categorySpinner.setSelection(pos);
            final String[] arr = getResources().getStringArray(R.array.defects_category_tags);
            // Guards against a tags array shorter than the category list.
            if (arr.length > (pos - 1)) {
                this.selectedCategory = arr[pos - 1];
            }
        }
    }

    /**
     * Calls the BaseActivity onCreate overload that takes the layout id. Views are bound and the
     * spinner is built before state is restored, because both restore paths write into them.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_defect_report);

        actionBar.setTitle(R.string.defects_report_title);
        actionBar.setAction1Text(R.string.highlight_send);
        actionBar.enableAction1Text(true);

        // Horizontal 0 to 100 dialog that onStatusChanged shows and feeds with upload progress.
        uploadProgressBar = new ProgressDialog(DefectsReportActivity.this);
        uploadProgressBar.setCancelable(true);
        uploadProgressBar.setMessage(getString(R.string.report_sending));
        uploadProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadProgressBar.setProgress(0);
        uploadProgressBar.setMax(100);

        photoTrigger = (TextView) this.findViewById(R.id.photoTrigger);
        photoTrigger.setOnClickListener(this);
        photo = (ImageView) this.findViewById(R.id.photo);
        photo.setOnClickListener(this);
        txtDate = (TextView) this.findViewById(R.id.date_and_time);
        txtLocation = (TextView) this.findViewById(R.id.location);
        editHeader = (EditText) this.findViewById(R.id.editHeader);
        editDescription = (EditText) this.findViewById(R.id.editDescription);
        selectLocation = (RelativeLayout) this.findViewById(R.id.select_location);

        // The solution section is hidden as a whole (text, header and separator) when its text is
        // empty at creation.
        TextView txtSolution = (TextView) findViewById(R.id.solution);
        TextView headerSolution = (TextView) findViewById(R.id.solution_header);
        View headerSeparatorSolution = findViewById(R.id.solution_header_separator);
        if (EmptinessChecker.isEmpty(txtSolution.getText())) {
            txtSolution.setVisibility(View.GONE);
            headerSolution.setVisibility(View.GONE);
            headerSeparatorSolution.setVisibility(View.GONE);
        }

        // Single dialog reused for camera and gallery start; showCameraProgress reconfigures it
        // each time it is shown.
        progressBar = new ProgressDialog(this);

        selectLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowMap(v);
            }
        });

        setupCategorySpinner();
        // A fresh start reads the persisted draft, while a recreation uses the Bundle from
        // onSaveInstanceState; that Bundle holds no header or description, which the EditTexts
        // restore through their own view state.
        if (savedInstanceState == null) {
            loadDataFromSettings();
        } else {
            chooserType = savedInstanceState.getInt(PARAM_CHOOSER_TYPE);
            filePath = savedInstanceState.getString(PARAM_MEDIA_PATH);
            thumbnailPath = savedInstanceState.getString(PARAM_THUMBNAIL_PATH);
            photoTaken = savedInstanceState.getBoolean(PARAM_PHOTO_TAKEN);
            manualDefectLocation = savedInstanceState.getBoolean(PARAM_MANUAL_LOCATION_SELECTED);

            latitude = savedInstanceState.getFloat(PARAM_LATITUDE);
            longitude = savedInstanceState.getFloat(PARAM_LONGITUDE);

            txtDate.setText(savedInstanceState.getString(PARAM_TIME));
            String location = savedInstanceState.getString(PARAM_INPUT_LOCATION);
            if (location != null && location.length() > 0) {
                this.txtLocation.setText(location);
                this.txtLocation.setVisibility(View.VISIBLE);
            }

            // Same position rule as in loadDataFromSettings; -1 is the default when no spinner
            // existed at save time.
            final int pos = savedInstanceState.getInt(PARAM_CATEGORY_POSITION,-1);
            if ((this.categorySpinner != null) && (pos>0)) {
                this.categorySpinner.setSelection(pos);
                final String[] arr = getResources().getStringArray(R.array.defects_category_tags);
                if (arr.length > (pos-1)) {
                    this.selectedCategory = arr[pos-1];
                }
            }
        }

        // Automatic location runs unless a map pick was restored; without permission it first asks
        // for it.
        if (!manualDefectLocation) {
            handleActualLoaction();
        }

        // The preview is rebuilt only when a photo was recorded and the file still exists on disk.
        if (photoTaken && (filePath != null)) {
            File file = new File(filePath);
            if (file.exists()) {
                loadImage();
            }
        }
    }

    /**
     * Builds the category list with a placeholder at index 0. With an empty category array the
     * spinner field stays null and hidden, and every category branch elsewhere is skipped.
     */
    private void setupCategorySpinner() {
        final String[] categories = getResources().getStringArray(R.array.defects_category);
        if (categories.length > 0) {
            this.defectCategories = new ArrayList<String>(Arrays.asList(categories));
            this.findViewById(R.id.category_header).setVisibility(View.VISIBLE);
            this.findViewById(R.id.category_header_separator).setVisibility(View.VISIBLE);
            this.categorySpinner = (Spinner) this.findViewById(R.id.category_spinner);
            // The placeholder shifts every real category down by one, which is why each tag lookup
            // subtracts 1.
            this.defectCategories.add(0, "Vyberte kategorii...");
            final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_simple_item, this.defectCategories);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            this.categorySpinner.setAdapter(adapter);
            this.categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // For example, position 2 selects tags[1], and position 0 clears the selection
                    // so validation asks for a category again.
                    final String[] arr = getResources().getStringArray(R.array.defects_category_tags);
                    if ((position>0) && (arr.length>(position-1))) { //first is the placeholder
                        selectedCategory = arr[position - 1];
                    }
                    else if (position == 0) {
                        selectedCategory = null;
                    }
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            this.categorySpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves at once only when the form is untouched: empty texts, no photo, no map pick and no
     * category. Otherwise it asks whether to keep the draft; yes persists it through saveData, no
     * wipes it through clearData, and both finish the activity.
     */
    @Override
    public void onBackPressed() {
        final String txtText = editHeader.getText().toString();
        final String txtDescription = editDescription.getText().toString();

        if (!(txtText.isEmpty() && txtDescription.isEmpty() && !photoTaken && !manualDefectLocation && !StringUtils.isNotEmpty(selectedCategory))) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(null);
            builder.setMessage(getString(R.string.report_dialog));
            builder.setPositiveButton(
                    getString(R.string.report_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            saveData();
                            DefectsReportActivity.this.finish();
                        }
                    });
            builder.setNegativeButton(
                    getString(R.string.report_no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            clearData();
                            DefectsReportActivity.this.finish();
                        }
                    });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Writes every draft field to default SharedPreferences under the keys loadDataFromSettings
     * reads; apply() commits in the background, so the finish() that follows does not wait for
     * disk.
     */
    private void saveData() {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor edit = settings.edit();

        edit.putString(PARAM_INPUT_HEADER, editHeader.getText().toString());
        edit.putString(PARAM_INPUT_DESCRIPTION, editDescription.getText().toString());
        // The resolved address text is stored so that a restart shows it without a new lookup.
        edit.putString(PARAM_INPUT_LOCATION, txtLocation.getText().toString());
        edit.putBoolean(PARAM_PHOTO_TAKEN, photoTaken);
        edit.putInt(PARAM_CHOOSER_TYPE, chooserType);
        edit.putString(PARAM_MEDIA_PATH, filePath);
        edit.putString(PARAM_THUMBNAIL_PATH, thumbnailPath);

        edit.putBoolean(PARAM_MANUAL_LOCATION_SELECTED, manualDefectLocation);
        edit.putFloat(PARAM_LATITUDE, latitude);
        edit.putFloat(PARAM_LONGITUDE, longitude);
        edit.putString(PARAM_TIME, txtDate.getText().toString());

        // Position includes the placeholder, matching the p - 1 rule used when reading it back.
        if (this.categorySpinner != null) {
            edit.putInt(PARAM_CATEGORY_POSITION, this.categorySpinner.getSelectedItemPosition());
        }
        edit.apply();
    }

    /**
     * Resets the stored draft so the next fresh start shows an empty form, and resets the
     * in-memory flags and coordinates; the visible fields, filePath and the category are not
     * touched.
     */
    private void clearData() {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor edit = settings.edit();

        // Putting null removes the key, so loadDataFromSettings falls back to its defaults.
        edit.putString(PARAM_INPUT_HEADER, null);
        edit.putString(PARAM_INPUT_DESCRIPTION, null);
        edit.putString(PARAM_INPUT_LOCATION, null);
        edit.putBoolean(PARAM_PHOTO_TAKEN, false);
        edit.putInt(PARAM_CHOOSER_TYPE, 0);
        edit.putString(PARAM_MEDIA_PATH, null);
        edit.putString(PARAM_THUMBNAIL_PATH, null);

        edit.putBoolean(PARAM_MANUAL_LOCATION_SELECTED, false);
        edit.putFloat(PARAM_LATITUDE, 0.0f);
        edit.putFloat(PARAM_LONGITUDE, 0.0f);
        edit.putString(PARAM_TIME, null);
        // Position 0 is the placeholder, which the loader treats like no stored category.
        edit.putInt(PARAM_CATEGORY_POSITION, 0);
        edit.apply();

        photoTaken = false;
        manualDefectLocation = false;
        latitude = 0.0f;
        longitude = 0.0f;
    }

    /**
     * Saves the state that no view keeps by itself; the category position is written only when the
     * spinner exists.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(PARAM_PHOTO_TAKEN, photoTaken);
        outState.putBoolean(PARAM_MANUAL_LOCATION_SELECTED, manualDefectLocation);
        outState.putString(PARAM_TIME, txtDate.getText().toString());
        outState.putString(PARAM_INPUT_LOCATION, txtLocation.getText().toString());
        outState.putFloat(PARAM_LATITUDE, latitude);
        outState.putFloat(PARAM_LONGITUDE, longitude);
        outState.putInt(PARAM_CHOOSER_TYPE, chooserType);
        outState.putString(PARAM_MEDIA_PATH, filePath);
        outState.putString(PARAM_THUMBNAIL_PATH, thumbnailPath);
        if (this.categorySpinner != null) {
            outState.putInt(PARAM_CATEGORY_POSITION, this.categorySpinner.getSelectedItemPosition());
        }
    }

    /**
     * Menu for the photo views: id 0 takes a picture and id 1 opens the gallery, and
     * onContextItemSelected dispatches on those ids.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(getString(R.string.select_photo_menu_title));
        menu.add(0, 0, 0, getString(R.string.take_photo));
        menu.add(0, 1, 1, getString(R.string.choose_photo));
    }

    /**
     * Returns false for any other id so that other handlers can process it.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean found = true;

        if (item.getItemId() == 0) {
            takePicture();
        } else if (item.getItemId() == 1) {
            chooseImage();
        } else {
            found = false;
        }

        return found;
    }

    private void showCameraProgress() {
        showCameraProgress(true);
    }

    /**
     * Shows the shared progressBar as an indeterminate spinner with a camera or gallery message,
     * depending on the flag.
     */
    private void showCameraProgress(boolean takingPhoto) {
        progressBar.setCancelable(true);
        progressBar.setMessage(getString(takingPhoto ? R.string.report_camera_activation : R.string.report_chooser_activation));
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.setIndeterminate(true);
        progressBar.show();
    }

    /**
     * Hides rather than dismisses, so the same dialog can be shown again.
     */
    private void hideCameraProgress() {
        progressBar.hide();
    }

    /**
     * Send action: rules are checked in a fixed order and the first one that fails is shown as a
     * toast; only when all pass is the upload service started.
     */
    @Override
    public void onActionClicked(View v) {
        if (v.getId() == R.id.actionbar_txtAction1) {
            final String title = editHeader.getText().toString();
            final String desc = editDescription.getText().toString();
            final String address = txtLocation.getText().toString();
            final String time = txtDate.getText().toString();

            if (org.importer.utils.StringUtils.isEmpty(title)) {
                Toast.makeText(this, getString(R.string.report_validation_title), Toast.LENGTH_LONG).show();
            } else if (org.importer.utils.StringUtils.isEmpty(desc)) {
                Toast.makeText(this, getString(R.string.report_validation_desc), Toast.LENGTH_LONG).show();
            } else if ((org.importer.utils.StringUtils.isEmpty(filePath) || !new File(filePath).exists()) && !getResources().getBoolean(R.bool.send_defect_without_photo_enabled)) {
                Toast.makeText(this, getString(R.string.report_validation_photo), Toast.LENGTH_LONG).show();
            } else if ((longitude == 0) || (latitude == 0)) {
                Toast.makeText(this, getString(R.string.report_validation_location), Toast.LENGTH_LONG).show();
            } else if ((this.defectCategories != null) && (StringUtils.isEmpty(this.selectedCategory))) {
                Toast.makeText(this, getString(R.string.report_validation_category), Toast.LENGTH_LONG).show();
            } else {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                final Intent intent;
                // When the flag is on, the title gets the tag prefix; for example tag road and
                // title Pothole give "[road] Pothole". The tag is also passed on its own in both
                // branches.
                if (getResources().getBoolean(R.bool.defect_prepend_category)) {
                    intent = ReportService.createIntentForDefects(this, filePath, "[" + this.selectedCategory + "] " + title, desc, String.valueOf(longitude), String.valueOf(latitude), address, time, this.selectedCategory, Application.App.getOneSignalId());
                }
                else {
                    intent = ReportService.createIntentForDefects(this, filePath, title, desc, String.valueOf(longitude), String.valueOf(latitude), address, time, this.selectedCategory, Application.App.getOneSignalId());
                }
                // Progress comes back through onStatusChanged while this activity is the
                // registered listener.
                startService(intent);
            }
        }
    }

    /**
     * Opens the map picker centred on the current coordinates, or on the default coordinates from
     * string resources when none are set; the picked point returns to onActivityResult under
     * REQUEST_DEFECT_LOCATION_CODE.
     */
    void onShowMap(View source) {
        Intent mapActivityIntent = LocationPickerMapActivity.intent(this);
        if (latitude != 0.0f && longitude != 0.0f) {
            mapActivityIntent.putExtra("EXTRA_DEFAULT_LATITUDE", latitude);
            mapActivityIntent.putExtra("EXTRA_DEFAULT_LONGITUDE", longitude);
        } else {
            // Float.valueOf throws NumberFormatException if the resource text is not a number.
            mapActivityIntent.putExtra("EXTRA_DEFAULT_LATITUDE", Float.valueOf(getString(R.string.default_latitude)));
            mapActivityIntent.putExtra("EXTRA_DEFAULT_LONGITUDE", Float.valueOf(getString(R.string.default_longitude)));
        }
        startActivityForResult(mapActivityIntent, REQUEST_DEFECT_LOCATION_CODE);
    }


    /**
     * Any status other than in progress closes the upload dialog; only the finished status also
     * clears the stored draft and closes the screen.
     */
    @Override
    public void onStatusChanged(ReportStatus status) {
        // 1 = upload in progress, 2 = upload finished
        if (status.status == 1) {
            if (!uploadProgressBar.isShowing()) {
                uploadProgressBar.show();
            }
            // Progress is shown against the dialog maximum of 100.
            uploadProgressBar.setProgress(status.progress);
        } else {
            if ((uploadProgressBar != null) && uploadProgressBar.isShowing()) {
                uploadProgressBar.dismiss();
            }

            if (status.status == 2) {
                clearData();

                // Waits two seconds on a separate thread, then returns RESULT_OK with a finished
                // extra and finishes.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            setResult(RESULT_OK, new Intent().putExtra("finished", true));

                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                thread.start();
            }
        }
    }


    /**
     * The map returns the picked point under the same extra names used to send its starting point.
     * Picker results go to the matching picker, which is rebuilt if the activity was recreated
     * while the picker was open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEFECT_LOCATION_CODE) {
            if (resultCode == RESULT_OK) {
                float lat = data.getFloatExtra("EXTRA_DEFAULT_LATITUDE", 0.0f);
                float lon = data.getFloatExtra("EXTRA_DEFAULT_LONGITUDE", 0.0f);
                // A point with a zero coordinate is ignored, keeping the previous location.
                if (lat != 0.0f && lon != 0.0f) {
                    this.latitude = lat;
                    this.longitude = lon;
                    // Marking the location as manual stops the fused-location callbacks from
                    // overwriting the pick.
                    manualDefectLocation = true;
                    refreshAddress();
                }
            }
        } else if (resultCode == RESULT_OK) {
            // request codes used by the image picker library for gallery and camera
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(data);
            } else if ((requestCode == Picker.PICK_IMAGE_CAMERA)) {
                if (cameraPicker == null) {
                    cameraPicker = new CameraImagePicker(this);
                    cameraPicker.setImagePickerCallback(this);
                    // filePath holds the output path returned by pickImage in takePicture, so a
                    // rebuilt camera picker can find the captured file.
                    cameraPicker.reinitialize(filePath);
                }
                cameraPicker.submit(data);
            }
        }
    }


    /**
     * Decodes thumbnailPath with the 768 and 1024 request bounds into the preview, swaps the
     * trigger text for the image and sets photoTaken; on a decode failure it logs and leaves the
     * form unchanged.
     */
    private void loadImage() {
        try {
            if (thumbnailPath != null) {
                Bitmap bmp = AppUtils.decodeSampledBitmapFromUri(thumbnailPath, 768, 1024);
                photo.setImageBitmap(bmp);
                photo.setVisibility(View.VISIBLE);
                photoTrigger.setVisibility(View.GONE);
                photoTaken = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Cannot get file content from " + filePath);
        }
    }

    /**
     * Pairs with onStop, which clears the listener, so upload status reaches this screen only
     * while it is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ReportService.setListener(this);
    }

    @Override
    protected void onStop() {
        ReportService.setListener(null);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The updates are requested once in onCreate, so they end with the screen.
        if (locationCallback != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    /**
     * Creates an intent, adds location data to it as an extra, and starts the intent service for
     * fetching an address.
     */
    private void refreshAddress() {
        // Create an intent for passing to the intent service responsible for fetching the address.
        Intent intent = new Intent(this, FetchAddressIntentService.class);

        // Pass the result receiver as an extra to the service.
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.RECEIVER", new AddressResultReceiver(new Handler()));

        // Pass the location data as an extra to the service.
        Location loc = new Location("");
        // Each call starts its own lookup, for example after the last known fix and again after a
        // fresh one; whichever reply arrives last sets the text.
        loc.setLatitude(this.latitude);
        loc.setLongitude(this.longitude);
        intent.putExtra("com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA", loc);

        // Start the service. If the service isn't already running, it is instantiated and started
        // (creating a process for it if needed); if it is running then it remains running. The
        // service kills itself automatically once all intents are processed.
        startService(intent);
    }


    /**
     * Picker errors may arrive off the UI thread, so hiding the spinner and showing the reason
     * both go through runOnUiThread.
     */
    @Override
    public void onError(final String reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideCameraProgress();
                Toast.makeText(DefectsReportActivity.this, reason, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Gallery pick: without read permission it asks, and EasyPermissions calls it again after the
     * grant. The result returns through onActivityResult to imagePicker.submit and then
     * onImagesChosen.
     */
    @AfterPermissionGranted(RC_READ_EXTERNAL_STORAGE)
    public void chooseImage() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {

            imagePicker = new ImagePicker(this);
            imagePicker.shouldGenerateThumbnails(false);
            imagePicker.setImagePickerCallback(this);
            Bundle bundle = new Bundle();
            bundle.putInt("android.intent.extras.CAMERA_FACING", 1);
            imagePicker.pickImage();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.external_storage_rationale), RC_READ_EXTERNAL_STORAGE, perms);
        }
    }

    /**
     * Camera capture: pickImage returns the output path, which is kept in filePath so that
     * onActivityResult can reinitialize a rebuilt picker with it.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_EXTERNAL_STORAGE)
    public void takePicture() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            cameraPicker = new CameraImagePicker(this);
            cameraPicker.setCacheLocation(CacheLocation.EXTERNAL_CACHE_DIR);
            cameraPicker.setImagePickerCallback(this);
            cameraPicker.shouldGenerateThumbnails(false);
            filePath = cameraPicker.pickImage();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_and_external_storage_rationale), RC_CAMERA_AND_EXTERNAL_STORAGE, perms);
        }

    }

    /**
     * Only the first chosen image is used; both paths point at the original file because both
     * pickers have thumbnails turned off.
     */
    @Override
    public void onImagesChosen(final List<ChosenImage> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideCameraProgress();
                ChosenImage image = null;
                if (list != null && list.size() > 0) {
                    image = list.get(0);
                }

                if (image != null) {
                    filePath = image.getOriginalPath();
                    thumbnailPath = image.getOriginalPath();

                    loadImage();
                }
            }
        });
    }

    /**
     * Register, open, unregister: the photo menu appears on a plain tap without the view keeping a
     * long-press menu.
     */
    @Override
    public void onClick(final View v) {
        registerForContextMenu(v);
        openContextMenu(v);
        unregisterForContextMenu(v);
    }

    /**
     * Create an intent for this activity
     *
     * @param context Any Android context
     * @return The intent which can be used for starting this activity
     */
    public static Intent intent(Context context) {
        return Intents.intent(context, R.string.activity_defects_report);
    }

    /**
     * Set only after location permission is granted; onDestroy checks locationCallback for null
     * because it stays unset otherwise.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    /**
     * With fine and coarse location granted, it takes the last known fix and also requests
     * high-accuracy updates every 10 s (at most every 5 s). Without them it asks for permission,
     * and EasyPermissions runs this method again after the grant.
     */
    @AfterPermissionGranted(RC_FINE_LOCATION)
    private void handleActualLoaction() {
        final String[] perms = new String[2];
        perms[0] = Manifest.permission.ACCESS_FINE_LOCATION;
        perms[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
        if (EasyPermissions.hasPermissions(this, perms)) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            fusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // Got last known location. In some rare situations this can be null. It is
                    // dropped once the user has picked a point on the map.
                    if (location != null && !manualDefectLocation) {
                        latitude = (float) location.getLatitude();
                        longitude = (float) location.getLongitude();
                        if (latitude != 0.0f && longitude != 0.0f) {
                            refreshAddress();
                        }
                    }
                }
            });

            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    // Fixes in a batch are applied in order, so the last one wins unless a map
                    // pick arrives first.
                    for (Location location : locationResult.getLocations()) {
                        // A fix arriving after the user picked a point on the map is dropped.
                        if (manualDefectLocation) {
                            break;
                        }
                        DefectsReportActivity.this.latitude = (float) location.getLatitude();
                        DefectsReportActivity.this.longitude = (float) location.getLongitude();
                        if (latitude != 0.0f && longitude != 0.0f) {
                            refreshAddress();
                        }
                    }
                    // Removing the updates here makes this a one-shot refresh; onDestroy removes
                    // them again in case no result came.
                    fusedLocationClient.removeLocationUpdates(locationCallback);
                }
            };
            LocationRequest locationRequest = new LocationRequest()
                    .setInterval(10000)
                    .setFastestInterval(5000)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            // A null looper delivers callbacks on the calling thread's looper, which is the main
            // thread here.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.fine_rationale), RC_FINE_LOCATION, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Receives the address service's reply on the Handler given in refreshAddress; any result code
     * other than 0 leaves the current text as it is.
     */
    class AddressResultReceiver extends ResultReceiver {
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // Display the address string sent from the intent service on success.
            if (resultCode == 0) {
                String address = resultData.getString("com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY");
                // A null address also leaves the previous text unchanged.
                if (address != null) {
                    txtLocation.setText(address);
                    txtLocation.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}

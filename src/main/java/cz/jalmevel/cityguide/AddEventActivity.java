/*
 * Collects a new city event through a scrolling list of form widgets and hands it to
 * NewEventService for upload. onCreate builds the widget list on a fresh start and fills it from a
 * saved draft. On a restore, reassignWidgets relinks the fields to the widgets kept in the model.
 * Submitting checks the fields with valid() and starts the service with an Intent built from the
 * same values. The service reports progress back through onStatusChanged while the activity is
 * started. Leaving with entered data asks whether to keep a draft in the "addevent" preferences
 * (saveData) or drop it (clearData).
 */
package cz.jalmevel.cityguide;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import cz.jalmevel.cityguide.camera.ReportStatus;
import cz.jalmevel.cityguide.widget.AddAnotherPhotoButtonStaticWidget;
import cz.jalmevel.cityguide.widget.AddPhotoCustomStaticWidget;
import cz.jalmevel.cityguide.widget.CaptionStaticWidget;
import cz.jalmevel.cityguide.widget.CustomStaticWidget;
import cz.jalmevel.cityguide.widget.DateTimePickerStaticWidget;
import cz.jalmevel.cityguide.widget.EditCompatStaticWidget;
import cz.jalmevel.cityguide.widget.FormImageSliderStaticWidget;
import cz.jalmevel.cityguide.widget.PositionButtonStaticWidget;
import cz.jalmevel.cityguide.widget.SpaceStaticWidget;
import cz.jalmevel.cityguide.widget.SpinnerStaticWidget;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.statics.StaticWidget;
import cz.jalmevel.widget.statics.StaticWidgetListModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pub.devrel.easypermissions.AfterPermissionGranted;

public class AddEventActivity extends FormLocationBaseActivity implements ReportStatus.ReportStatusListener {

    /**
     * Request code shared by onShowMap and onActivityResult to recognise the map picker's result.
     */
    public static final int REQUEST_DEFECT_LOCATION_CODE = 1;

    /**
     * Each PARAM key is used twice: as an extra in the service Intent and as a key in the
     * "addevent" draft preferences, so both sides stay in step.
     */
    public static final String PARAM_NAME = "param_name";
    public static final String PARAM_DESCRIPTION = "param_description";
    public static final String PARAM_URL = "param_url";
    public static final String PARAM_DATENOTE = "param_datenote";
    public static final String PARAM_PLACE = "param_place";
    public static final String PARAM_EMAIL = "param_email";
    public static final String PARAM_PHONE = "param_phone";
    public static final String PARAM_DATETIME_FROM = "param_datetime_from";
    public static final String PARAM_DATETIME_TO = "param_datetime_to";
    public static final String PARAM_TYPE = "param_type";
    public static final String PARAM_LAT = "param_lat";
    public static final String PARAM_LNG = "param_lng";
    public static final String PARAM_LOCATION = "param_location";
    public static final String PARAM_IMAGES = "param_images";

    /**
     * Ids given to the text fields at creation and matched in reassignWidgets; they must stay
     * distinct from each other so each restored widget maps back to exactly one field.
     */
    private static final int FIELD_NAME = 1;
    private static final int FIELD_DESCRIPTION = 2;
    private static final int FIELD_URL = 4;
    private static final int FIELD_DATENOTE = 5;
    private static final int FIELD_PLACE = 6;
    private static final int FIELD_EMAIL = 7;
    private static final int FIELD_PHONE = 10;
    /**
     * Tags telling the two date pickers apart, since reassignWidgets sees them as the same widget
     * type.
     */
    private static final int TAG_FROM = 8;
    private static final int TAG_TO = 9;
    /**
     * A list index in the adapter model, not a field id: the add-photo widget, and later the image
     * slider, is always placed at this position.
     */
    private static final int IMAGE_SLIDER_POS = 5;

    private EditCompatStaticWidget et_name;
    private EditCompatStaticWidget et_desc;
    private EditCompatStaticWidget et_url;
    private EditCompatStaticWidget et_datenote;
    private EditCompatStaticWidget et_email;
    private EditCompatStaticWidget et_phone;
    private EditCompatStaticWidget et_place;
    private CustomStaticWidget widget_add_photo;
    private FormImageSliderStaticWidget slider_images;
    private SpinnerStaticWidget widget_spinner;
    private DateTimePickerStaticWidget widget_from;
    private DateTimePickerStaticWidget widget_to;
    private PositionButtonStaticWidget widget_location;

    /**
     * Built once in onCreate and driven by onStatusChanged, on a 0 to 100 scale.
     */
    private ProgressDialog uploadProgressBar;

    public static Intent intent(Context context) {
        return Intents.intent(context, R.string.activity_addevent);
    }

    @Override
    protected void onLocationObtained(String address) {
        // The base class passes the resolved address here; showing it in the location widget is
        // what satisfies the location check in valid().
        widget_location.setValue(address);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setTitle(R.string.activity_title_addevent);
        actionBar.setAction1Text(R.string.addevent_create);
        actionBar.enableAction1Text(true);

        // Horizontal style with max 100, so status.progress is shown as a percentage.
        uploadProgressBar = new ProgressDialog(this);
        uploadProgressBar.setCancelable(true);
        uploadProgressBar.setMessage(getString(R.string.report_sending));
        uploadProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadProgressBar.setProgress(0);
        uploadProgressBar.setMax(100);

        // Builds the widgets only on a fresh start; after a restore the base class brings back the
        // model and reassignWidgets relinks the fields, and the draft is not loaded again over the
        // restored entries.
        if (savedInstanceState == null){
            StaticWidgetListModel model = adapter.getModel();
            // getDimension returns pixels as a float; the cast truncates, e.g. 24.6 becomes 24.
            model.add(new SpaceStaticWidget((int) getResources().getDimension(R.dimen.addevent_start_indent)));
            et_name = new EditCompatStaticWidget(FIELD_NAME, "", getString(R.string.addevent_name_hint), 1);
            model.add(et_name);
            et_desc = new EditCompatStaticWidget(FIELD_DESCRIPTION, "", getString(R.string.addevent_description_hint), 5);
            model.add(et_desc);
            et_url = new EditCompatStaticWidget(FIELD_URL, "", getString(R.string.addevent_url_hint), 1);
            model.add(et_url);
            // The type spinner is added only when the resource array has entries; the prompt
            // inserted at index 0 means selection 0 stands for no type chosen, which allEmpty
            // relies on.
            ArrayList<String> typeNames = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.newevent_type_names)));
            if (typeNames != null && typeNames.size() > 0){
                typeNames.add(0, getString(R.string.form_typechoose));
                widget_spinner = new SpinnerStaticWidget(typeNames);
                model.add(widget_spinner);
            }
            model.add(new CaptionStaticWidget("Kdy", ""));
            widget_from = new DateTimePickerStaticWidget(getString(R.string.form_startdate), R.drawable.ic_button_calendar, TAG_FROM);
            model.add(widget_from);
            widget_to = new DateTimePickerStaticWidget(getString(R.string.form_finishdate), R.drawable.ic_button_calendar, TAG_TO);
            model.add(widget_to);
            et_datenote = new EditCompatStaticWidget(FIELD_DATENOTE, "", getString(R.string.addevent_datenote_hint), 1);
            model.add(et_datenote);
            model.add(new CaptionStaticWidget("Kde", ""));
            widget_location = new PositionButtonStaticWidget(getString(R.string.form_position));
            widget_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onShowMap(v);
                }
            });
            model.add(widget_location);
            et_place = new EditCompatStaticWidget(FIELD_PLACE, "", getString(R.string.form_place_note), 1);
            model.add(et_place);
            model.add(new CaptionStaticWidget("Kdo", ""));
            et_email = new EditCompatStaticWidget(FIELD_EMAIL, "", getString(R.string.form_email), 1);
            model.add(et_email);
            et_phone = new EditCompatStaticWidget(FIELD_PHONE, "", getString(R.string.form_phone), 1);
            model.add(et_phone);
            model.add(new SpaceStaticWidget((int)getResources().getDimension(R.dimen.addevent_start_indent)));
            widget_add_photo = new AddPhotoCustomStaticWidget();
            // Inserted at a fixed index rather than appended, because onImagesChosen and loadData
            // later swap the slider into this same index.
            model.add(IMAGE_SLIDER_POS, widget_add_photo);

            // Runs after every field exists, since loadData writes into all of them.
            loadData();
        }

    }

    /**
     * Checks every rule without stopping at the first failure, so each invalid field shows its own
     * error and fixed fields have their error cleared with null.
     */
    private boolean valid(){
        boolean valid = true;
        if (EmptinessChecker.isEmpty(et_name.getValue())){
            et_name.setError(getString(R.string.form_valid_name));
            valid = false;
        } else {
            et_name.setError(null);
        }
        if (EmptinessChecker.isEmpty(et_desc.getValue())){
            et_desc.setError(getString(R.string.form_valid_description));
            valid = false;
        } else {
            et_desc.setError(null);
        }
        if (widget_from.getDate() == null){
            widget_from.setError(getString(R.string.form_valid_datestart));
            valid = false;
        } else {
            // The start must not lie before the current moment; a start one minute ago fails.
            if (widget_from.getDate().compareTo(new Date()) < 0){
                widget_from.setError(getString(R.string.form_valid_datestartpast));
                valid = false;
            } else {
                widget_from.setError(null);
            }
        }
        if (widget_to.getDate() == null){
            widget_to.setError(getString(R.string.form_valid_datefinish));
            valid = false;
        } else {
            if (widget_to.getDate().compareTo(new Date()) < 0){
                widget_to.setError(getString(R.string.form_valid_datefinishpast));
                valid = false;
            } else if (widget_from.getDate() != null && (widget_to.getDate().compareTo(widget_from.getDate()) < 0)){
                widget_to.setError(getString(R.string.form_valid_datefinishbeforestart));
                valid = false;
            } else {
                widget_to.setError(null);
            }
        }
        if (EmptinessChecker.isEmpty(widget_location.getValue())) {
            widget_location.setError(getString(R.string.form_valid_place));
            valid = false;
        } else {
            widget_location.setError(null);
        }
        // Email is optional: an empty value passes, a filled one must match the whole
        // Patterns.EMAIL_ADDRESS pattern.
        if (EmptinessChecker.isNotEmpty(et_email.getValue())){
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            Matcher matcher = emailPattern.matcher(et_email.getValue());
            if (!matcher.matches()){
                et_email.setError(getString(R.string.form_valid_email));
                valid = false;
            } else {
                et_email.setError(null);
            }
        } else {
            et_email.setError(null);
        }

        return valid;
    }

    @Override
    public void onActionClicked(View v){
        // Only the first action-bar button is handled; any other id falls through and does
        // nothing.
        switch (v.getId()){
            case R.id.actionbar_txtAction1:
                if (valid()){
                    Intent intent = getServiceIntent();
                    // The upload runs in the service; its progress comes back through
                    // onStatusChanged because onStart registered this activity as the listener.
                    startService(intent);
                }
                break;
        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        ArrayList<String> keys = new ArrayList<>();
        for (ChosenImage chi: list){
            // The picker's own copy of the photo: a file the upload can read and the slider can show.
            keys.add(Uri.fromFile(new File(chi.getOriginalPath())).toString());
        }
        // Later picks add their keys to the existing slider, which is then removed and re-inserted
        // so it keeps its place at IMAGE_SLIDER_POS.
        if (slider_images != null){
            slider_images.addKeys(keys);
            adapter.getModel().remove(slider_images);
            adapter.getModel().add(IMAGE_SLIDER_POS, slider_images);
        }
        else {
            // The first pick replaces the add-photo widget with the slider at IMAGE_SLIDER_POS and
            // puts an add-another button right after it, the same layout loadData builds for a
            // draft with photos.
            slider_images = new FormImageSliderStaticWidget(keys);
            adapter.getModel().remove(widget_add_photo);
            adapter.getModel().add(IMAGE_SLIDER_POS, slider_images);
            adapter.getModel().add(IMAGE_SLIDER_POS + 1, new AddAnotherPhotoButtonStaticWidget(getString(R.string.form_addanotherphoto)));
        }
    }

    @Override
    public void onError(String s) {

    }

    // Re-links the field references to the widgets held in the restored model.
    @Override
    protected void reassignWidgets() {
        // Walks the whole restored model. Captions, spacers and the add-another button are skipped
        // because no field refers to them.
        for (StaticWidget widget: adapter.getModel()){
            if (widget instanceof EditCompatStaticWidget){
                switch (((EditCompatStaticWidget) widget).id){
                    case FIELD_NAME:
                        et_name = (EditCompatStaticWidget) widget;
                        break;
                    case FIELD_DESCRIPTION:
                        et_desc = (EditCompatStaticWidget) widget;
                        break;
                    case FIELD_URL:
                        et_url = (EditCompatStaticWidget) widget;
                        break;
                    case FIELD_DATENOTE:
                        et_datenote = (EditCompatStaticWidget) widget;
                        break;
                    case FIELD_PLACE:
                        et_place = (EditCompatStaticWidget) widget;
                        break;
                    case FIELD_EMAIL:
                        et_email = (EditCompatStaticWidget) widget;
                        break;
                    case FIELD_PHONE:
                        et_phone = (EditCompatStaticWidget) widget;
                        break;
                }
            } else if (widget instanceof AddPhotoCustomStaticWidget){
                widget_add_photo = (AddPhotoCustomStaticWidget) widget;
            } else if (widget instanceof FormImageSliderStaticWidget){
                slider_images = (FormImageSliderStaticWidget) widget;
            } else if (widget instanceof SpinnerStaticWidget){
                widget_spinner = (SpinnerStaticWidget) widget;
            } else if (widget instanceof DateTimePickerStaticWidget){
                // Both pickers share one type, so the tag set in onCreate decides which field each
                // one fills.
                if (((DateTimePickerStaticWidget) widget).getTag() == TAG_FROM){
                    widget_from = (DateTimePickerStaticWidget) widget;
                }
                if (((DateTimePickerStaticWidget) widget).getTag() == TAG_TO){
                    widget_to = (DateTimePickerStaticWidget) widget;
                }
            } else if (widget instanceof PositionButtonStaticWidget){
                widget_location = (PositionButtonStaticWidget) widget;
                // The listener is set again because the old anonymous listener holds a reference
                // to the activity instance that built it, not to this one.
                widget_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onShowMap(v);
                    }
                });
            }

        }
    }

    /**
     * Builds an explicit Intent for NewEventService. Optional values such as dates, type and
     * images are put only when set, so the service finds those extras missing instead of holding
     * placeholders.
     */
    private Intent getServiceIntent(){
        Intent intent = new Intent();
        intent.setClass(this, NewEventService.class);
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_NAME, et_name.getValue());
        bundle.putString(PARAM_DESCRIPTION, et_desc.getValue());
        bundle.putString(PARAM_URL, et_url.getValue());
        bundle.putString(PARAM_DATENOTE, et_datenote.getValue());
        bundle.putString(PARAM_PLACE, et_place.getValue());
        bundle.putString(PARAM_EMAIL, et_email.getValue());
        bundle.putString(PARAM_PHONE, et_phone.getValue());
        if (widget_from.getDate() != null)
            bundle.putLong(PARAM_DATETIME_FROM, widget_from.getDate().getTime());
        if (widget_to.getDate() != null)
            bundle.putLong(PARAM_DATETIME_TO, widget_to.getDate().getTime());
        if (widget_spinner != null)
            bundle.putInt(PARAM_TYPE, widget_spinner.getSelected());
        if (slider_images != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            bundle.putStringArrayList(PARAM_IMAGES, slider_images.getImagesList());
        bundle.putString(PARAM_LOCATION, widget_location.getValue());
        // Coordinates are sent as text via String.valueOf, e.g. 50.08f becomes "50.08", while the
        // draft stores them as floats.
        bundle.putString(PARAM_LAT, String.valueOf(latitude));
        bundle.putString(PARAM_LNG, String.valueOf(longitude));
        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Writes the current entries as a draft. apply() commits asynchronously, so finish() can
     * follow right away.
     */
    private void saveData(){
        SharedPreferences settings = getSharedPreferences("addevent", MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(PARAM_NAME, et_name.getValue());
        edit.putString(PARAM_DESCRIPTION, et_desc.getValue());
        edit.putString(PARAM_URL, et_url.getValue());
        edit.putString(PARAM_DATENOTE, et_datenote.getValue());
        edit.putString(PARAM_PLACE, et_place.getValue());
        edit.putString(PARAM_EMAIL, et_email.getValue());
        edit.putString(PARAM_PHONE, et_phone.getValue());
        if (widget_from.getDate() != null)
            edit.putLong(PARAM_DATETIME_FROM, widget_from.getDate().getTime());
        if (widget_to.getDate() != null)
            edit.putLong(PARAM_DATETIME_TO, widget_to.getDate().getTime());
        if (widget_spinner != null)
            edit.putInt(PARAM_TYPE, widget_spinner.getSelected());
        if (slider_images != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            edit.putStringSet(PARAM_IMAGES, slider_images.getImages());
        edit.putString(PARAM_LOCATION, widget_location.getValue());
        edit.putFloat(PARAM_LAT, latitude);
        edit.putFloat(PARAM_LNG, longitude);
        edit.apply();
    }

    /**
     * Putting null for a string removes that key from the preferences, so loadData falls back to
     * its defaults; with no saved location, loadData leaves the location untouched.
     */
    private void clearData(){
        SharedPreferences settings = getSharedPreferences("addevent", MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        edit.putString(PARAM_NAME, null);
        edit.putString(PARAM_DESCRIPTION, null);
        edit.putString(PARAM_URL, null);
        edit.putString(PARAM_DATENOTE, null);
        edit.putString(PARAM_PLACE, null);
        edit.putString(PARAM_EMAIL, null);
        edit.putString(PARAM_PHONE, null);
        // Dates and type are reset to 0, the same defaults loadData uses when those keys are
        // missing.
        edit.putLong(PARAM_DATETIME_FROM, 0);
        edit.putLong(PARAM_DATETIME_TO, 0);
        edit.putInt(PARAM_TYPE, 0);
        edit.putString(PARAM_LOCATION, null);
        edit.putFloat(PARAM_LAT, 0f);
        edit.putFloat(PARAM_LNG, 0f);
        if (slider_images != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            edit.putStringSet(PARAM_IMAGES, null);
        edit.apply();
    }

    /**
     * Fills the freshly built widgets from the draft, using "" or 0 for missing keys.
     */
    private void loadData(){
        SharedPreferences settings = getSharedPreferences("addevent", MODE_PRIVATE);
        et_name.setValue(settings.getString(PARAM_NAME, ""));
        et_desc.setValue(settings.getString(PARAM_DESCRIPTION, ""));
        et_url.setValue(settings.getString(PARAM_URL, ""));
        et_datenote.setValue(settings.getString(PARAM_DATENOTE, ""));
        et_place.setValue(settings.getString(PARAM_PLACE, ""));
        et_email.setValue(settings.getString(PARAM_EMAIL, ""));
        et_phone.setValue(settings.getString(PARAM_PHONE, ""));
        widget_from.setDate(settings.getLong(PARAM_DATETIME_FROM, 0));
        widget_to.setDate(settings.getLong(PARAM_DATETIME_TO, 0));
        if (widget_spinner != null)
            widget_spinner.setSelected(settings.getInt(PARAM_TYPE, 0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            // A saved image set rebuilds the slider layout from onImagesChosen: the add-photo
            // widget is swapped for the slider plus an add-another button.
            Set<String> keys = settings.getStringSet(PARAM_IMAGES, new HashSet<String>());
            if (keys.size() > 0) {
                slider_images = new FormImageSliderStaticWidget(new ArrayList<>(keys));
                adapter.getModel().remove(widget_add_photo);
                adapter.getModel().add(IMAGE_SLIDER_POS, slider_images);
                adapter.getModel().add(IMAGE_SLIDER_POS + 1, new AddAnotherPhotoButtonStaticWidget(getString(R.string.form_addanotherphoto)));
            }
        }
        String loc = settings.getString(PARAM_LOCATION, null);
        // The location is restored only when a draft saved one. The coordinates then come back
        // together with the address, and manualDefectLocation is set as it is after a map pick.
        if (loc != null) {
            manualDefectLocation = true;
            widget_location.setValue(loc);
            latitude = settings.getFloat(PARAM_LAT, 0f);
            longitude = settings.getFloat(PARAM_LNG, 0f);
        }
    }

    /**
     * The else-if chain stops at the first filled field; the result stays true only when every
     * check finds nothing. A spinner selection above 0 counts as filled because index 0 is the
     * prompt.
     */
    private boolean allEmpty(){
        boolean allEmpty = true;

        if (StringUtils.isNotEmpty(et_name.getValue())) {
            allEmpty = false;
        } else if (StringUtils.isNotEmpty(et_desc.getValue())){
            allEmpty = false;
        } else if (StringUtils.isNotEmpty(et_url.getValue())){
            allEmpty = false;
        } else if (StringUtils.isNotEmpty(et_datenote.getValue())){
            allEmpty = false;
        } else if (StringUtils.isNotEmpty(et_place.getValue())){
            allEmpty = false;
        } else if (StringUtils.isNotEmpty(et_email.getValue())){
            allEmpty = false;
        } else if (StringUtils.isNotEmpty(et_phone.getValue())){
            allEmpty = false;
        } else if (slider_images != null && slider_images.getKeys().size() > 0){
            allEmpty = false;
        } else if (widget_from.getDate() != null){
            allEmpty = false;
        } else if (widget_to.getDate() != null){
            allEmpty = false;
        } else if (widget_spinner.getSelected() > 0){
            allEmpty = false;
        } else if (StringUtils.isNotEmpty(widget_location.getValue())) {
            allEmpty = false;
        }
        return allEmpty;
    }

    @Override
    public void onBackPressed() {
        // With nothing entered the activity closes normally; otherwise the dialog decides. Yes
        // keeps a draft, no clears it, and both then finish the activity.
        if (!allEmpty()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(null);
            builder.setMessage(getString(R.string.report_dialog));
            builder.setPositiveButton(getString(R.string.report_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    saveData();
                    AddEventActivity.this.finish();
                }
            });
            builder.setNegativeButton(getString(R.string.report_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    clearData();
                    AddEventActivity.this.finish();
                }
            });
            builder.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is held through a static setter, so it is set only while this activity is
        // started and cleared in onStop. This keeps the service from calling back into an activity
        // that is off screen.
        NewEventService.setListener(this);
    }

    @Override
    protected void onStop() {
        NewEventService.setListener(null);
        super.onStop();
    }

    @Override
    public void onStatusChanged(ReportStatus status) {
        // Status 1 shows the bar and updates it with status.progress. Any other value dismisses
        // it, and status 2 also clears the draft and schedules the close.
        if (status.status == 1) {
            if (!uploadProgressBar.isShowing())
                uploadProgressBar.show();
            uploadProgressBar.setProgress(status.progress);
        } else {
            if (uploadProgressBar != null && uploadProgressBar.isShowing())
                uploadProgressBar.dismiss();
            if (status.status == 2){
                clearData();
                // Closes the form a moment after a successful upload.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(3500);
                            AddEventActivity.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                thread.start();

            }
        }
    }

    void onShowMap(View source){
        Intent mapActivityIntent = LocationPickerMapActivity.intent(this);
        // A coordinate pair counts as set only when both values are non-zero. Example: latitude
        // 50.1 with longitude 0 sends the defaults from the string resources, parsed with
        // Float.valueOf.
        if (latitude != 0.0f && longitude != 0.0f) {
            mapActivityIntent.putExtra("EXTRA_DEFAULT_LATITUDE", latitude);
            mapActivityIntent.putExtra("EXTRA_DEFAULT_LONGITUDE", longitude);
        } else {
            mapActivityIntent.putExtra("EXTRA_DEFAULT_LATITUDE", Float.valueOf(getString(R.string.default_latitude)));
            mapActivityIntent.putExtra("EXTRA_DEFAULT_LONGITUDE", Float.valueOf(getString(R.string.default_longitude)));
        }
        startActivityForResult(mapActivityIntent, REQUEST_DEFECT_LOCATION_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns the point under the same extra keys it was given. A result with
        // either coordinate at 0 is ignored, so a canceled or empty pick keeps the current
        // position.
        if (requestCode == REQUEST_DEFECT_LOCATION_CODE && resultCode == Activity.RESULT_OK){
            float lat = data.getFloatExtra("EXTRA_DEFAULT_LATITUDE", 0.0f);
            float lon = data.getFloatExtra("EXTRA_DEFAULT_LONGITUDE", 0.0f);
            if (lat != 0.0f && lon != 0.0f){
                latitude = lat;
                longitude = lon;
                manualDefectLocation = true;
                // Runs after the new coordinates are stored, so the address is worked out for the
                // picked point.
                refreshAddress();
            }
        }
    }

    /**
     * EasyPermissions calls the method carrying this annotation once the permission for that
     * request code is granted. The override only delegates to the base implementation.
     */
    @AfterPermissionGranted(RC_FINE_LOCATION)
    @Override
    protected void handleActualLoaction(){
        super.handleActualLoaction();
    }

    /**
     * Re-entered by EasyPermissions after the storage permission for RC_READ_EXTERNAL_STORAGE is
     * granted; the chosen images then arrive in onImagesChosen.
     */
    @AfterPermissionGranted(RC_READ_EXTERNAL_STORAGE)
    @Override
    public void chooseImage() {
        super.chooseImage();
    }

    /**
     * Re-entered by EasyPermissions once the camera and storage permissions for
     * RC_CAMERA_AND_EXTERNAL_STORAGE are granted, then delegates to the base implementation.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_EXTERNAL_STORAGE)
    @Override
    public void takePicture() {
        super.takePicture();
    }
}

package cz.jalmevel.cityguide;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import cz.jalmevel.cityguide.camera.ReportService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What the device and the user's other apps do for the forms on the host: permissions granted,
 * a position fix, the photo the gallery or the camera hands back.
 */
final class FormsHost {

    /** A photo on the device (the server's own sample image). */
    static final Path PHOTO = Paths.get("stubs/server/data/files/a.png");

    private FormsHost() {
    }

    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The upload services as the activity manager lists them while they run (the upload client
     * refuses to send for a service it does not find there).
     */
    static void uploadServicesRunning() {
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> service : new Class<?>[] {ReportService.class, NewEventService.class}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(RuntimeEnvironment.getApplication(), service);
            running.add(info);
        }
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** The device's GPS fix at that point (its address as the geocoder answers it). */
    static void position(double latitude, double longitude, String... addressLines) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        HostGeocoder.answer(latitude, longitude, addressLines);
    }

    /** Taps the view and picks the item of the context menu it opens. */
    static void chooseFromMenu(View view, int item) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(menu).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Choose photo": the gallery hands back a photo of the device. */
    static File galleryPhoto(Activity activity, View photoTrigger) throws Exception {
        chooseFromMenu(photoTrigger, 1);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(activity.getExternalFilesDir(null), "gallery-photo.png");
        Files.copy(PHOTO, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return photo;
    }

    /** "Take photo", and the user backs out of the camera without taking one. */
    static void cameraCancelled(Activity activity, View photoTrigger) {
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new java.util.HashMap<String, Object>());
        chooseFromMenu(photoTrigger, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    /** "Take photo": the camera writes its photo where the picker asked it to. */
    static void cameraPhoto(Activity activity, View photoTrigger) throws Exception {
        // each test has a data folder of its own; the picker's FileProvider keeps the first one's
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new java.util.HashMap<String, Object>());
        chooseFromMenu(photoTrigger, 0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // the file the picker's FileProvider gives out under that URI
        Object paths = ReflectionHelpers.callStaticMethod(FileProvider.class, "getPathStrategy",
                ClassParameter.from(Context.class, activity), ClassParameter.from(String.class, output.getAuthority()));
        File file = ReflectionHelpers.callInstanceMethod(paths, "getFileForUri", ClassParameter.from(Uri.class, output));
        Files.copy(PHOTO, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }
}

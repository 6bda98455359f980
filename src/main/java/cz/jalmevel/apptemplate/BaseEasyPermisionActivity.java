package cz.jalmevel.apptemplate;

import android.app.Activity;
import android.support.annotation.NonNull;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base of activities that ask for runtime permissions through EasyPermissions: the answer to a
 * request is handed to EasyPermissions, which calls the activity's @AfterPermissionGranted method
 * of that request code once everything asked for is granted.
 */
public abstract class BaseEasyPermisionActivity extends Activity {

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}

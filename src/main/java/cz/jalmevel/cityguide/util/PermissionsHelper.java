package cz.jalmevel.cityguide.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cz.jalmevel.util.Toasts;

public class PermissionsHelper {

	/**
	 * This request code is used for every permission passed in, not only location.
	 */
	public final static int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
	
	public static void checkForPermission(Activity act, String permission) {
		// Permission has not been granted and must be requested.
		if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED)
		{
			// When a rationale is due, a toast is shown before the request.
			if (ActivityCompat.shouldShowRequestPermissionRationale(act, permission))
			{
				// Provide an additional rationale to the user if the permission was not granted
				// and the user would benefit from additional context for the use of the permission.
				// Example if user has previously denied the permission.
				Toasts.showLongToast(act, "Potřebuješ permission...");
			}
			// Request it, also again after an earlier denial.
			ActivityCompat.requestPermissions(act, new String[]{permission},
					MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
		}
	}
	
	
	/**
	 * Empty body, so calling it has no effect.
	 */
	public static void handlePermission(Context ctx, String permission) {
	}
}

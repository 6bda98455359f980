/*
 * Reports network connectivity from the connectivity service's active network. A missing service
 * or no active network counts as offline, and checkConnection returns the same answer as isOnline.
 */
package cz.jalmevel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

	public static boolean isOnline(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, so the manager is checked first.
		NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean isOffline(Context context) {
		return !isOnline(context);
	}

	/**
	 * Whether there is a connection; callers tell the user themselves.
	 */
	public static boolean checkConnection(Context context) {
		return isOnline(context);
	}
}

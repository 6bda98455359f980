package cz.jalmevel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class Platform {

	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// the running application's own package is always installed
			throw new IllegalStateException(e);
		}
	}

	public static String getAppVersionName(Context context) {
		return packageInfo(context).versionName;
	}

	public static int getAppVersionCode(Context context) {
		return packageInfo(context).versionCode;
	}

	/**
	 * The data version named by the update URL: its last path segment without the file extension,
	 * e.g. ".../data/praha12/diff/1765000000000.xml" gives "1765000000000". "" when there is none.
	 */
	public static String getDatabaseVersionName(String updateContentUrl) {
		String segment = updateContentUrl == null ? null : Uri.parse(updateContentUrl).getLastPathSegment();
		if (segment == null) {
			return "";
		}
		int dot = segment.lastIndexOf('.');
		return dot > 0 ? segment.substring(0, dot) : segment;
	}
}

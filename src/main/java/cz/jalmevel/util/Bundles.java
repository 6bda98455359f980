package cz.jalmevel.util;

import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Date;

/**
 * Reads extras from an intent or a bundle. A missing intent extras bundle, a null bundle and a
 * missing key all give the default value (or null where there is none).
 */
public final class Bundles {

	private Bundles() {
	}

	private static Bundle extras(Intent intent) {
		return intent == null ? null : intent.getExtras();
	}

	public static long getLong(Intent intent, String key, long defaultValue) {
		return getLong(extras(intent), key, defaultValue);
	}

	public static long getLong(Bundle bundle, String key, long defaultValue) {
		return bundle == null ? defaultValue : bundle.getLong(key, defaultValue);
	}

	public static int getInt(Intent intent, String key, int defaultValue) {
		return getInt(extras(intent), key, defaultValue);
	}

	public static int getInt(Bundle bundle, String key, int defaultValue) {
		return bundle == null ? defaultValue : bundle.getInt(key, defaultValue);
	}

	public static boolean getBoolean(Intent intent, String key, boolean defaultValue) {
		return getBoolean(extras(intent), key, defaultValue);
	}

	public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
		return bundle == null ? defaultValue : bundle.getBoolean(key, defaultValue);
	}

	/**
	 * null when the extra is missing.
	 */
	public static String getString(Intent intent, String key) {
		return getString(intent, key, null);
	}

	public static String getString(Intent intent, String key, String defaultValue) {
		Bundle bundle = extras(intent);
		return bundle == null ? defaultValue : bundle.getString(key, defaultValue);
	}

	public static Serializable getSerializable(Intent intent, String key) {
		Bundle bundle = extras(intent);
		return bundle == null ? null : bundle.getSerializable(key);
	}

	/**
	 * The extra is put as a primitive float; null when it is missing.
	 */
	public static Float getFLOAT(Intent intent, String key) {
		Bundle bundle = extras(intent);
		return bundle == null || !bundle.containsKey(key) ? null : Float.valueOf(bundle.getFloat(key));
	}

	/**
	 * The value is a timestamp in milliseconds; a missing key or -1 (no date) gives null.
	 */
	public static Date getDateFromTimestamp(Bundle bundle, String key) {
		long timestamp = getLong(bundle, key, -1);
		return timestamp == -1 ? null : new Date(timestamp);
	}
}

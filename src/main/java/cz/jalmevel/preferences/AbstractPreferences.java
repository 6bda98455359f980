package cz.jalmevel.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * Typed access to the application's default shared preferences.
 */
public abstract class AbstractPreferences {

	private final SharedPreferences preferences;

	public AbstractPreferences(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	protected long getLong(String key, long defaultValue) {
		return preferences.getLong(key, defaultValue);
	}

	/**
	 * null when nothing is stored.
	 */
	protected Long getLong(String key) {
		return preferences.contains(key) ? Long.valueOf(preferences.getLong(key, 0)) : null;
	}

	protected void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	protected boolean getBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * false when nothing is stored; never null.
	 */
	protected Boolean getBoolean(String key) {
		return Boolean.valueOf(preferences.getBoolean(key, false));
	}

	protected void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	/**
	 * null when nothing is stored.
	 */
	protected String getString(String key) {
		return preferences.getString(key, null);
	}

	protected String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	protected void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	/**
	 * Reads a set stored by putLongSet into the given set; the set as given when nothing is
	 * stored.
	 */
	protected Set<Long> getLongSet(String key, Set<Long> set) {
		String text = getString(key);
		if (text != null) {
			for (String value : text.split(";")) {
				if (value.length() > 0) {
					set.add(Long.valueOf(value));
				}
			}
		}
		return set;
	}

	/**
	 * Stored as one string of the values joined by ';', e.g. "3;7".
	 */
	protected void putLongSet(String key, Set<Long> set) {
		StringBuilder text = new StringBuilder();
		for (Long value : set) {
			if (text.length() > 0) {
				text.append(';');
			}
			text.append(value);
		}
		putString(key, text.toString());
	}
}

package cz.jalmevel.util;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Emptiness of any value: null is empty, and so is a char sequence, collection or array
 * without elements, or a Uri whose text is empty. Any other non-null value is not empty.
 */
public class EmptinessChecker {

	public static boolean isEmpty(Object value) {
		if (value == null) {
			return true;
		} else if (value instanceof CharSequence) {
			return ((CharSequence) value).length() == 0;
		} else if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		} else if (value.getClass().isArray()) {
			return Array.getLength(value) == 0;
		} else if (value instanceof android.net.Uri) {
			return value.toString().length() == 0;
		}
		return false;
	}

	public static boolean isNotEmpty(Object value) {
		return !isEmpty(value);
	}

	public static boolean isAllNotEmpty(Object... values) {
		for (Object value : values) {
			if (isEmpty(value)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNoneEmpty(Object... values) {
		return isAllNotEmpty(values);
	}

	public static boolean isOneNotEmpty(Object... values) {
		for (Object value : values) {
			if (isNotEmpty(value)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAllNotNull(Object... values) {
		for (Object value : values) {
			if (value == null) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNoneNull(Object... values) {
		return isAllNotNull(values);
	}

	public static boolean isAllNull(Object... values) {
		for (Object value : values) {
			if (value != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * "" for null.
	 */
	public static String nvl(String value) {
		return value == null ? "" : value;
	}
}

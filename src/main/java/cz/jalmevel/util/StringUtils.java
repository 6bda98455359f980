package cz.jalmevel.util;

public class StringUtils {

	/**
	 * null or "".
	 */
	public static boolean isEmpty(CharSequence text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(CharSequence text) {
		return !isEmpty(text);
	}

	public static boolean isOneEmpty(CharSequence... texts) {
		for (CharSequence text : texts) {
			if (isEmpty(text)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAllNotEmpty(CharSequence... texts) {
		return !isOneEmpty(texts);
	}

	/**
	 * a unless it is null or "", then b.
	 */
	public static String nevl(String a, String b) {
		return isEmpty(a) ? b : a;
	}

	/**
	 * a, or "" when it is null or "".
	 */
	public static String nevl(String a) {
		return nevl(a, "");
	}

	/**
	 * a unless it is null, then b.
	 */
	public static String nvl(String a, String b) {
		return a == null ? b : a;
	}
}

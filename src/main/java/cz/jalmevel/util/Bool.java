package cz.jalmevel.util;

public class Bool {

	/**
	 * A null flag counts as false.
	 */
	public static boolean isFalse(Boolean value) {
		return value == null || !value.booleanValue();
	}
}

/*
 * Checks text against the platform's email pattern; null is never valid.
 */
package cz.jalmevel.validation;

import android.util.Patterns;

public class Validation {

	/**
	 * false for null.
	 */
	public static boolean isEmail(String text) {
		return text != null && Patterns.EMAIL_ADDRESS.matcher(text).matches();
	}
}

/*
 * Holds the Czech locale (language cs, country CZ) for dates.
 */
package cz.jalmevel.util;

import java.util.Locale;

public class Locales {

	public static final Locale CZECH = new Locale("cs", "CZ");
}

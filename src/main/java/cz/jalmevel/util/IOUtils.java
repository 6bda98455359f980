/*
 * Tells whether a file exists; a null file counts as absent.
 */
package cz.jalmevel.util;

import java.io.File;

public class IOUtils {

	public static boolean isFileExists(File file) {
		return file != null && file.exists();
	}
}

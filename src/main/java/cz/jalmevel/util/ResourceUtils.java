package cz.jalmevel.util;

import android.content.Context;
import android.net.Uri;

import org.importer.StorageHelper;

import java.io.File;

/**
 * Local files that the importer downloaded: a path is a file name in the importer's "Caches"
 * data dir.
 */
public class ResourceUtils {

	private static final String DATA_DIR = "Caches";

	/**
	 * The file of the path, whether or not it exists; null for a null path.
	 */
	public static File pathFile(Context context, String path) {
		return path == null ? null : new File(StorageHelper.getDataDir(DATA_DIR), path);
	}

	/**
	 * "file://" and the file's absolute path when the file exists, else null.
	 */
	public static String resourceURI(Context context, String path) {
		File file = pathFile(context, path);
		return IOUtils.isFileExists(file) ? "file://" + file.getAbsolutePath() : null;
	}

	/**
	 * The local file when it exists, else the url (null when there is none).
	 */
	public static String resourceURI(Context context, String url, String path) {
		String local = resourceURI(context, path);
		return local != null ? local : url;
	}

	public static Uri resourceUri(Context context, String path) {
		String uri = resourceURI(context, path);
		return uri == null ? null : Uri.parse(uri);
	}
}

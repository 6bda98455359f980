package org.importer;

import android.content.Context;

import java.io.File;

/**
 * Root folder of the importer's data dirs (e.g. "Caches"), where downloaded files are kept.
 * Set up once at application start.
 */
public class StorageHelper {

    private static File root;

    /**
     * With internalStorage false the app's external files dir is used when it is available,
     * otherwise (and with true) the internal files dir.
     */
    public static void init(Context context, boolean internalStorage) {
        File dir = internalStorage ? null : context.getExternalFilesDir(null);
        root = dir != null ? dir : context.getFilesDir();
    }

    /**
     * The data dir of the given name under the root, created when missing.
     */
    public static File getDataDir(String dataDirName) {
        File dir = new File(root, dataDirName);
        dir.mkdirs();
        return dir;
    }
}

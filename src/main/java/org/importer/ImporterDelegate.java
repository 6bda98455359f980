package org.importer;

import java.net.URL;
import java.util.Set;

/**
 * Hooks of the app into an import.
 */
public interface ImporterDelegate {

    /**
     * Called with the entities saved by the import.
     */
    void addData(Set syncObjects);

    /**
     * Called with the stored entities that the import is about to update.
     */
    void retreiveData(Set syncObjects);

    /**
     * The local file name (in the config's data dir) for a file downloaded from the URL; this
     * name is stored in the entity's file property.
     */
    String resolveImportFileName(URL url);

    void onProgress(ImportProgress progress);
}

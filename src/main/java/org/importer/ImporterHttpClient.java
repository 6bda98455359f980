package org.importer;

import java.io.File;
import java.net.URL;

/**
 * What the importer needs from an HTTP client: file downloads.
 */
public interface ImporterHttpClient {

    /**
     * Stores the body of the URL's GET answer in the target file; a failed request throws
     * ImporterException.
     */
    void downloadFile(URL url, File target);
}

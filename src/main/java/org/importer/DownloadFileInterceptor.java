package org.importer;

import java.net.URL;

/**
 * Called before each file download; returns the URL to fetch.
 */
public interface DownloadFileInterceptor {

    URL intercept(SyncObject entity, String attributeName, String attributeValue, URL url);
}

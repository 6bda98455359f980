/*
 * Passes each file download URL through ImageUtils.getGoogleContentUrl, falling back to the given
 * URL if building the new one throws.
 */
package cz.jalmevel.cityguide.action;

import cz.jalmevel.cityguide.util.ImageUtils;

import java.net.URL;

import org.importer.DownloadFileInterceptor;
import org.importer.SyncObject;

public class ImageDownloadInterceptor implements DownloadFileInterceptor {

    @Override
    public URL intercept(SyncObject entity, String attributeName, String attributeValue, URL url) {
        try {
            url = new URL(ImageUtils.getGoogleContentUrl(url.toString()));
        } catch (Exception ignored) {
            // keep the original URL
        }

        return url;
    }
}

/*
 * Fills size placeholders in image URLs and switches the crop flag off. The slider and gallery
 * helpers read sizes from the screen and resources, then delegate to replaceImageUrl.
 */
package cz.jalmevel.cityguide.action;

import android.content.Context;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.util.ScreenUtils;
import cz.jalmevel.util.StringUtils;

public class UrlReplacer {

    public static String replaceSliderImageSlides(String url) {

        // A url that StringUtils reports as empty is returned as given.
        if (!StringUtils.isNotEmpty(url)) {
            return url;
        }

        Context context = Application.App.getContext();

        int height = context.getResources().getDimensionPixelSize(R.dimen.slider_image_height);
        // Slider images use the shorter screen side as width and a fixed resource height.
        int width = ScreenUtils.getScreenMinSize(context);

        url = replaceImageUrl(url, width, height);

        return url;
    }

    public static String replaceGalleryImages(String url) {

        if (!StringUtils.isNotEmpty(url)) {
            return url;
        }

        Context context = Application.App.getContext();

        // Gallery images use the longer screen side as height and the shorter as width.
        int height = ScreenUtils.getScreenMaxSize(context);
        int width = ScreenUtils.getScreenMinSize(context);

        url = replaceImageUrl(url, width, height);

        return url;
    }

    /**
     * Example: img?w={width}&h={height}&c=1 with 720 and 300 becomes img?w=720&h=300&c=0.
     * replaceAll changes every occurrence, not only the first.
     */
    public static String replaceImageUrl(String url, int width, int height) {

        if (!StringUtils.isNotEmpty(url)) {
            return url;
        }

        // rozměr
        if (url.contains("{width}")) {
            url = url.replaceAll("\\{width\\}", String.valueOf(width));
        }

        if (url.contains("{height}")) {
            url = url.replaceAll("\\{height\\}", String.valueOf(height));
        }

        // crop
        if (url.contains("c=1")) {
            url = url.replaceAll("c=1", "c=0");
        }

        return url;
    }

}

/*
 * Item-specific image slider: tapping a slide reads the numeric imageGuid from the slide's bundle
 * and opens the photo pager for this item at that image.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

import cz.jalmevel.cityguide.PhotoPagerActivity;

import java.util.List;

public class ImageSliderWidget extends cz.jalmevel.widget.dynamics.ImageSliderWidget {

    /**
     * Guid of the item the images belong to.
     */
    private final long itemGuid;

    public ImageSliderWidget(long id, Context context, long guid, List<SliderImage> keys) {
        super(id, context, keys, false);
        this.itemGuid = guid;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        String guid = slider.getBundle().getString("imageGuid");
        long attributeGuid = Long.valueOf(guid);
        context.startActivity(PhotoPagerActivity.intentForAttributes(context, itemGuid, attributeGuid));
    }
}

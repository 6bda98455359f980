/*
 * Builds an image slider as one list widget, with one slide per SliderImage holding the image path
 * and its guid. The slider view is built on the first getView call and the same view is returned
 * after that. With fewer than two images, cycling and the indicator are turned off and a cover
 * view takes the touches and sends a tap to onSliderClick. showBlackBar picks the slide type and
 * whether the zoom icon shows.
 */
package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;

import cz.jalmevel.utils.R;

import java.util.List;

public class ImageSliderWidget extends DynamicWidget<ViewHolder> implements BaseSliderView.OnSliderClickListener {

    /**
     * One slide: guid goes into the slide's bundle, and isPortrait picks CenterInside over
     * CenterCrop scaling.
     */
    public static class SliderImage {
        public long guid;
        public String imagePath;
        public boolean isPortrait;

        public SliderImage(long guid, String imagePath) {
            this.guid = guid;
            this.imagePath = imagePath;
            isPortrait = false;
        }

        public SliderImage(long guid, String imagePath, boolean isPortrait) {
            this.guid = guid;
            this.imagePath = imagePath;
            this.isPortrait = isPortrait;
        }
    }

    /**
     * Takes the place of the slider's own click handling when there is at most one slide, passing
     * a tap to onSliderClick for the slide it was given.
     */
    private class SliderCover implements View.OnTouchListener, View.OnClickListener {
        private BaseSliderView sliderView;

        public SliderCover(BaseSliderView sliderView) {
            this.sliderView = sliderView;
        }
        @Override
        public void onClick(View v) {
            // sliderView is null when keys was empty, so the tap is ignored.
            if (sliderView != null) {
                onSliderClick(sliderView);
            }
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_UP) {
                v.performClick();
            }
            // Returning true consumes every touch, so the slider beneath gets none; a click fires
            // only on ACTION_UP.
            return true;
        }
    }

    public static final String IMAGE_GUID_PARAM = "imageGuid";

    protected Context context;
    protected List<SliderImage> keys;
    protected boolean showBlackBar;

    public ImageSliderWidget(long id, Context context, List<SliderImage> keys) {
        super(id);
        this.context = context;
        this.keys = keys;
        this.showBlackBar = true;
    }

    public ImageSliderWidget(long id, Context context, List<SliderImage> keys, boolean showBlackBar) {
        super(id);
        this.context = context;
        this.keys = keys;
        this.showBlackBar = showBlackBar;
    }

    @Override
    public boolean isRecycleView() {
        return false;
    }

    /**
     * Cached widget view; once set, getView skips building and always returns it.
     */
    private View convertView = null;

    @Override
    public View getView(Context context, LayoutInflater inflater) {
        if(convertView == null) {
            convertView = inflate(inflater);
            SliderLayout slider = (SliderLayout) convertView.findViewById(R.id.slider);

            BaseSliderView sliderView = null;
            // sliderView keeps the last slide built, which is the only slide when the cover is
            // used below.
            for (final SliderImage key : keys) {
                if(showBlackBar) {
                    sliderView = new TextSliderView(context);
                } else {
                    sliderView = new DefaultSliderView(context);
                }
                
                // The guid is stored as a string under IMAGE_GUID_PARAM, so a click handler can
                // read which image was tapped, for example "42" for guid 42.
                sliderView.bundle(new Bundle());
                sliderView.getBundle().putString(IMAGE_GUID_PARAM, String.valueOf(key.guid));
                sliderView.getBundle().putString("extra", String.valueOf(key.guid));
                sliderView.description(null)
                        .image(key.imagePath)
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this);

                // Overrides the CenterCrop set in the chain above for portrait images, so they are
                // shown whole.
                if(key.isPortrait) {
                    sliderView.setScaleType(BaseSliderView.ScaleType.CenterInside);
                }
                else {
                    sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
                }

                sliderView.errorDisappear(false);
                sliderView.error(R.drawable.placeholder_error);

                slider.addSlider(sliderView);
            }

            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            slider.setDuration(20000);

            // Covers both the single image and the empty list: for example, with one key the
            // slider stays still, its indicator is hidden and the cover handles taps.
            if(keys.size() < 2) {
                slider.stopAutoCycle();
                slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
                View cover = convertView.findViewById(R.id.cover);
                cover.setVisibility(View.VISIBLE);
                SliderCover sliderCover = new SliderCover(sliderView);
                cover.setOnTouchListener(sliderCover);
                cover.setOnClickListener(sliderCover);
            }

            ImageView zoom = (ImageView)convertView.findViewById(R.id.zoom);
            if(showBlackBar) {
                zoom.setVisibility(View.VISIBLE);
            }
            else {
                zoom.setVisibility(View.GONE);
            }
        }
        
        return convertView;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_image_slider;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

}

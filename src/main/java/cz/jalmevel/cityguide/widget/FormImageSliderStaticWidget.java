/*
 * Shows a list of image keys as slides in a slider that does not auto-cycle, and lets callers add
 * or replace keys. getView builds the slider once and caches it in convertView. addKeys and
 * setImages clear that cache before redraw, so the next getView rebuilds from the current keys.
 * keys must be non-null before getView or addKeys: the no-argument constructor leaves it null, and
 * onRestoreInstanceState fills it from the bundle.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.widget.statics.StaticWidget;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FormImageSliderStaticWidget extends StaticWidget implements BaseSliderView.OnSliderClickListener {
    public static final String IMAGE_PATH_PARAM = "imagePath";

    protected View convertView = null;
    /**
     * Each key is passed to its slide's image loader; getKeys and getImagesList return this same
     * list, not a copy.
     */
    protected ArrayList<String> keys;

    public FormImageSliderStaticWidget() {
    }

    public FormImageSliderStaticWidget(ArrayList<String> keys) {
        this.keys = keys;
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    public ArrayList<String> getKeys() {
        return keys;
    }

    /**
     * Add keys to list and redraw if there are new.
     *
     * @return true if there were new keys.
     */
    public boolean addKeys(List<String> keys) {
        boolean addedAtLeastOne = addKeysToListIfNotContained(keys);
        if (addedAtLeastOne) {
            convertView = null;
            redraw();
        }
        return addedAtLeastOne;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_form_image_slider;
    }

    @Override
    public View getView(Context context, LayoutInflater mInflater) {
        if (convertView == null) {
            convertView = mInflater.inflate(getViewLayoutId(), null);
            SliderLayout slider = (SliderLayout) convertView.findViewById(R.id.slider);

            for (int i = 0; i < keys.size(); i++) {
                String key = keys.get(i);
                DefaultSliderView textSliderView = new DefaultSliderView(context);
                // Each slide carries its key in its own bundle, readable from the slider passed to
                // onSliderClick.
                textSliderView.bundle(new Bundle());
                textSliderView.getBundle().putString(IMAGE_PATH_PARAM, key);
                // errorDisappear(false) with an error drawable means a failed load keeps the slide
                // and shows the placeholder in its place.
                textSliderView
                        .description(null)
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this)
                        .errorDisappear(false)
                        .error(R.drawable.placeholder_error)
                        .image(key);
                slider.addSlider(textSliderView);
            }
            slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
            slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            // Slides change only when the user swipes.
            slider.stopAutoCycle();
        }
        return convertView;
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putStringArrayList("keys", keys);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.keys = bundle.getStringArrayList("keys");
    }

    public void setImages(Set<String> images, Set<String> thumbs) {
        // Slide order follows the iteration order of the images set.
        this.keys = new ArrayList<>(images);
        convertView = null;
        redraw();
    }

    public ArrayList<String> getImagesList() {
        return keys;
    }

    public Set<String> getImages() {
        // A fresh set, so duplicates collapse and list order is lost.
        return new HashSet<>(keys);
    }

    /**
     * Appends each incoming key that isn't present yet, comparing with equals and a linear scan.
     * Added keys join this.keys at once, so repeats within the input are dropped too: with [a, b]
     * stored and [b, c, c] passed, only c is added and the result is true.
     */
    private boolean addKeysToListIfNotContained(List<String> keys) {
        boolean addedAtLeastOne = false;
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            boolean contains = false;
            for (String existingKey : this.keys) {
                if (existingKey.equals(key)) {
                    contains = true;
                    break;
                }
            }

            if (!contains)  {
                this.keys.add(key);
                addedAtLeastOne = true;
            }
        }
        return addedAtLeastOne;
    }

}

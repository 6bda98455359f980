package cz.jalmevel.cityguide.util;

import android.view.View;

/**
 * The form screen that lets a photo widget ask for a photo.
 */
public interface AddPhotoDelegate {
    void addPhoto(View v);
}

/*
 * A camera-icon button that hands each click to the hosting context, which must implement
 * AddPhotoDelegate or the cast throws.
 */
package cz.jalmevel.cityguide.widget;

import android.view.View;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.util.AddPhotoDelegate;

public class AddAnotherPhotoButtonStaticWidget extends ButtonStaticWidget {

    public AddAnotherPhotoButtonStaticWidget() {
    }

    public AddAnotherPhotoButtonStaticWidget(String title) {
        super(title, R.drawable.ic_button_camera_v);
    }

    @Override
    public void onClick(View v) {
        ((AddPhotoDelegate)getContext()).addPhoto(v);
    }
}

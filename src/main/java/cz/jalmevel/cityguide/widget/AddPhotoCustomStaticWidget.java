/*
 * Inflates the add-photo text layout and forwards any click on it to the context, which must be an
 * AddPhotoDelegate.
 */
package cz.jalmevel.cityguide.widget;

import android.view.View;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.util.AddPhotoDelegate;

public class AddPhotoCustomStaticWidget extends CustomStaticWidget {
    public AddPhotoCustomStaticWidget() {
        super(R.layout.textview_add_photo);
    }

    @Override
    public void onClick(View v) {
        ((AddPhotoDelegate)getContext()).addPhoto(v);
    }
}

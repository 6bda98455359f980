/*
 * A single click handler launches the stored intent; the view passed to it is not used.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Intent;
import android.view.View;

import cz.jalmevel.cityguide.Application;

/**
 * Button which starts its activity intent from the application context.
 */
public class IntentActivityButtonWidget extends ButtonWidget{

    public final Intent activityIntent;

    public IntentActivityButtonWidget(String title, int iconResource, Intent activityIntent) {
        super(title, iconResource);
        this.activityIntent = activityIntent;
    }

    @Override
    public void onClick(View v) {
        // Android normally requires FLAG_ACTIVITY_NEW_TASK on an intent started from a
        // non-activity context, so callers must set that flag.
        Application.App.getContext().startActivity(activityIntent);
    }
}

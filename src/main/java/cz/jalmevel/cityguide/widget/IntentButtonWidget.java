/*
 * Button holding a fixed intent that a click hands to Intents.startSafe with the clicked view's
 * context.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Intent;
import android.view.View;

import cz.jalmevel.util.Intents;

public class IntentButtonWidget extends ButtonWidget {

    public final Intent intent;

    public IntentButtonWidget(String title, int iconResource, Intent intent) {
        super(title, iconResource);
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {
        Intents.startSafe(v.getContext(), intent);
    }
}

/*
 * The activity is resolved from the clicked view through VectorUtils and used for either launch in
 * onClick.
 */
package cz.jalmevel.cityguide.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cz.jalmevel.cityguide.LoginActivity;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.VectorUtils;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.Toasts;

/**
 * Button which starts its intent for a logged user, otherwise opens login.
 */

public class MakeBookingButtonWidget extends IntentButtonWidget {

    public MakeBookingButtonWidget(String title, int iconResource, Intent intent) {
        super(title, iconResource, intent);
    }

    @Override
    public void onClick(View v) {
        Activity activity = VectorUtils.getActivity(v);
        // A user who is not logged in sees a long toast and is sent to the login screen; the
        // booking intent is not stored, so it has to be clicked again after logging in.
        if (!AppUtils.isLogged()) {
            Toasts.showLongToast(R.string.error_not_logged);
            activity.startActivity(LoginActivity.intent(v.getContext()));
        } else {
            Intents.startSafe(activity, intent);
        }
    }
}

package cz.jalmevel.cityguide.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens the registration for a result, so the login screen can finish once the new user is
 * logged in.
 */
public class RegistrationButtonStaticWidget extends IntentButtonStaticWidget {

    /**
     * The request code the login screen waits for.
     */
    public static final int REQUEST_CODE = 578;

    public RegistrationButtonStaticWidget() {
    }

    public RegistrationButtonStaticWidget(String title, int iconResource, Intent intent) {
        super(title, iconResource, intent);
    }

    @Override
    public void onClick(View v) {
        ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
    }
}

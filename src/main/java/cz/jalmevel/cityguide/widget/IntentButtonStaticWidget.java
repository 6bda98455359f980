/*
 * Static button that launches a stored intent from the clicked view's context and keeps that
 * intent across save and restore.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Button which starts intent and serializes its intent.
 */
public class IntentButtonStaticWidget extends ButtonStaticWidget {

    protected Intent intent;

    /**
     * Leaves intent null until onRestoreInstanceState reads it back from the bundle.
     */
    public IntentButtonStaticWidget() {
    }

    public IntentButtonStaticWidget(String title, int iconResource, Intent intent) {
        super(title, iconResource);
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {
        v.getContext().startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Intent is Parcelable, so it goes into the bundle together with its extras.
        bundle.putParcelable("intent", intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.intent = bundle.getParcelable("intent");
    }
}

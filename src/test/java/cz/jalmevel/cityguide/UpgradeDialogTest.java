/*
 * One Robolectric test of the dashboard's update when the stored update URL names diff version 99
 * instead of 0. It starts the dashboard with the seed server running and lets it run for 10 s. It
 * then expects an alert dialog showing R.string.application_upgrade. Tapping the positive button
 * must open the store page for the app's package.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update's upgrade dialog: data the server no longer has a diff from asks for a new app version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class UpgradeDialogTest {

    @Test
    public void anUpdateFromAVersionTheServerLacksOffersTheStore() throws Exception {
        try (CityServerStandIn server = new CityServerStandIn(Paths.get("src/main/assets/Caches/database.xml"), 8765)) {
            // Application.App.setRewardImported is called before the dashboard starts.
            Application.App.setRewardImported();
            Content content = DB.loadContent();
            // Only the diff version part of the stored URL changes, from 0 to 99; the host and the
            // rest of the path stay as seeded.
            content.setUpdateContentUrl(content.getUpdateContentUrl().replace("/diff/0/", "/diff/99/"));
            DB.createSession().getContentDao().update(content);

            Activity dashboard = Host.start(DashboardActivity.intent(RuntimeEnvironment.getApplication()));
            // Host.run pumps the looper and services and runs any started-for-result activity, so
            // the update's server call finishes within these 10 s.
            Host.run(dashboard, Duration.ofSeconds(10));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(Host.texts(dialog.getWindow().getDecorView())
                    .contains(RuntimeEnvironment.getApplication().getString(R.string.application_upgrade)));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // After the tap, the first activity the dashboard starts without a result request
            // comes back as its intent.
            Intent store = Host.run(dashboard, Duration.ofMillis(300));
            // The intent's data must be the store link for this app's own package name.
            assertEquals("market://details?id=" + RuntimeEnvironment.getApplication().getPackageName(), store.getDataString());
        }
    }
}

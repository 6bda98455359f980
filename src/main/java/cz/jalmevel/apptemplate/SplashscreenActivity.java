/*
 * Splash screen that decides on launch whether to run a data update, then opens the main screen.
 * When there is no saved state, the device is online and the last successful update is over a day
 * old, it registers itself as an ActionService listener and starts a StandardImportAction from a
 * background task. The first event received moves on to the main screen, optionally asking it to
 * show the upgrade dialog. Subclasses supply the database, the main screen intent and extra setup
 * in init.
 */
package cz.jalmevel.apptemplate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cz.jalmevel.action.ActionEvent;
import cz.jalmevel.action.ActionListener;
import cz.jalmevel.action.ActionService;
import cz.jalmevel.util.ExceptionUtils;
import cz.jalmevel.util.NetworkUtils;
import cz.jalmevel.utils.R;

import java.util.Date;

import org.importer.ImporterException;

public abstract class SplashscreenActivity extends BaseEasyPermisionActivity implements ActionListener {
    public static final String SHOULD_UPGRADE_APP_EXTRA = "cz.jalmevel.SHOULD_UPGRADE_APP";
    /**
     * Keeps the main screen from opening twice, since more than one event can arrive, for example
     * success followed by HALTING.
     */
    boolean movedToMain = false;

    private LinearLayout actualizationContainer;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splashscreen_loading);

        actualizationContainer = findViewById(R.id.ll_actualization);
        progressBar = findViewById(R.id.pb_progressbar);

        init();

        if (shouldCheckUpdate(savedInstanceState)) {
            checkUpdate();
        } else {
            moveToMain(false);
        }
    }

    @Override
    protected void onDestroy() {
        // The update check added this screen to ActionService's listeners; a gone screen must
        // not open the main screen when the update's events arrive.
        ActionService.removeListener(this);
        super.onDestroy();
    }

    protected boolean shouldCheckUpdate(Bundle savedInstanceState) {
        // Update range (one day in milliseconds)
        long updateRange = 24 * 60 * 60 * 1000;

        // With no saved date the stored value is 0, so the difference is the whole time since the
        // epoch and the update runs.
        long timeDif = (new Date()).getTime() - getUpdateDate().getTime();

        // For example, an update saved 25 hours ago gives a timeDif of 90,000,000 ms, which is
        // above 86,400,000, so the update runs if the other conditions hold.
        return savedInstanceState == null && NetworkUtils.isOnline(this) && timeDif > updateRange;
    }

    protected void checkUpdate() {
        // Online state is checked again, so a direct call from a subclass while offline goes
        // straight to the main screen.
        if (NetworkUtils.isOnline(this)) {
            actualizationContainer.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            checkUpdate(this, this, getAbstractDb());
        } else {
            moveToMain(false);
        }
    }

    public static void checkUpdate(Context ctx, final ActionListener actionListener, final AbstractDB db) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The listener is added before the action starts, so no event from this run can be
                // missed. It is added on the background thread, and onDestroy removes it.
                ActionService.addListener(actionListener);
                String url = db.getUpdateContentUrl();
                ActionService.execute(new StandardImportAction(db.newSession(), db.getObjectFactory(), db.getHttpInterceptor(), true, url));
            }
        });
    }

    @Override
    public void onActionEvent(ActionEvent actionEvent) {
        boolean updateInMain = false;

        // Only TYPE_SUCCESS records the update time. A TYPE_FAILURE event whose reason is
        // RESOURCE_DOES_NOT_EXIST makes the main screen show the upgrade dialog. Any other event
        // moves on without the dialog.
        if (actionEvent.type == ActionEvent.TYPE_SUCCESS) {
            saveUpdateDate();
        } else if (actionEvent.type == ActionEvent.TYPE_FAILURE && ExceptionUtils.isReason(actionEvent, ImporterException.Reason.RESOURCE_DOES_NOT_EXIST)) {
            updateInMain = true;
        }

        if (movedToMain ==false) {
            movedToMain = true;
            moveToMain(updateInMain);
        }
    }

    private void saveUpdateDate() {
        Date date = new Date(System.currentTimeMillis());
        // The save and load methods use the activity's own preferences under the same key, so the
        // last successful update is tracked per activity class.
        SharedPreferences prefs = getPreferences(Context.MODE_APPEND);
        prefs.edit().putLong("lastUpdateCheck", date.getTime()).apply();
        prefs.edit().commit();
    }

    protected Date getUpdateDate() {
        SharedPreferences prefs = getPreferences(Context.MODE_APPEND);
        return new Date(prefs.getLong("lastUpdateCheck", 0));
    }

    protected abstract void init();

    public void moveToMain(boolean shouldShowUpdateDialog) {
        Intent intent = getMainActivityIntent();

        if (shouldShowUpdateDialog) {
            intent.putExtra(SHOULD_UPGRADE_APP_EXTRA, true);
        }

        startActivity(intent);
        finish();
    }

    protected abstract AbstractDB getAbstractDb();

    protected abstract Intent getMainActivityIntent();
}

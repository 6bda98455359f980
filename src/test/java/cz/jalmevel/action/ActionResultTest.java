/*
 * Drives a progress screen that runs a library import against a locally started city server, and
 * checks the ActionResult handed back through onActionResult. The run helper sets up the screen,
 * starts the action service, then idles the main looper, confirming and recording any alert
 * dialog, until the screen finishes. The single test varies the URL and the result handler to
 * cover four cases: success, a 404 the caller handles, a 404 with a replaced message, and a 404
 * left to the default message.
 */
package cz.jalmevel.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cz.jalmevel.ActionActivity;
import cz.jalmevel.BaseApp;
import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.apptemplate.StandardImportAction;
import cz.jalmevel.cityguide.action.ImportActionInterceptor;
import cz.jalmevel.cityguide.entity.ObjectFactoryImpl;
import cz.jalmevel.cityguide.util.DB;

import org.importer.StorageHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * How the progress screen turns an action's outcome into the caller's result: success, a failure
 * the caller handles itself, a failure shown with the caller's message, and the default message;
 * the HTTP status of the server's answer gives the reason.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionResultTest {

    /** A progress screen running the library import of its "url" extra. */
    public static class ImportScreen extends ActionActivity {
        /**
         * The import gets a fresh DB session and the URL from the intent's "url" extra, so each
         * run imports whatever address the test passes in.
         */
        @Override
        public void launchActionService() {
            ActionService.execute(new StandardImportAction(DB.createSession(), ObjectFactoryImpl.getInstance(),
                    new ImportActionInterceptor(), true, getIntent().getStringExtra("url")));
        }
    }

    /** Runs the screen for the URL and handler; a dialog it shows is confirmed and its text returned in shown[0]. */
    private static ActionResult run(String url, ActionResultHandler handler, String[] shown) throws Exception {
        // Clears dialogs from an earlier run, so that getLatestAlertDialog below can only return
        // one shown during this run.
        ShadowAlertDialog.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImportScreen.class)
                .putExtra("url", url).putExtra("resultHandler", handler);
        ActivityController<ImportScreen> screen = Robolectric.buildActivity(ImportScreen.class, intent).setup();
        // The action service is created and given a start command by hand once the screen has been
        // set up.
        Robolectric.buildService(ActionService.class).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + 20000;
        // The loop sleeps and idles the main looper so posted work runs, and fails the assertion
        // once 20 seconds have passed without the screen finishing.
        while (!screen.get().isFinishing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A dialog still showing has its message kept in shown[0] and is confirmed with the
            // positive button, which lets the screen go on to finish. Once dismissed it is no
            // longer showing, so it is not read twice.
            if (dialog != null && dialog.isShowing()) {
                shown[0] = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // The screen's result code and result intent go to onActionResult as a caller would
        // receive them, yielding the ActionResult that caller would see.
        ActionResult result = ActionActivity.onActionResult(ActionActivity.REQUEST_CODE,
                shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
        screen.destroy();
        return result;
    }

    @Test
    public void resultsReachTheCallerWithTheHandlersMessages() throws Exception {
        new BaseApp(RuntimeEnvironment.getApplication());
        StorageHelper.init(RuntimeEnvironment.getApplication(), false);
        new DB(RuntimeEnvironment.getApplication());
        try (CityServerStandIn server = new CityServerStandIn()) {
            String[] shown = new String[1];
            // A diff from 0 succeeds and shows no dialog.
            assertTrue(run(server.url("/data/praha12/diff/0/cs/database.xml"), null, shown).is("SUCCESS"));
            assertNull(shown[0]);

            String missing = server.url("/data/praha12/diff/99/cs/database.xml");
            // letMeHandle for the 404 reason returns it to the caller with no dialog shown.
            assertTrue(run(missing, ActionResult.createHandler().letMeHandle("RESOURCE_DOES_NOT_EXIST"), shown).is("RESOURCE_DOES_NOT_EXIST"));
            assertNull(shown[0]);

            // replaceMessage shows the handler's text for that reason, then still returns the
            // reason.
            assertTrue(run(missing, ActionResult.createHandler().replaceMessage("RESOURCE_DOES_NOT_EXIST", "Data nejsou k dispozici."), shown)
                    .is("RESOURCE_DOES_NOT_EXIST"));
            assertEquals("Data nejsou k dispozici.", shown[0]);

            // Reset so the next check cannot pass on the previous run's text.
            shown[0] = null;
            // A handler that only covers CONFLICT leaves this 404 to the screen's default message.
            assertTrue(run(server.url("/nothing/here"), ActionResult.createHandler().replaceMessage("CONFLICT", "x"), shown)
                    .is("RESOURCE_DOES_NOT_EXIST"));
            assertTrue(shown[0].startsWith("Nepodařilo se načíst data"));

            // With 44343 as its first argument, onActionResult returns null even though the intent
            // carries a SUCCESS result.
            assertNull(ActionActivity.onActionResult(44343, ActionActivity.REQUEST_CODE, 0, new Intent().putExtra("actionResult", "SUCCESS")));
        }
    }
}

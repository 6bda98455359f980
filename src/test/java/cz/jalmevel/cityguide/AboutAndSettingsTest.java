/*
 * Checks three dashboard screens after Host.offline. On the push-category settings screen,
 * checkboxes write tags into the push library's stored preferences, and an unsubscribe button sets
 * every category to 0. The about page's page-finished handler evaluates JavaScript carrying the
 * version line. A tile opens a web page with ACTION_VIEW. boxes collects checkboxes from a view
 * tree and tags reads the stored tags back; tag changes that take time are awaited by polling tags
 * through Host.waitFor.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The push-category settings (tags sent to OneSignal, unsubscribe all), the
 * about page with the version line, the Facebook tile opening the browser without the Facebook app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AboutAndSettingsTest {

    private static Activity dashboard() throws Exception {
        Host.offline();
        return Host.start(DashboardActivity.intent(RuntimeEnvironment.getApplication()));
    }

    /**
     * Walks the tree depth first, so the boxes come out in layout order, which the index-based
     * asserts rely on.
     */
    private static List<CheckBox> boxes(View view, List<CheckBox> into) {
        if (view instanceof CheckBox) {
            into.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                boxes(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    private static JSONObject tags() throws Exception {
        // The sleep and Host.idle give pending tag writes time to land before the preferences are
        // read.
        Thread.sleep(300);
        Host.idle();
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("OneSignal", Context.MODE_PRIVATE);
        // The tags are the first stored String value starting with "{", parsed as JSON. With none
        // found an empty object is returned, so optInt then yields its default.
        for (String key : prefs.getAll().keySet()) {
            Object value = prefs.getAll().get(key);
            if (value instanceof String && ((String) value).startsWith("{")) {
                return new JSONObject((String) value);
            }
        }
        return new JSONObject();
    }

    @Test
    public void theSettingsSendTheCheckedCategoriesAsTagsAndUnsubscribeAll() throws Exception {
        Activity settings = Host.openTile(dashboard(), 22);
        List<CheckBox> boxes = boxes(settings.getWindow().getDecorView(), new ArrayList<CheckBox>());
        // The screen has four category boxes; the second starts checked.
        assertEquals(4, boxes.size());
        assertEquals("Zprávy z radnice", boxes.get(0).getText().toString());
        assertTrue(boxes.get(1).isChecked());

        // Unchecking the second box must store kultura=0. The wait calls tags until it does,
        // treating a parse failure as not yet.
        boxes.get(1).performClick();
        Host.waitFor(() -> {
            try {
                return tags().optInt("kultura", 1) == 0;
            } catch (Exception e) {
                return false;
            }
        });
        // drawn again, the row keeps the user's choice
        ((SettingsActivity) settings).adapter.getModel().get(2).redraw();
        assertFalse(boxes.get(1).isChecked());
        assertEquals(0, tags().getInt("kultura"));
        // Checking it again sets the tag back to 1.
        boxes.get(1).performClick();
        assertEquals(1, tags().getInt("kultura"));

        View button = null;
        // The unsubscribe button is found among the touchable views by its text; if several match,
        // the last one is used.
        for (View v : settings.getWindow().getDecorView().getTouchables()) {
            if (Host.texts(v).contains("Odhlásit vše")) button = v;
        }
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog unsubscribes all. Once zpravy reads 0, all four tags must be 0,
        // every box cleared, and the settings file must hold zpravy as false.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> {
            try {
                return tags().optInt("zpravy", 1) == 0;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject tags = tags();
        for (String key : new String[] {"zpravy", "kultura", "doprava", "uklid"}) {
            assertEquals(key, 0, tags.getInt(key));
        }
        for (CheckBox box : boxes) {
            assertFalse(box.isChecked());
        }
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("cz.jalmevel.cityguide.SETTINGS_FILE_KEY", Context.MODE_PRIVATE)
                .getBoolean("zpravy", true));

        // The first action of the action bar starts the about activity, matched by its action
        // string.
        settings.findViewById(R.id.actionbar_txtAction1).performClick();
        assertEquals(Host.string(R.string.activity_about), shadowOf(settings).getNextStartedActivity().getAction());
    }

    @Test
    public void theAboutPageEndsWithTheVersionLine() throws Exception {
        Activity about = Host.openTile(dashboard(), 8);
        WebView web = (WebView) ((ViewGroup) about.findViewById(R.id.fragment)).getChildAt(0);
        assertEquals("file:///android_asset/html/about/about.html", shadowOf(web).getLastLoadedUrl());
        // onPageFinished is called by hand on the WebView's client, and must then evaluate
        // JavaScript that contains the version line.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("Verze: 2.4.6, Build: 32, Databáze: "));
    }

    @Test
    public void theFacebookTileOpensThePageInTheBrowserWithoutTheFacebookApp() throws Exception {
        Activity dashboard = dashboard();
        // The tile must start an ACTION_VIEW intent whose data is the page's address.
        Host.tile(dashboard, 17).performClick();
        Intent browser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.facebook.com/mestska.cast.example", browser.getDataString());
    }
}

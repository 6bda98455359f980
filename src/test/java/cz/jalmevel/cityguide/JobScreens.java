package cz.jalmevel.cityguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cz.jalmevel.cityguide.entity.Section;
import cz.jalmevel.host.Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the tests of the guides, departures, weather, settings and reminder jobs do on the screens:
 * tap a dashboard tile, read a list's rows, run a server call whose failure shows a message.
 */
class JobScreens {

    /** Taps the dashboard tile of the section; the screen it opens, started. */
    static Activity tile(Activity dashboard, long guid) throws Exception {
        find(dashboard.getWindow().getDecorView(), guid).performClick();
        Intent next = Host.run(dashboard, Duration.ofMillis(300));
        if (next == null) {
            throw new AssertionError("tile " + guid + " opened nothing");
        }
        return Host.start(next);
    }

    static View find(View view, long guid) {
        if (view.getTag() instanceof Section && ((Section) view.getTag()).getGuid() == guid) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), guid);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of every row of the screen's list, each row built by the list's adapter. */
    static List<String> rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            collect(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Row views of the screen's list. */
    static List<View> rowViews(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        List<View> views = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            views.add(list.getAdapter().getView(i, null, list));
        }
        return views;
    }

    /**
     * Runs the ActionActivity the screen started for a result, with the services it starts, to
     * its end; a failure message it shows is dismissed and returned (null when none was shown).
     */
    static String runAction(Activity caller) throws Exception {
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        Activity action = Host.start(started.intent);
        String message = null;
        long end = System.currentTimeMillis() + 30000;
        while (!action.isFinishing()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the server call did not end");
            }
            Host.run(action, Duration.ofMillis(100));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                message = String.valueOf(shadowOf(dialog).getMessage());
                dialog.dismiss();
            }
        }
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(action).getResultCode(), shadowOf(action).getResultIntent());
        idle();
        return message;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}

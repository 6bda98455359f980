package cz.jalmevel.cityguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalmevel.action.ActionService;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** What the tests of the detail, photo and map screens do as a user and read from the screen. */
final class DetailScreens {

    private DetailScreens() {
    }

    /** Runs the main looper until the condition holds (background loaders and the server answer). */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }

    /** The visible texts of the list rows, one string per row. */
    static List<String> rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            StringBuilder text = new StringBuilder();
            texts(list.getAdapter().getView(i, null, list), text);
            rows.add(text.toString().trim());
        }
        return rows;
    }

    /** The view of the list row whose text is the given one. */
    static View row(Activity activity, String text) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            StringBuilder b = new StringBuilder();
            texts(view, b);
            if (b.toString().trim().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(activity));
    }

    private static void texts(View view, StringBuilder into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            into.append(((TextView) view).getText()).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /**
     * Runs the server action the screen started (ActionActivity and ActionService, as the app
     * does) and hands its result back to the screen.
     */
    static void runAction(Activity caller) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("no server action started");
        }
        final ActionActivity action = Robolectric.buildActivity(ActionActivity.class, started.intent).setup().get();
        waitFor(() -> {
            runServices();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return action.isFinishing();
        });
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(action).getResultCode(), shadowOf(action).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int startId = 0;

    /** Runs the services the app started (the import of the seed, the server actions). */
    static void runServices() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Robolectric.buildService(ActionService.class, service).create().startCommand(0, ++startId);
        }
    }

    /** Waits for the seed data that the fresh install imports. */
    static void seeded() throws InterruptedException {
        waitFor(() -> {
            runServices();
            return cz.jalmevel.cityguide.util.DB.loadItem(4301) != null;
        });
    }
}

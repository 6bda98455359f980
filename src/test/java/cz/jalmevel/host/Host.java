package cz.jalmevel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.entity.Section;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the system and the user do for the app on the host: starts the activity an intent names
 * (an action resolved through the manifest), runs the services the app starts, runs an activity
 * started for a result until it finishes and hands its result back to the caller; taps, types
 * and reads the screens.
 */
public final class Host {

    private Host() {
    }

    public static <T extends Activity> T start(Intent intent) {
        intent = new Intent(intent);
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(RuntimeEnvironment.getApplication(), info.activityInfo.name);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen the given one started last, started (null when none). */
    public static <T extends Activity> T next(Activity from) {
        idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : Host.<T>start(intent);
    }

    /**
     * Lets the app run for up to the given time: the main looper, started services, and
     * activities started for a result (run to their end, their result handed back to the
     * caller). Returns the first activity started without a result request, or null.
     */
    public static Intent run(Activity caller, Duration time) throws Exception {
        long end = System.currentTimeMillis() + time.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runServices();
            ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
            if (started == null) {
                Thread.sleep(50);
                continue;
            }
            if (started.requestCode < 0) {
                return started.intent;
            }
            Activity child = start(started.intent);
            while (!child.isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                runServices();
                Thread.sleep(50);
            }
            shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        return null;
    }

    private static int startId = 0;

    private static void runServices() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, service).create().startCommand(0, ++startId);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run (main looper, started services) until the condition holds, for at most 30 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            runServices();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * Runs the progress screen (ActionActivity) of the server call the caller started to its end
     * and hands its result to the caller. Returns the failure message it showed, or null.
     */
    public static String runAction(Activity caller) throws InterruptedException {
        idle();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("no server call was started");
        }
        ShadowAlertDialog.reset();
        Activity action = start(started.intent);
        String[] message = {null};
        waitFor(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                message[0] = String.valueOf(shadowOf(dialog).getMessage());
                dialog.dismiss();
            }
            return action.isFinishing();
        });
        shadowOf(caller).callOnActivityResult(started.requestCode, shadowOf(action).getResultCode(), shadowOf(action).getResultIntent());
        idle();
        return message[0];
    }

    public static String string(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /** The device without a network. */
    public static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** The root and the views under it that are visible, depth first. */
    public static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        if (root.getVisibility() == View.VISIBLE) {
            views.add(root);
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                views.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return views;
    }

    /** The texts the visible views under the root show, depth first. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root)) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static View shown(Activity activity, String text) {
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no \"" + text + "\" on " + texts(activity));
    }

    /** The shown view whose text is that, as the user taps it (the nearest clickable one). */
    public static View withText(Activity activity, String text) {
        View view = shown(activity, text);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static void click(Activity activity, String text) {
        withText(activity, text).performClick();
        idle();
    }

    /** Taps the list row that shows that text (through the list's item click where the row takes none). */
    public static void clickRow(Activity activity, String text) {
        View row = shown(activity, text);
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            ListView list = (ListView) activity.findViewById(android.R.id.list);
            View item = shown(activity, text);
            while (item.getParent() != list) {
                item = (View) item.getParent();
            }
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        }
        idle();
    }

    /** Taps the action bar's action (send, log in, refresh, ...). */
    public static void clickAction(Activity activity) {
        activity.findViewById(R.id.actionbar_txtAction1).performClick();
        idle();
    }

    /** Types into the field with that hint. */
    public static void type(Activity activity, String hint, String text) {
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
                ((EditText) view).setText(text);
                return;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    /** Logs in through the login screen. */
    public static void logIn(String email, String password) throws InterruptedException {
        Activity login = start(cz.jalmevel.cityguide.LoginActivity.intent(RuntimeEnvironment.getApplication()));
        type(login, login.getString(R.string.login_hint_email), email);
        type(login, login.getString(R.string.login_hint_password), password);
        clickAction(login);
        if (runAction(login) != null || !login.isFinishing()) {
            throw new AssertionError("login failed");
        }
    }

    /** The dashboard's tile of the section with that guid. */
    public static View tile(Activity dashboard, long guid) {
        for (View view : views(dashboard.getWindow().getDecorView())) {
            if (view.getTag() instanceof Section && ((Section) view.getTag()).getGuid() == guid) {
                return view;
            }
        }
        throw new AssertionError("no tile " + guid);
    }

    /** Taps the dashboard tile of the section; the screen it opens, started. */
    public static <T extends Activity> T openTile(Activity dashboard, long guid) throws Exception {
        tile(dashboard, guid).performClick();
        Intent next = run(dashboard, Duration.ofMillis(300));
        if (next == null) {
            throw new AssertionError("tile " + guid + " opened nothing");
        }
        return start(next);
    }

    /** The rows of the screen's list, each built by the list's adapter. */
    public static List<View> rowViews(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.listView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    /** The texts of the list's rows, one string a row. */
    public static List<String> rows(Activity activity) {
        List<String> rows = new ArrayList<>();
        for (View row : rowViews(activity)) {
            rows.add(String.join(" ", texts(row)).trim());
        }
        return rows;
    }

    /** The list row whose text is that. */
    public static View row(Activity activity, String text) {
        for (View row : rowViews(activity)) {
            if (String.join(" ", texts(row)).trim().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text + " in " + rows(activity));
    }

    /**
     * A test's city server stand-in on the app's address (@Rule), after the given set-up steps;
     * stopped after the test.
     */
    public static class Server extends ExternalResource {

        private final Runnable[] setUp;
        private CityServerStandIn server;
        public Path data;

        public Server(Runnable... setUp) {
            this.setUp = setUp;
        }

        @Override
        protected void before() throws Throwable {
            for (Runnable step : setUp) {
                step.run();
            }
            int port = Uri.parse(string(R.string.api_url_login)).getPort();
            server = new CityServerStandIn(Paths.get("src/main/assets/Caches/database.xml"), port);
            data = server.data;
        }

        public List<String> requests() {
            return server.requests();
        }

        /** Stops the server before the test ends, as when the city's server cannot be reached. */
        public void stop() {
            server.close();
        }

        @Override
        protected void after() {
            server.close();
        }
    }
}

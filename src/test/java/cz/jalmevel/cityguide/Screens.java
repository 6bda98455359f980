package cz.jalmevel.cityguide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.net.Uri;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.action.ActionService;

import java.nio.file.Paths;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app's screens under Robolectric as a user would: starts the screen an intent names,
 * types into the fields, and lets a server call's progress screen run to its result, which goes
 * back to the screen that started it.
 */
final class Screens {

    private Screens() {
    }

    static <T extends Activity> T start(Intent intent) {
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

    /** The screen the given one started last (null when none). */
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : Screens.<T>start(intent);
    }

    /**
     * The city server stand-in on the address the app's settings name (started once per test
     * class; each test class gets fresh server data).
     */
    static CityServerStandIn server(CityServerStandIn running) throws Exception {
        if (running != null) {
            return running;
        }
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.api_url_login)).getPort();
        return new CityServerStandIn(Paths.get("src/main/assets/Caches/database.xml"), port);
    }

    /** Logs in through the login screen. */
    static void logIn(String email, String password) throws InterruptedException {
        LoginActivity login = start(LoginActivity.intent(RuntimeEnvironment.getApplication()));
        type(login, login.getString(R.string.login_hint_email), email);
        type(login, login.getString(R.string.login_hint_password), password);
        clickAction(login);
        if (runAction(login) != null || !login.isFinishing()) {
            throw new AssertionError("login failed");
        }
    }

    /** Clicks the dashboard tile with that label. */
    static void clickTile(Activity dashboard, String label) {
        ((View) withText(dashboard, label).getParent().getParent()).findViewById(R.id.dashboardButton).performClick();
        idle();
    }

    /** Clicks the shown view with that text. */
    static void click(Activity activity, String text) {
        withText(activity, text).performClick();
        idle();
    }

    /** Clicks the list row that shows that text. */
    static void clickRow(Activity activity, String text) {
        View row = withText(activity, text);
        while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
            row = (View) row.getParent();
        }
        if (row.hasOnClickListeners()) {
            row.performClick();
        } else {
            android.widget.ListView list = (android.widget.ListView) activity.findViewById(android.R.id.list);
            View item = withText(activity, text);
            while (item.getParent() != list) {
                item = (View) item.getParent();
            }
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        }
        idle();
    }

    /** Lets the main thread run until the condition holds (background work posts its results). */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the field with that hint. */
    static void type(Activity activity, String hint, String text) {
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
                ((EditText) view).setText(text);
                return;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    static void clickAction(Activity activity) {
        activity.findViewById(R.id.actionbar_txtAction1).performClick();
        idle();
    }

    /** The shown view with that text. */
    static View withText(Activity activity, String text) {
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new AssertionError("no view with text " + text + " in " + texts(activity));
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View view : views(activity.getWindow().getDecorView())) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int c = 0; c < group.getChildCount(); c++) {
                    views.add(group.getChildAt(c));
                }
            }
        }
        return views;
    }

    /**
     * Runs the progress screen the caller started (ActionActivity with ActionService) until it
     * finishes, and hands its result to the caller. Returns the error message the progress screen
     * showed, or null.
     */
    static String runAction(Activity caller) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("no server call was started");
        }
        ShadowAlertDialog.reset();
        Activity progress = start(started.intent);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(ActionService.class, service).create().startCommand(0, 1);
        String message = null;
        for (long end = System.currentTimeMillis() + 30000; !progress.isFinishing(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the server call did not finish");
            }
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog.isShowing()) {
                message = shadowOf(dialog).getMessage().toString();
                dialog.dismiss();
            }
        }
        idle();
        shadowOf(caller).receiveResult(started.intent, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());
        idle();
        return message;
    }
}

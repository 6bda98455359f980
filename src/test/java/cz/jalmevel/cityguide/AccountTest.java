/*
 * Exercises login, registration and the profile screen against the city server behind the
 * Host.Server rule. It checks form validation toasts, the answers Host.runAction returns and the
 * user data AppUtils stores. Login must stop on an empty form, a malformed email, no network and
 * wrong credentials before it succeeds and relabels the dashboard tile. Registration is started
 * for a result, rejects an email already used, writes the new user into the server's users.xml,
 * and logs in once its result reaches login. The profile shows the stored user, and logout clears
 * it.
 */
package cz.jalmevel.cityguide;

import static cz.jalmevel.host.Host.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;
import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.widget.EditStaticWidget;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Login, registration and the profile with logout, from the dashboard's login
 * tile against the city server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AccountTest {

    /**
     * server.data is the server's data folder; its users.xml is read after registration.
     */
    @Rule
    public final Host.Server server = new Host.Server();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * A password field must carry both the text class and the password variation flags, which
     * makes Android mask the typed text.
     */
    private static final int PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

    /** The input type of the field with that hint. */
    private static int inputType(Activity activity, String hint) {
        // The first EditText whose hint equals the argument wins. A missing field fails the test
        // rather than returning a default.
        for (View view : Host.views(activity.getWindow().getDecorView())) {
            if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
                return ((EditText) view).getInputType();
            }
        }
        throw new AssertionError("no field " + hint);
    }

    @Test
    public void loginChecksTheFormAndTheServerAndRelabelsTheDashboardTile() throws Exception {
        DashboardActivity dashboard = Host.start(DashboardActivity.intent(app));
        Host.tile(dashboard, 34).performClick();
        LoginActivity login = Host.next(dashboard);
        assertEquals(PASSWORD, inputType(login, string(R.string.login_hint_password)));
        // a field made without a hint still lets the form save its state
        EditStaticWidget noHint = new EditStaticWidget(0, "", null, InputType.TYPE_CLASS_TEXT);
        login.adapter.getModel().add(noHint);
        login.adapter.getModel().onSaveInstanceState(new Bundle());
        login.adapter.getModel().remove(noHint);

        Host.clickAction(login);
        assertEquals(string(R.string.login_validation), ShadowToast.getTextOfLatestToast());

        Host.type(login, string(R.string.login_hint_email), "jana.novakova");
        Host.type(login, string(R.string.login_hint_password), "heslo123");
        Host.clickAction(login);
        // An email text without an @ gets the email-specific message.
        assertEquals(string(R.string.login_validation_email), ShadowToast.getTextOfLatestToast());

        // With no active network the submit stops at the offline toast; a connected Wi-Fi network
        // is then restored for the server calls that follow.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.type(login, string(R.string.login_hint_email), "jana.novakova@example.cz");
        Host.clickAction(login);
        assertEquals(string(R.string.deviceOffline), ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

        Host.type(login, string(R.string.login_hint_password), "heslo");
        Host.clickAction(login);
        // Host.runAction here yields the wrong-credentials text, and the user stays logged out.
        assertEquals(string(R.string.error_wrongCredentials), Host.runAction(login));
        assertFalse(AppUtils.isLogged());

        Host.type(login, string(R.string.login_hint_password), "heslo123");
        Host.clickAction(login);
        // With the right password the action yields null, the login screen finishes, and the
        // stored content holds the last name the server sent.
        assertNull(Host.runAction(login));
        assertEquals(string(R.string.login_succesful), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        Content content = AppUtils.loadContent();
        assertEquals("Nováková", content.getUserLastName());
        assertTrue(AppUtils.isLogged());
        // The dashboard tile now shows the profile label.
        assertTrue(Host.texts(dashboard).contains(string(R.string.dashboard_login_profile)));
    }

    @Test
    public void registrationStoresTheUserOnTheServerAndLogsIn() throws Exception {
        LoginActivity login = Host.start(LoginActivity.intent(app));
        Host.withText(login, string(R.string.login_registration_registration)).performClick();
        // Registration is started for a result with request code 578; that result is fed back to
        // login further down.
        ShadowActivity.IntentForResult started = shadowOf(login).peekNextStartedActivityForResult();
        assertEquals(578, started.requestCode);
        RegistrationActivity registration = Host.next(login);
        assertEquals(PASSWORD, inputType(registration, string(R.string.registration_hint_password)));

        Host.type(registration, string(R.string.registration_hint_email), "petr.dvorak@example.cz");
        Host.clickAction(registration);
        // With only an email filled in, the form stops at registration_validation.
        assertEquals(string(R.string.registration_validation), ShadowToast.getTextOfLatestToast());

        Host.type(registration, string(R.string.registration_hint_firstname), "Petr");
        Host.type(registration, string(R.string.registration_hint_surname), "Dvořák");
        Host.type(registration, string(R.string.registration_hint_password), "tajne");
        Host.type(registration, string(R.string.registration_hint_street), "Modřanská");
        Host.type(registration, string(R.string.registration_hint_number), "1234");
        // number and numberori reach the server's user record as landRegistryNumber 1234 and
        // houseNumber 56, which users.xml is checked for below.
        Host.type(registration, string(R.string.registration_hint_numberori), "56");
        Host.type(registration, string(R.string.registration_hint_email), "jana.novakova@example.cz");
        Host.clickAction(registration);
        // An email the server already holds yields error_emailUsed, and the form stays open.
        assertEquals(string(R.string.error_emailUsed), Host.runAction(registration));
        assertFalse(registration.isFinishing());

        Host.type(registration, string(R.string.registration_hint_email), "petr.dvorak@example.cz");
        Host.clickAction(registration);
        assertNull(Host.runAction(registration));
        assertEquals(string(R.string.registration_succesful), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        String users = new String(Files.readAllBytes(server.data.resolve("users.xml")), StandardCharsets.UTF_8);
        assertTrue(users.contains("houseNumber=\"56\"") && users.contains("landRegistryNumber=\"1234\""));

        // Delivering RESULT_OK to login, as the finished registration does, must log the new user
        // in and close login.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(AppUtils.isLogged());
        assertEquals("Dvořák", AppUtils.loadContent().getUserLastName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void profileShowsTheUserAndLogoutForgetsThem() throws Exception {
        // A logged-in user is stored before the dashboard starts, so the same tile opens the
        // profile instead of login.
        Host.logIn("jana.novakova@example.cz", "heslo123");
        DashboardActivity dashboard = Host.start(DashboardActivity.intent(app));
        Host.tile(dashboard, 34).performClick();
        LoggedActivity profile = Host.next(dashboard);
        String shown = String.join("\n", Host.texts(profile));
        // Name, email and phone must appear as consecutive texts, followed by the address lines.
        assertTrue(shown, shown.contains("Jana Nováková\njana.novakova@example.cz\n777123456"));
        assertTrue(shown, shown.contains("Generála Šišky 12/2090\nPraha 12\n14300"));

        // The action logs out: the profile finishes, the stored email becomes null, and login is
        // the next screen started.
        Host.clickAction(profile);
        assertTrue(profile.isFinishing());
        assertFalse(AppUtils.isLogged());
        assertNull(AppUtils.loadContent().getUserEmail());
        assertTrue(Host.next(profile) instanceof LoginActivity);
    }
}

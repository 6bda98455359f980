package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.host.HostApplication;
import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.util.AppUtils;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Login (job 25), registration (26) and the profile with logout (27), from the dashboard's login
 * tile against the city server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class AccountTest {

    static CityServerStandIn server;

    private Context app;

    @Before
    public void serverOnTheAppsAddress() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Screens.server(server);
    }

    @AfterClass
    public static void stopServer() {
        server.close();
    }

    private String s(int id) {
        return app.getString(id);
    }

    @Test
    public void loginChecksTheFormAndTheServerAndRelabelsTheDashboardTile() throws Exception {
        DashboardActivity dashboard = Screens.start(DashboardActivity.intent(app));
        Screens.clickTile(dashboard, s(R.string.dashboard_login_login));
        LoginActivity login = Screens.next(dashboard);

        Screens.clickAction(login);
        assertEquals(s(R.string.login_validation), ShadowToast.getTextOfLatestToast());

        Screens.type(login, s(R.string.login_hint_email), "jana.novakova");
        Screens.type(login, s(R.string.login_hint_password), "heslo123");
        Screens.clickAction(login);
        assertEquals(s(R.string.login_validation_email), ShadowToast.getTextOfLatestToast());

        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Screens.type(login, s(R.string.login_hint_email), "jana.novakova@example.cz");
        Screens.clickAction(login);
        assertEquals(s(R.string.deviceOffline), ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                        android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));

        Screens.type(login, s(R.string.login_hint_password), "heslo");
        Screens.clickAction(login);
        assertEquals(s(R.string.error_wrongCredentials), Screens.runAction(login));
        assertFalse(AppUtils.isLogged());

        Screens.type(login, s(R.string.login_hint_password), "heslo123");
        Screens.clickAction(login);
        assertNull(Screens.runAction(login));
        assertEquals(s(R.string.login_succesful), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        Content content = AppUtils.loadContent();
        assertEquals("Nováková", content.getUserLastName());
        assertTrue(AppUtils.isLogged());
        assertTrue(Screens.texts(dashboard).contains(s(R.string.dashboard_login_profile)));
    }

    @Test
    public void registrationStoresTheUserOnTheServerAndLogsIn() throws Exception {
        LoginActivity login = Screens.start(LoginActivity.intent(app));
        Screens.withText(login, s(R.string.login_registration_registration)).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).peekNextStartedActivityForResult();
        assertEquals(578, started.requestCode);
        RegistrationActivity registration = Screens.next(login);

        Screens.type(registration, s(R.string.registration_hint_email), "petr.dvorak@example.cz");
        Screens.clickAction(registration);
        assertEquals(s(R.string.registration_validation), ShadowToast.getTextOfLatestToast());

        Screens.type(registration, s(R.string.registration_hint_firstname), "Petr");
        Screens.type(registration, s(R.string.registration_hint_surname), "Dvořák");
        Screens.type(registration, s(R.string.registration_hint_password), "tajne");
        Screens.type(registration, s(R.string.registration_hint_street), "Modřanská");
        Screens.type(registration, s(R.string.registration_hint_number), "1234");
        Screens.type(registration, s(R.string.registration_hint_numberori), "56");
        Screens.type(registration, s(R.string.registration_hint_email), "jana.novakova@example.cz");
        Screens.clickAction(registration);
        assertEquals(s(R.string.error_emailUsed), Screens.runAction(registration));
        assertFalse(registration.isFinishing());

        Screens.type(registration, s(R.string.registration_hint_email), "petr.dvorak@example.cz");
        Screens.clickAction(registration);
        assertNull(Screens.runAction(registration));
        assertEquals(s(R.string.registration_succesful), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());
        String users = new String(Files.readAllBytes(server.data.resolve("users.xml")), StandardCharsets.UTF_8);
        assertTrue(users.contains("houseNumber=\"56\"") && users.contains("landRegistryNumber=\"1234\""));

        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(AppUtils.isLogged());
        assertEquals("Dvořák", AppUtils.loadContent().getUserLastName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void profileShowsTheUserAndLogoutForgetsThem() throws Exception {
        Screens.logIn("jana.novakova@example.cz", "heslo123");
        DashboardActivity dashboard = Screens.start(DashboardActivity.intent(app));
        Screens.clickTile(dashboard, s(R.string.dashboard_login_profile));
        LoggedActivity profile = Screens.next(dashboard);
        String shown = String.join("\n", Screens.texts(profile));
        assertTrue(shown, shown.contains("Jana Nováková\njana.novakova@example.cz\n777123456"));
        assertTrue(shown, shown.contains("Generála Šišky 12/2090\nPraha 12\n14300"));

        Screens.clickAction(profile);
        assertTrue(profile.isFinishing());
        assertFalse(AppUtils.isLogged());
        assertNull(AppUtils.loadContent().getUserEmail());
        assertTrue(Screens.next(profile) instanceof LoginActivity);
    }
}

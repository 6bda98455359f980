/*
 * Runs the survey screens against a local server started by the Host.Server rule, whose data
 * folder holds survey_votes.xml with the answers it received. sendWithEmail opens the send dialog,
 * types an address, confirms and returns the resulting toast, which is how each send's outcome is
 * read, and votes() then reads the stored answers. The tests cover a full send from the dashboard,
 * a repeated e-mail, a stopped server, a login instead of a typed e-mail, and a survey inserted
 * into the database to check default answers and XML escaping.
 */
package cz.jalmevel.cityguide;

import static cz.jalmevel.host.Host.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import cz.jalmevel.host.Host;
import cz.jalmevel.host.HostApplication;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.DaoSession;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.util.DB;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Surveys: the list, a survey's questions and answers, and sending the answers over
 * HTTPS to the city server stand-in with the typed e-mail or a logged-in user's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class SurveyTest {

    @Rule
    public final Host.Server server = new Host.Server();

    private final Context app = RuntimeEnvironment.getApplication();

    private String votes() throws Exception {
        // Reads the whole votes file on each call, so a check made after a send sees what the
        // server has written by then.
        return new String(Files.readAllBytes(server.data.resolve("survey_votes.xml")), StandardCharsets.UTF_8);
    }

    /** Sends from the e-mail dialog of the send action; returns the toast it ends with. */
    private static String sendWithEmail(SurveyDetailActivity detail, String email) throws Exception {
        // The toast history is cleared first, so the wait below ends on this send's toast and not
        // on an earlier one.
        ShadowToast.reset();
        Host.clickAction(detail);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is searched by view type, so every EditText in it receives the address.
        Host.views(dialog.getWindow().getDecorView()).stream().filter(v -> v instanceof EditText)
                .forEach(v -> ((EditText) v).setText(email));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void answersGoToTheServerWithTheTypedEmailOncePerEmail() throws Exception {
        DashboardActivity dashboard = Host.start(DashboardActivity.intent(app));
        // Tile 16 opens the survey list, and the survey's row opens its detail, which must show
        // all questions and answers.
        Host.tile(dashboard, 16).performClick();
        SurveyActivity list = Host.next(dashboard);
        Host.clickRow(list, "Anketa o novém parku");
        SurveyDetailActivity detail = Host.next(list);
        assertTrue(Host.texts(detail).containsAll(java.util.Arrays.asList("Jak má vypadat nový park?",
                "Co v parku chybí nejvíc?", "Dětské hřiště", "Lavičky", "Jak často park navštívíte?", "Denně", "Jednou týdně")));
        Host.click(detail, "Lavičky");
        Host.click(detail, "Jednou týdně");

        // An incomplete address is refused with the validation string; the same detail then sends
        // with a full address, finishes, and marks the survey done under its title.
        assertEquals(string(R.string.survey_valid_email_or_login), sendWithEmail(detail, "eva@"));
        assertEquals("Vaše odpovědi na anketu byly úspěšně odeslány.", sendWithEmail(detail, "eva@example.cz"));
        Host.waitFor(detail::isFinishing);
        assertTrue(SurveyDetailActivity.isSurveyFinished(app, "Anketa o novém parku"));
        String votes = votes();
        // The file must record the survey name with the e-mail, and one question with answer pair
        // per picked answer.
        assertTrue(votes, votes.contains("surveyName=\"Anketa o novém parku\" email=\"eva@example.cz\""));
        assertTrue(votes, votes.contains("question=\"Co v parku chybí nejvíc?\" answer=\"Lavičky\""));
        assertTrue(votes, votes.contains("question=\"Jak často park navštívíte?\" answer=\"Jednou týdně\""));

        // Survey 1601 is opened again by id; the server refuses an e-mail already used in this
        // survey, and the screen stays open.
        SurveyDetailActivity again = Host.start(SurveyDetailActivity.intent(app, 1601));
        assertEquals("Vámi zadaný e-mail již byl použit pro hlasování v této anketě.", sendWithEmail(again, "eva@example.cz"));
        assertFalse(again.isFinishing());
    }

    @Test
    public void answersThatCannotReachTheServerShowTheErrorAndKeepTheSurveyOpen() throws Exception {
        SurveyDetailActivity detail = Host.start(SurveyDetailActivity.intent(app, 1601));
        // Stopping the server after the screen has loaded makes the send fail: the connection
        // error toast appears, the activity stays and the survey is not marked finished.
        server.stop();
        assertEquals("Došlo k chybě. Překontrolujte připojení k Internetu a zkuste znovu odeslat později.",
                sendWithEmail(detail, "eva@example.cz"));
        assertFalse(detail.isFinishing());
        assertFalse(SurveyDetailActivity.isSurveyFinished(app, "Anketa o novém parku"));
    }

    @Test
    public void loggingInFromTheSendDialogSendsTheAnswersWithTheLoginEmail() throws Exception {
        SurveyDetailActivity detail = Host.start(SurveyDetailActivity.intent(app, 1601));
        Host.clickAction(detail);
        // The neutral button starts login for a result with LOGIN_REQUEST_CODE; the intent is
        // peeked rather than consumed, so Host.next can still open it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertEquals(SurveyDetailActivity.LOGIN_REQUEST_CODE, shadowOf(detail).peekNextStartedActivityForResult().requestCode);
        android.content.Intent loginIntent = shadowOf(detail).peekNextStartedActivityForResult().intent;
        LoginActivity login = Host.next(detail);
        Host.type(login, string(R.string.login_hint_email), "jana.novakova@example.cz");
        Host.type(login, string(R.string.login_hint_password), "heslo123");
        Host.clickAction(login);
        Host.runAction(login);

        // Robolectric does not pass results between activities on its own, so the login's result
        // code is delivered to the detail here; the detail must then send with the login address
        // and finish.
        shadowOf(detail).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        Host.waitFor(detail::isFinishing);
        assertEquals(string(R.string.survey_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(SurveyDetailActivity.isSurveyFinished(app, "Anketa o novém parku"));
        assertTrue(votes(), votes().contains("surveyName=\"Anketa o novém parku\" email=\"jana.novakova@example.cz\""));
    }

    @Test
    public void eachQuestionIsSentWithItsPickedOrDefaultAnswer() throws Exception {
        DaoSession session = DB.createSession();
        // Survey 1699 is inserted in section 16 with attributes 16990 onward. In the asserted
        // results, type 16 rows are questions and type 17 rows answers to the question before
        // them, so the second question has no answers.
        Item survey = new Item(1699L);
        survey.setTitle("Anketa o dopravě");
        survey.setItemSection(16L);
        survey.setEndDate(new Date(1806530340000L));
        session.getItemDao().insertOrReplace(survey);
        String[][] attributes = {{"16", "Jezdíte MHD & vlakem?"}, {"17", "Ano"}, {"17", "Ne, autem + pěšky"}, {"16", "Jak daleko máte na zastávku?"},
                {"16", "Chybí vám noční spoje?"}, {"17", "Chybí"}};
        for (int i = 0; i < attributes.length; i++) {
            Attribute a = new Attribute((long) 16990 + i);
            a.setType(Integer.valueOf(attributes[i][0]));
            a.setText(attributes[i][1]);
            a.setAttributeItem(1699L);
            session.getAttributeDao().insertOrReplace(a);
        }
        SurveyDetailActivity detail = Host.start(SurveyDetailActivity.intent(app, 1699));
        // A question without answers is not shown but is still sent.
        assertFalse(Host.texts(detail).contains("Jak daleko máte na zastávku?"));
        Host.click(detail, "Ne, autem + pěšky");
        assertEquals("Vaše odpovědi na anketu byly úspěšně odeslány.", sendWithEmail(detail, "ota@example.cz"));

        String votes = votes();
        // The "&" in a question reaches the file escaped as &amp;, as XML requires, and each
        // question with nothing picked is sent with the "Nezodpovězeno" default.
        assertTrue(votes, votes.contains("question=\"Jezdíte MHD &amp; vlakem?\" answer=\"Ne, autem + pěšky\""));
        assertTrue(votes, votes.contains("question=\"Jak daleko máte na zastávku?\" answer=\"Nezodpovězeno\""));
        assertTrue(votes, votes.contains("question=\"Chybí vám noční spoje?\" answer=\"Nezodpovězeno\""));
    }
}

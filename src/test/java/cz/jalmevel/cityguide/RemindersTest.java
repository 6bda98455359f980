/*
 * Exercises the daily notification job: setup stores the user's street in the content record,
 * setStart moves an item's dates, and check() runs one pass of ProcessJobService, after which
 * posted() reads notifications back by item guid. The stored end date of a block-cleaning item is
 * what the tests inspect to see which notice was already sent, so repeated check() calls show that
 * each notice is posted only once. The first test also runs StarterJobService and reads when the
 * daily job is due.
 */
package cz.jalmevel.cityguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import com.firebase.jobdispatcher.JobParameters;

import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.cityguide.util.SettingsUtils;
import cz.jalmevel.cityguide.workmanager.ProcessJobService;
import cz.jalmevel.cityguide.workmanager.StarterJobService;
import cz.jalmevel.host.HostApplication;
import cz.jalmevel.util.CalendarUtils;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start schedules the daily check at 16:00 (Prague); the check posts the
 * street-cleaning notice of the user's street the day before, and for each block cleaning in the
 * reminder set a notice a week ahead and the day before, each once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemindersTest {

    private Context app;
    private NotificationManager notifications;

    @Before
    public void userOfLipova() {
        // Setup runs before each test: the user street is stored as a comma-separated pair, one of
        // which matches the street of item 1110.
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Content content = DB.loadContent();
        content.setUserStreet("Lipová, Krátká");
        DB.createSession().getContentDao().update(content);
    }

    private static Date daysAhead(int days) {
        // Adds eight hours (8 * 3600 * 1000 ms) to the day start returned by CalendarUtils after
        // shifting it, so daysAhead(1) lies well inside tomorrow rather than on the day boundary.
        return new Date(CalendarUtils.shiftDays(CalendarUtils.dayStart(), days).getTime() + 8 * 3600 * 1000);
    }

    /**
     * Loads the item, overwrites both dates and saves it through a new session; the returned
     * object keeps the start written here, which a test later compares with the stored end date.
     */
    private static Item setStart(long guid, Date start, Date end) {
        Item item = DB.loadItem(guid);
        item.setStartDate(start);
        item.setEndDate(end);
        DB.createSession().getItemDao().update(item);
        return item;
    }

    private void check() {
        // Runs one pass of the daily check by creating the service and calling onStartJob directly
        // with the daily tag, bypassing the scheduler.
        Robolectric.buildService(ProcessJobService.class).create().get().onStartJob(new JobParameters("work-in-progress-tag"));
    }

    private Notification posted(long guid) {
        // Notification ids are the item guid cast to int; the shadow returns null when nothing was
        // posted under that id.
        return shadowOf(notifications).getNotification((int) guid);
    }

    @Test
    public void theStartSchedulesTheDailyCheckWhichPostsTheNoticesOfTheDay() {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The application start must already have scheduled the starter job; job ids are the hash
        // codes of their tags.
        assertNotNull(scheduler.getPendingJob("work-starter-tag".hashCode()));
        Robolectric.buildService(StarterJobService.class).create().get().onStartJob(new JobParameters("work-starter-tag"));
        JobInfo daily = scheduler.getPendingJob("work-in-progress-tag".hashCode());
        java.util.Calendar at = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Europe/Prague"));
        // Now plus the job's minimum latency must land on 16:00:00 in Prague; the extra second,
        // together with the check that seconds are at most 1, absorbs time spent between
        // scheduling and this line.
        at.setTimeInMillis(System.currentTimeMillis() + daily.getMinLatencyMillis() + 1000);
        assertEquals(16, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(java.util.Calendar.MINUTE));
        assertTrue(String.valueOf(at.getTime()), at.get(java.util.Calendar.SECOND) <= 1);

        // Item 1110 starts tomorrow, which gives the street notice, and item 2901 in seven days,
        // the week-ahead block notice. Item 2901 is put into the reminder set before the check
        // runs.
        setStart(1110, daysAhead(1), null);
        setStart(2901, daysAhead(7), null);
        Application.App.putNotificationForCleaning(2901);
        check();

        assertEquals("Blokové čištění: Lipová", shadowOf(posted(1110)).getContentTitle());
        assertEquals("Blokové čištění", shadowOf(posted(2901)).getContentTitle());
        assertNotNull(posted(2901).getLargeIcon());
        assertTrue(shadowOf(posted(2901)).getContentText().toString().endsWith(" - Proběhne blokové čištění v oblasti Lipová"));
        // The street notice must be posted on the cleaning channel.
        assertEquals("channelCleaning", posted(1110).getChannelId());
    }

    @Test
    public void eachNoticeIsPostedOnceOnItsDay() {
        Application.App.putNotificationForCleaning(2901);
        Application.App.putNotificationForCleaning(2902);
        // Seven days ahead is a notice day for 2901, while three days for 2902 and two days for
        // 1110 are not, so only 2901 is posted.
        setStart(2901, daysAhead(7), null);
        setStart(2902, daysAhead(3), null);
        setStart(1110, daysAhead(2), null);
        check();
        assertNotNull(posted(2901));
        assertNull(posted(2902));
        assertNull(posted(1110));
        // After the week-ahead notice the stored end date of 2901 is 0 ms, while 1110 keeps null
        // because nothing was sent for it.
        assertEquals(0, DB.loadItem(2901).getEndDate().getTime());
        assertNull(DB.loadItem(1110).getEndDate());

        // Cancelling and running the check again on the same day must not repost 2901.
        notifications.cancelAll();
        check();
        assertNull(posted(2901));

        // The day-before case starts from the 0 end date the week-ahead notice left; after
        // sending, each item's end date equals its start date.
        Item dayBefore = setStart(2901, daysAhead(1), new Date(0));
        setStart(1110, daysAhead(1), null);
        check();
        assertNotNull(posted(2901));
        assertNotNull(posted(1110));
        assertEquals(dayBefore.getStartDate(), DB.loadItem(2901).getEndDate());
        assertEquals(DB.loadItem(1110).getStartDate(), DB.loadItem(1110).getEndDate());

        // A further check with unchanged dates posts nothing at all.
        notifications.cancelAll();
        check();
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void withEveryStreetNoticeUncheckedNothingIsPosted() {
        // Every street subscription key is unchecked, so neither the street notice for 1110 nor
        // the block notice for 2901 may appear, although both start tomorrow.
        for (String key : new String[] {SettingsUtils.STREET_CISTENI_SUBSCRIBED_KEY, SettingsUtils.STREET_KONTEJNERY_SUBSCRIBED_KEY,
                SettingsUtils.STREET_OSTATNI_SUBSCRIBED_KEY, SettingsUtils.STREET_BIOKONTEJNERY_SUBSCRIBED_KEY,
                SettingsUtils.STREET_VETVEKONTEJNERY_SUBSCRIBED_KEY}) {
            SettingsUtils.saveCheckState(app, key, false);
        }
        Application.App.putNotificationForCleaning(2901);
        setStart(2901, daysAhead(1), null);
        setStart(1110, daysAhead(1), null);
        check();
        assertEquals(0, shadowOf(notifications).size());
    }
}

/*
 * Schedules a daily background update through the GCM network manager and, when it fires, runs an
 * import of the update URL and counts newly released messages. onRunTask records the latest
 * release timestamp, registers this service as an action listener, starts the import and schedules
 * the next run. The lastReleaseDate field links onRunTask to onActionEvent, which compares the
 * database against it and then unregisters the listener. A small append-only debug log in the
 * app's files directory is written on a background AsyncTask and read back synchronously.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.OneoffTask;
import com.google.android.gms.gcm.Task;
import com.google.android.gms.gcm.TaskParams;

import cz.jalmevel.action.ActionEvent;
import cz.jalmevel.action.ActionListener;
import cz.jalmevel.action.ActionService;
import cz.jalmevel.cityguide.action.ImportAction;
import cz.jalmevel.cityguide.action.ImportActionInterceptor;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.util.CalendarUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.importer.ImporterException;

public class UpdateService extends GcmTaskService implements ActionListener {

    /**
     * Appended directly to the files directory path, so the leading slash supplies the separator
     * that string concatenation would otherwise omit.
     */
    private final static String DEBUG_LOGFILE = "/updateLog.txt";

    private static final int DAY_IN_SECONDS = 24 * 60 * 60;
    private static final int SIZE_EXECUTION_WINDOW = 600; // Seconds -> 10 minutes

    /**
     * Set in onRunTask before the import starts, so onActionEvent can count only messages released
     * after this moment.
     */
    private long lastReleaseDate;

    @Override
    public int onRunTask(TaskParams taskParams) {

        Log.i("Cityguide.UpdateService", "Updating in progress...");

        String url = AppUtils.getUpdateUrl();

        lastReleaseDate = DB.getLastReleaseDateTimestamp();

        // Registering before execute ensures the completion event is not missed; onActionEvent
        // removes the listener again.
        ActionService.addListener(this);
        ActionService.execute(new ImportAction(new ImportActionInterceptor(), true, url));

        // Each run schedules the next day's run, so the task keeps repeating without being
        // periodic.
        planUpdateTask(this);

        // Success is reported whatever the import's outcome, which is only logged and counted in
        // onActionEvent.
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    @Override
    public void onInitializeTasks() {
        // The GCM network manager calls this when its scheduled tasks have been cleared, so the
        // daily task is scheduled again here.
        planUpdateTask(this);
    }

    @Override
    public void onActionEvent(ActionEvent event) {

        if (event.type == ActionEvent.TYPE_SUCCESS) {

            // Counts messages released after the timestamp taken at the start of the run.
            long messageCountAfter = DB.getMessageCountReleasedAfter(lastReleaseDate);

            long messageCountDiffernce = Math.max(0, messageCountAfter);

            if (messageCountDiffernce > 0) {
                // Only a positive count is stored, so a run that brings no new messages leaves the
                // stored value unchanged.
                Application.App.getPreferences().putNewMessagesCount(Math.max(0, messageCountDiffernce));
            }

            Log.i("Cityguide.UpdateService", "Succesfully updated.");
        } else {
            // A failure event is assumed to carry an ImporterException, whose reason is logged.
            ImporterException ie = ((ImporterException) event.exception);

            Log.i("Cityguide.UpdateService", "Update failed: " + ie.getReason());
        }

        ActionService.removeListener(this);
    }

    public static void planUpdateTask(Context context) {

        GcmNetworkManager mGcmNetworkManager = GcmNetworkManager.getInstance(context);
        // Because the task is built with setUpdateCurrent(true), scheduling again replaces the
        // pending task with the same tag instead of adding a second one.
        mGcmNetworkManager.schedule(getOneOffTask(context));
    }

    private static OneoffTask getOneOffTask(Context context) {

        // The update time comes from string resources as an hour and a minute, turned into seconds
        // since midnight.
        long updateMinute = Integer.parseInt(context.getString(R.string.update_minute));
        long updateHour = Integer.parseInt(context.getString(R.string.update_hour));
        long updateSeconds = 60 * ((60 * updateHour) + updateMinute);

        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(new Date());

        long actualHour = calendar.get(Calendar.HOUR_OF_DAY);
        long actualMinute = calendar.get(Calendar.MINUTE);

        // Seconds within the current minute are dropped, so the delay is measured from the start
        // of the current minute while the logged time below keeps them.
        long actualSeconds = 60 * ((60 * actualHour) + actualMinute);

        long delay;

        // Example: update 03:30 is 12600 s and now 22:15 is 80100 s, so delay is 86400 + 12600 -
        // 80100 = 18900 s (5 h 15 min). An equal time falls into the else branch and waits a full
        // day.
        if (updateSeconds > actualSeconds) {
            delay = updateSeconds - actualSeconds;
        } else {
            delay = DAY_IN_SECONDS + updateSeconds - actualSeconds;
        }

        calendar.add(Calendar.SECOND, (int) delay);

        String dateToLog = CalendarUtils.format(new Date(calendar.getTimeInMillis()), "d.M. HH:mm.ss");

        Log.i("Cityguide.UpdateService", "Setting task to " + dateToLog + " +- " + SIZE_EXECUTION_WINDOW + "s");

        return new OneoffTask.Builder()
                .setService(UpdateService.class)
                .setRequiredNetwork(Task.NETWORK_STATE_UNMETERED)
                .setTag(context.getString(R.string.app_name))
                .setExecutionWindow(delay, delay + SIZE_EXECUTION_WINDOW)
                .setUpdateCurrent(true)
                .build();
    }

    public static void writeDebugLog(String message, Context context) {

        // The file append runs in doInBackground, off the calling thread.
        FileWorkerAsyncTask task = new FileWorkerAsyncTask(context, message);
        task.execute();
    }

    /**
     * Returns the whole log with platform line separators, or an empty string when the file cannot
     * be opened.
     */
    public static String readLogFile(Context context) {

        File file = new File(context.getFilesDir() + DEBUG_LOGFILE);

        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        StringBuilder sb = new StringBuilder();

        // no log written yet
        if (fis == null) {
            return sb.toString();
        }

        InputStreamReader isr = new InputStreamReader(fis);
        BufferedReader bufferedReader = new BufferedReader(isr);

        String line;
        try {
            while (null != (line = bufferedReader.readLine())) {
                sb.append(line).append(System.getProperty("line.separator"));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    private static class FileWorkerAsyncTask extends AsyncTask<Void, Void, Void> {

        private Context context;
        private String message;

        public FileWorkerAsyncTask(Context context, String message) {

            this.context = context;
            this.message = message;
        }

        @Override
        protected Void doInBackground(Void... params) {

            File file = new File(context.getFilesDir() + DEBUG_LOGFILE);

            try {

                String date = CalendarUtils.format(new Date(), "d.M.yyyy HH:mm.ss");

                // Opened in append mode, so each message adds one line prefixed with its date and
                // time.
                FileOutputStream out = new FileOutputStream(file, true);
                out.write((new StringBuilder(date)).append(" ").append(message).append(System.getProperty("line.separator")).toString().getBytes());
                out.flush();
                out.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}

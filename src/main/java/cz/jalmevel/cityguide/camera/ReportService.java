/*
 * Uploads a report as a multipart request to the URL in R.string.report_url, running on an
 * IntentService worker thread. Callers build the start Intent with createIntentForDefects or
 * createIntentForHighlights, which pack every field into string extras. onHandleIntent reads the
 * same keys back, adds an optional category and photo file, waits for the response and shows a
 * toast. Progress and the outcome reach one static listener, shared by all instances, through
 * publishStatus.
 */
package cz.jalmevel.cityguide.camera;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.util.HttpsUtils;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.NetworkUtils;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.util.Toasts;

import java.io.File;

public class ReportService extends IntentService{

    public static final String TAG = ReportService.class.getSimpleName();

    private static final String PARAM_CUSTOMER = "param_customer";
    private static final String PARAM_FILE_NAME = "file_name";
    private static final String PARAM_HEADER = "param_header";
    private static final String PARAM_DESCRIPTION = "param_desc";
    private static final String PARAM_LATITUDE = "param_latitude";
    private static final String PARAM_LONGITUDE = "param_longitude";
    private static final String PARAM_ADDRESS = "param_address";
    private static final String PARAM_TIME = "param_time";
    private static final String PARAM_CATEGORY = "param_category";
    private static final String PARAM_ONESIGNAL_ID = "param_onesignal_id";

    /**
     * Null until setListener is called, and while null every status is dropped. Both setListener
     * and the Runnable in publishStatus lock ReportService.class, so a replacement never lands in
     * the middle of a notification.
     */
    private static ReportStatus.ReportStatusListener listener;


    public ReportService(){
        // IntentService uses this name for its worker thread, and intents are handled one at a
        // time on that thread.
        super("DefectService");
    }



    @Override
    protected void onHandleIntent(Intent intent) {
        // When offline, no request is built; the failure status 3 and the failure toast are
        // published at once.
        if (NetworkUtils.isOnline(getApplicationContext())) {

            try {
                HttpsUtils.init(this);

                Builders.Any.M m = Ion.with(this)
                        .load(getString(R.string.report_url))
                        .uploadProgressHandler(new ProgressCallback() {
                            @Override
                            public void onProgress(long downloaded, long total) {
                                // Percent of bytes sent: 512 of 2048 gives 0.25 * 100 = 25. Each
                                // callback publishes status 1 with that value.
                                int progress = (int) ((float) downloaded / (float) total * 100f);
                                Log.d(TAG, "progress: " + progress);
                                publishStatus(new ReportStatus(1, progress));
                            }
                        })
                        .setMultipartParameter("customer", Bundles.getString(intent, PARAM_CUSTOMER))
                        .setMultipartParameter("name", Bundles.getString(intent, PARAM_HEADER))
                        .setMultipartParameter("desc", Bundles.getString(intent, PARAM_DESCRIPTION))
                        .setMultipartParameter("latitude", Bundles.getString(intent, PARAM_LATITUDE))
                        .setMultipartParameter("longitude", Bundles.getString(intent, PARAM_LONGITUDE))
                        .setMultipartParameter("address", Bundles.getString(intent, PARAM_ADDRESS))
                        .setMultipartParameter("time", Bundles.getString(intent, PARAM_TIME))
                        .setMultipartParameter("userId", Bundles.getString(intent, PARAM_ONESIGNAL_ID));

                //add optional category parameter
                String category = Bundles.getString(intent, PARAM_CATEGORY);
                // Only a non-empty category is sent. Highlights pass null, so their requests carry
                // no category part.
                if (StringUtils.isNotEmpty(category)) {
                    m.setMultipartParameter("category", category);
                }

                // The path is read straight from the extras. A null path, or a path to a file that
                // does not exist, sends the report without an attachment.
                String filepath = intent.getExtras().getString(PARAM_FILE_NAME);

                if (filepath != null) {
                    File f = new File(filepath);
                    if (f != null && f.exists()) {
                        m = m.setMultipartFile("attachments[1]", f);
                    }

                }

                // get() blocks this worker thread until the server answers. Any exception from
                // here, or from building the request, ends in the catch below as status 3.
                String result = m.asString().get();

                Log.i(TAG, "UPLOADING SUCCESS WITH RESULT " + result);
                Toasts.showLongToast(R.string.report_sending_success);
                publishStatus(new ReportStatus(2, 100));
            } catch (Exception e) {
                Log.i(TAG, "UPLOADING ERROR");
                Toasts.showLongToast(R.string.report_sending_failure);
                publishStatus(new ReportStatus(3, 100));
            }
        }else{
            publishStatus(new ReportStatus(3, 100));
            Toasts.showLongToast(R.string.report_sending_failure);
        }
    }


    public static synchronized void setListener(ReportStatus.ReportStatusListener listener) {
        ReportService.listener = listener;
    }

    /**
     * The status is posted to the handler from Application.App, so the listener runs on that
     * handler's thread rather than on the worker thread. The Runnable uses whichever listener is
     * set when it runs.
     */
    public void publishStatus(final ReportStatus status){
        Application.App.getHandler().post(new Runnable() {
            @Override
            public void run() {
                synchronized (ReportService.class) {
                    if(listener != null) {
                        listener.onStatusChanged(status);
                    }
                }
            }
        });
    }


    /**
     * Builds an explicit Intent for this service with all fields in one Bundle under the PARAM_
     * keys. Callers pass longitude before latitude.
     */
    private static Intent createIntent(Context context, String customer, String filename, String name,
                                       String desc, String longitude, String latitude, String address,
                                       String time, String category, String onesignalId) {
        Intent intent = new Intent();

        intent.setClass(context, ReportService.class);

        Bundle b = new Bundle();

        b.putString(PARAM_CUSTOMER, customer);
        b.putString(PARAM_FILE_NAME, filename);
        b.putString(PARAM_HEADER, name);
        b.putString(PARAM_DESCRIPTION, desc);
        b.putString(PARAM_LONGITUDE, longitude);
        b.putString(PARAM_LATITUDE, latitude);
        b.putString(PARAM_ADDRESS, address);
        b.putString(PARAM_TIME, time);
        b.putString(PARAM_CATEGORY, category);
        b.putString(PARAM_ONESIGNAL_ID, onesignalId);

        intent.putExtras(b);

        return intent;
    }


    public static Intent createIntentForDefects(Context context, String filename, String name, String desc,
                                        String longitude, String latitude, String address, String time, String category, String onesignalId){

        // The customer value sent to the server is what tells defects and highlights apart; each
        // comes from its own string resource.
        String customer = context.getString(R.string.report_defects_customer_name);
        return createIntent(context, customer, filename, name, desc, longitude, latitude, address, time, category, onesignalId);

    }

    public static Intent createIntentForHighlights(Context context, String filename, String name, String desc,
                                                String longitude, String latitude, String address, String time){

        // Highlights send no category and an empty user id, so the userId part is an empty string.
        String customer = context.getString(R.string.report_highlights_customer_name);        return createIntent(context, customer, filename, name, desc, longitude, latitude, address, time, null, "");

    }
}

/*
 * Sends a new event to the add-event API as a multipart POST built with Ion, on the IntentService
 * worker thread. onHandleIntent checks connectivity, reads the form fields from the intent extras,
 * resolves the event type and attaches existing image files. It then blocks on the upload, and
 * each stage reports a ReportStatus through publishStatus. publishStatus posts to the application
 * handler, which passes the status to whatever listener setListener last stored in the shared
 * static field.
 */
package cz.jalmevel.cityguide;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;

import cz.jalmevel.cityguide.camera.ReportStatus;
import cz.jalmevel.cityguide.util.HttpsUtils;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.CalendarUtils;
import cz.jalmevel.util.NetworkUtils;
import cz.jalmevel.util.Toasts;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class NewEventService extends IntentService {

	// debuging
	public static final String TAG = NewEventService.class.getSimpleName();
	
	/**
	 * One listener for all service instances; it is written in setListener and read in
	 * publishStatus under the same NewEventService.class lock.
	 */
	private static ReportStatus.ReportStatusListener listener;

	public NewEventService() {
		super("NewEventService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// network ok?
		if (!NetworkUtils.isOnline(getApplicationContext())) {
			// status 3: failure
			publishStatus(new ReportStatus(3, 100));
			Toasts.showLongToast(R.string.report_sending_failure);
			return;
		}
		try {
			// initialize SSL
			HttpsUtils.init(this);
			// extract data and upload
			String dateFrom = CalendarUtils.format(new Date(Bundles.getLong(intent,
					"param_datetime_from", 0L)), "d.M.yyyy HH:mm");
			String dateTo = CalendarUtils.format(new Date(Bundles.getLong(intent,
					"param_datetime_to", 0L)), "d.M.yyyy HH:mm");
			// type
			String type = null;
			int typeInt = Bundles.getInt(intent, "param_type", 0);
			if (typeInt > 0) {
				ArrayList<String> types = new ArrayList<String>(
						Arrays.asList(getResources().getStringArray(
								R.array.newevent_type_values)));
				// param_type is a 1-based index into newevent_type_values, so 2 picks the second
				// entry; 0 or an index past the array end leaves type null.
				if (types != null && types.size() >= typeInt) {
					type = types.get(typeInt - 1);
				}
			}
			// ion builder
			Builders.Any.M builder = Ion
					.with(this)
					.load("POST",
							getString(R.string.api_url_add_event))
					.uploadProgressHandler(new ProgressCallback() {

						@Override
						public void onProgress(long downloaded, long total) {
							int percentage = (int) ((downloaded / (float) total) * 100f);
							// status 1: in progress
							publishStatus(new ReportStatus(1, percentage));
						}
					}).setMultipartParameter("name", Bundles.getString(intent, "param_name")) //$NON-NLS-1$ //$NON-NLS-2$
					.setMultipartParameter("type", type)
					.setMultipartParameter("place", Bundles.getString(intent, "param_location"))
					.setMultipartParameter("placeNote", Bundles.getString(intent, "param_place"))
					.setMultipartParameter("latitude", Bundles.getString(intent, "param_lat"))
					.setMultipartParameter("longitude", Bundles.getString(intent, "param_lng"))
					.setMultipartParameter("description", Bundles.getString(intent, "param_description"))
					.setMultipartParameter("url", Bundles.getString(intent, "param_url"))
					.setMultipartParameter("dateFrom", dateFrom)
					.setMultipartParameter("dateTo", dateTo)
					.setMultipartParameter("hour", Bundles.getString(intent, "param_datenote"))
					.setMultipartParameter("email", Bundles.getString(intent, "param_email"))
					.setMultipartParameter("phone", Bundles.getString(intent, "param_phone"));
			// files
			int i = 1;
			// If the intent carries no extras this call throws, and the catch below reports
			// failure.
			ArrayList<String> filepaths = intent.getExtras().getStringArrayList("param_images");
			if (filepaths != null) {
				// add images
				File file;
				for (String filepath : filepaths) {
				    // The form keeps its photos as file:// URIs (for its slider).
				    if (filepath != null && (file = new File(Uri.parse(filepath).getPath())) != null && file.exists()) {
					    // The index grows only when a file is attached, so the attachment names
					    // stay consecutive: with three paths where the second file is missing, the
					    // names are attachments[1] and attachments[2].
					    builder = builder.setMultipartFile("attachments["+ (i++) +"]", file);
				    }
			    }
			}
			// upload
			String response = builder.asString().get();
			Log.i(TAG, "UPLOADING SUCCESS WITH RESULT " + response); //$NON-NLS-1$
			Toasts.showLongToast(getString(R.string.event_success));
			// status 2: finished
			publishStatus(new ReportStatus(2, 100));
		} catch (Exception e) {
			// upload failed
			Log.i(TAG, "UPLOADING ERROR"); //$NON-NLS-1$
			Toasts.showLongToast(R.string.report_sending_failure);
			publishStatus(new ReportStatus(3, 100));
		}
	}

	public synchronized static void setListener(
			ReportStatus.ReportStatusListener listener) {
		NewEventService.listener = listener;
	}

	public void publishStatus(final ReportStatus status) {
		Application.App.getHandler().post(new Runnable() {

			@Override
			public void run() {
				// The listener is read when the posted Runnable runs, not when the status is
				// posted, so a listener replaced or cleared in between gets or misses the update.
				synchronized (NewEventService.class) {
					if (listener != null) {
						listener.onStatusChanged(status);
					}
				}
			}
		});
	}
}

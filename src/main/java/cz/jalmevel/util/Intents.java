package cz.jalmevel.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import cz.jalmevel.BaseApp;

import java.util.Date;

/**
 * Intent factories. Screens are started through their action string (a string resource matched by
 * the manifest's intent filters), limited to this application's package.
 */
public class Intents {
	private static final String TAG = Intents.class.getSimpleName();

	/**
	 * An intent whose action is the value of the string resource, e.g. R.string.activity_nameday.
	 */
	public static Intent intent(Context context, int actionResource) {
		Intent intent = new Intent(context.getString(actionResource));
		intent.setPackage(context.getPackageName());
		return intent;
	}

	public static Intent browseURL(String url) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	/**
	 * Opens the dialer with the number filled in; the user places the call.
	 */
	public static Intent callPhoneNumber(String number) {
		return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
	}

	public static Intent sendEmail(String email) {
		return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
	}

	public static Intent openPDFnew(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return intent;
	}

	/**
	 * A new calendar event; without an end the event ends when it begins.
	 */
	public static Intent addToCalendar(String title, Date begin, Date end, String description, String location) {
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		intent.putExtra(CalendarContract.Events.TITLE, title);
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin.getTime());
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, (end != null ? end : begin).getTime());
		intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
		return intent;
	}

	/**
	 * The store page of this application.
	 */
	public static Intent openAppStore() {
		return openAppStore(BaseApp.getContext().getPackageName());
	}

	public static Intent openAppStore(String packageName) {
		return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
	}

	/**
	 * Starts the intent; a null intent or one that no activity handles does nothing.
	 */
	public static void startSafe(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, "No activity for " + intent, e);
		}
	}
}

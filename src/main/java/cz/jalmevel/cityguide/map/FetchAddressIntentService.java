/*
 * Runs reverse geocoding on the IntentService worker thread. onHandleIntent reads the receiver and
 * location extras and asks Geocoder for at most one address. It then answers the receiver with
 * either the success or the failure code.
 */
package cz.jalmevel.cityguide.map;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import cz.jalmevel.util.Locales;

import java.io.IOException;
import java.util.List;

/**
 * Looks up the address of a location (in Czech) and sends it to the caller's ResultReceiver:
 * code 0 with the address lines joined by ", " under RESULT_DATA_KEY, or code 1 when there is
 * none.
 */
public class FetchAddressIntentService extends IntentService {
	private static final String TAG = FetchAddressIntentService.class.getSimpleName();

	/**
	 * These are the extra keys a caller must use when starting the service and when reading the
	 * result.
	 */
	private static final String RECEIVER = "com.google.android.gms.location.sample.locationaddress.RECEIVER";
	private static final String LOCATION_DATA_EXTRA = "com.google.android.gms.location.sample.locationaddress.LOCATION_DATA_EXTRA";
	private static final String RESULT_DATA_KEY = "com.google.android.gms.location.sample.locationaddress.RESULT_DATA_KEY";

	private static final int SUCCESS_RESULT = 0;
	private static final int FAILURE_RESULT = 1;

	public FetchAddressIntentService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra(RECEIVER);
		Location location = intent.getParcelableExtra(LOCATION_DATA_EXTRA);

		List<Address> addresses = null;
		try {
			// Geocoder throws IOException when the lookup cannot be made, and
			// IllegalArgumentException when the latitude or longitude is out of range. Both leave
			// addresses null, which ends in FAILURE_RESULT with an empty bundle.
			addresses = new Geocoder(this, Locales.CZECH).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
		} catch (IOException | IllegalArgumentException e) {
			Log.w(TAG, "No address for " + location, e);
		}

		Bundle bundle = new Bundle();
		if (addresses == null || addresses.isEmpty()) {
			receiver.send(FAILURE_RESULT, bundle);
		} else {
			Address address = addresses.get(0);
			StringBuilder text = new StringBuilder();
			// getMaxAddressLineIndex is -1 when there are no lines, which gives an empty string
			// with SUCCESS_RESULT. Lines "A" and "B" give "A, B".
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				if (text.length() > 0) {
					text.append(", ");
				}
				text.append(address.getAddressLine(i));
			}
			bundle.putString(RESULT_DATA_KEY, text.toString());
			receiver.send(SUCCESS_RESULT, bundle);
		}
	}
}

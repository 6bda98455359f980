/*
 * Starts an import action in a separate activity. The show overloads put the URL, optional
 * Parameters and an optional result handler into an intent and start this activity for a result.
 * When the base class calls launchActionService, the URL and parameters are read back from that
 * intent and an ImportAction with an ImportActionInterceptor is run through ActionService.
 */
package cz.jalmevel.cityguide;

import android.app.Activity;
import android.content.Intent;

import cz.jalmevel.action.ActionResultHandler;
import cz.jalmevel.action.ActionService;
import cz.jalmevel.cityguide.action.ImportAction;
import cz.jalmevel.cityguide.action.ImportActionInterceptor;
import cz.jalmevel.util.Bundles;

import org.importer.Parameters;

public class ActionActivity extends cz.jalmevel.ActionActivity {

	@Override
	public void launchActionService() {
		String url = Bundles.getString(getIntent(), "url");
		Parameters parameters = (Parameters)Bundles.getSerializable(getIntent(), "params");
		ActionService.execute(new ImportAction(new ImportActionInterceptor(), true, parameters, url));
	}

	/**
	 * Each shorter overload fills in REQUEST_CODE and null for a missing parameters object or
	 * handler, and all of them end in the six-argument show.
	 */
	public static void show(Activity activity, String url) {
		show(activity, REQUEST_CODE, url, null, null);
	}
	
	public static void show(Activity activity, String url, ActionResultHandler actionResultHandler) {
		show(activity, REQUEST_CODE, url, null, actionResultHandler);
	}
	
	public static void show(Activity activity, String url, Parameters parameters) {
		show(activity, REQUEST_CODE, url, parameters);
	}

	public static void show(Activity activity, String url, Parameters parameters, ActionResultHandler actionResultHandler) {
		show(activity, REQUEST_CODE, url, parameters, actionResultHandler);
	}

	public static void show(Activity activity, int requestCode, String url, Parameters parameters) {
		show(activity, requestCode, url, parameters, null);
	}

	public static void show(Activity activity, int requestCode, String url, Parameters parameters, ActionResultHandler actionResultHandler) {
		Intent intent = new Intent(activity, ActionActivity.class);
		intent.putExtra("url", url);
		// Read back under the same key with Bundles.getSerializable in launchActionService, so both
		// names must stay in step.
		intent.putExtra("params", parameters);
		intent.putExtra("resultHandler", actionResultHandler);
        activity.startActivityForResult(intent, requestCode);
        // The activity fades in; 0 means no exit animation is played for the calling activity.
        activity.overridePendingTransition(R.anim.anim_fadein, 0);
	}
}

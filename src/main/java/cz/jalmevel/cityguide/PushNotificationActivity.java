/*
 * Shows a push notification in one of two ways, depending on the launch intent. When the intent
 * carries showMessage=true, as built by intent(), onLoadData sets the title and fills the list
 * with the message and an optional footer as TextWidgets. Otherwise it parses the JSON under
 * com.parse.Data, copies title, alert and guid into an intent for DashboardActivity, starts it and
 * finishes itself.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cz.jalmevel.cityguide.widget.TextWidget;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.util.Intents;
import cz.jalmevel.widget.dynamics.DynamicWidgetListAdapter;
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;
import cz.jalmevel.widget.dynamics.MapperContext;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationActivity extends BaseListActivity {
	private static final String TAG = PushNotificationActivity.class.getName();

	@Override
    @SuppressWarnings("deprecation")
    protected DynamicWidgetListAdapter createAdapter() {
	    // TextWidget must be registered with the mapper so the adapter can render the widgets
	    // added in onLoadData.
	    MapperContext mc = createMapper();
	    mc.register(TextWidget.class);
	    return new DynamicWidgetListAdapter(this, mc);
    }

	@Override
    public void onLoadData() {
		super.onLoadData();

		DynamicWidgetListModel model = adapter.getModel();
		// The model is cleared first so repeated loads do not append duplicate rows.
		model.clear();

		Intent intent = getIntent();

		if(Bundles.getBoolean(intent, "showMessage", false)) {
			// Without a title extra, the default notification title string is used.
			actionBar.setTitle(Bundles.getString(intent, "title", getString(R.string.notification_default_titile)));
			model.add(new TextWidget(Bundles.getString(intent, "message", "")));

			String footerMessage = Bundles.getString(intent, "infoFooterMessage", null);
			// The footer is added only when non-empty, so a null footer from intent() adds no row.
			if(EmptinessChecker.isNotEmpty(footerMessage))
				model.add(new TextWidget(footerMessage));

		} else {
			String jsonData = intent.getExtras().getString("com.parse.Data");

			if(EmptinessChecker.isNoneEmpty(jsonData)) {
				try {
					JSONObject notification = new JSONObject(jsonData);

					String title;
					// Checking has() first leaves the value null when the key is absent, instead
					// of getString throwing JSONException.
					if(notification.has("title"))
						title = EmptinessChecker.nvl(notification.getString("title"));
					else
						title = null;

					String alert;
					if(notification.has("alert"))
						alert = EmptinessChecker.nvl(notification.getString("alert"));
					else
						alert = null;

					String guid;
					if(notification.has("guid"))
						guid = EmptinessChecker.nvl(notification.getString("guid"));
					else
						guid = null;

					Intent in = DashboardActivity.intent(this);
					in.putExtra("notificationReceived", true);
					in.putExtra("notificationItemGuid", guid);
					in.putExtra("notificationTitle", title);
					in.putExtra("notificationMessage", alert);
					// CLEAR_TOP removes any activities above an existing dashboard in the task, so
					// that dashboard receives the notification on top.
					in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(in);
					// This screen closes after forwarding, so it does not stay in the back stack.
					finish();

				} catch(JSONException e) {
					// Malformed JSON is only logged, and the list stays empty.
					Log.e(TAG, "Something went wrong with the notification", e);
				}
			}
		}

		adapter.notifyDataSetChanged();
	}

	public static Intent intent(Context context, String title, String message, String infoFooterMessage) {
		Intent intent = Intents.intent(context, R.string.activity_push_notification);
		intent.putExtra("title", title);
		intent.putExtra("message", message);
		// showMessage selects the display branch in onLoadData.
		intent.putExtra("showMessage", true);
		intent.putExtra("infoFooterMessage", infoFooterMessage);
		return intent;
	}
}

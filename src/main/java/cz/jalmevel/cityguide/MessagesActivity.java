/*
 * Lists the messages of one section, a fixed messages section by default, and resets the
 * new-message count when opened. Loading runs through the ListItemActivity async hooks, with a
 * reload when the first load returns no messages.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.jalmevel.cityguide.constant.DashboardItem;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.util.AsyncResult;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.util.Intents;

import java.util.List;

public class MessagesActivity extends ListItemActivity {

	long guid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();
		// Falls back to the messages dashboard guid when the extra is missing.
		guid = extras.getLong("PARAM_SECTION_GUID", DashboardItem.MESSAGES.guid);

		Application.App.getPreferences().putNewMessagesCount(0l);

	}

	@Override
	public AsyncResult onLoadAsyncData(final Object... params) {
		final AsyncResult result = new AsyncResult();

		// release streets for cleaning definitions
		DB.releaseStreetsForCleaning();

		// Street cleaning definitions are released before the messages are loaded.
		result.put("listables", DB.loadMessages(guid));
		return result;
	}

	@Override
	public void onAsyncDataLoaded(AsyncResult result) {
		final List<ListItem> listables = (List<ListItem>) result.get("listables");
		// An empty first result is loaded once more on the UI thread and replaced before the list
		// is shown.
		if (listables.size() == 0) {
			result.put("listables", DB.loadMessages(guid));
		}

		super.onAsyncDataLoaded(result);
	}

	@Override
	protected DashboardItem getDashboardType(final Item item) {
		// Each item maps to the messages dashboard type, whatever the item is.
		return DashboardItem.MESSAGES;
	}

	public static Intent intent(final Context context) {
		final Intent intent = Intents.intent(context, R.string.activity_messages);
		intent.putExtra("PARAM_SECTION_GUID", DashboardItem.MESSAGES.guid);
		return intent;
	}

	public static Intent intent(final Context context, final long guid) {
		final Intent intent = Intents.intent(context, R.string.activity_messages);
		intent.putExtra("PARAM_SECTION_GUID", guid);
		return intent;
	}

}

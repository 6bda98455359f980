/*
 * Searches items as the user types. Each query change stores the text, clears the list and starts
 * an async load that fetches matching items from the database. The keyboard is shown on resume and
 * hidden on pause.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.jalmevel.cityguide.util.AsyncResult;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.util.Intents;
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;

public class SearchActivity extends ListItemActivity {
	/**
	 * Read by onLoadAsyncData, so it must be set before loadAsyncData is called.
	 */
	String queryString;

	@Override
	protected CharSequence getEmptyListText() {
		// Shown when the search returns no items.
		return "Nebyly nalezeny žádné položky.";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.enableSearch(true);
	}

	public void onQueryTextChange(String queryText) {
		queryString = queryText;

		DynamicWidgetListModel model = adapter.getModel();
		model.clear();

		loadAsyncData(null);
	}

	@Override
	public AsyncResult onLoadAsyncData(Object... data) {
		AsyncResult result = new AsyncResult();
		// Matching items are stored under the listables key of the async result.
		result.put("listables", DB.loadItemsSearch(queryString));
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
		actionBar.switchKeyboard(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		actionBar.switchKeyboard(true);
	}

	public static Intent intent(Context context) {
		return Intents.intent(context, R.string.activity_search);
	}
}

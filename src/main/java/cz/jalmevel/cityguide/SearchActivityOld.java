/*
 * Search screen driven by the platform search dialog, where launch intents and new intents with
 * ACTION_SEARCH go through handleIntent. A suggestion carrying data opens the item detail screen.
 * A plain query is stored, the list cleared and reloaded, and onLoadAsyncData asks
 * SearchSuggestionsProvider for items matching lastQuery. The action bar image opens the search
 * dialog.
 */
package cz.jalmevel.cityguide;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cz.jalmevel.cityguide.util.AsyncResult;
import cz.jalmevel.util.Bundles;
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;

public class SearchActivityOld extends ListItemActivity {
	private String lastQuery;

	public static String message = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar.setTitle(getString(R.string.search_title));
		actionBar.enableAction1Img(true);
		actionBar.setAction1Img(R.drawable.ic_action_search);

		handleIntent(getIntent(), true);
	}

	@Override
	public AsyncResult onLoadAsyncData(Object... data) {
		AsyncResult result = new AsyncResult();

		// For a search intent the query is read again from the current intent; for other intents
		// lastQuery keeps its previous value.
		if(Intent.ACTION_SEARCH.equals(getIntent().getAction()))
			lastQuery = Bundles.getString(getIntent(), SearchManager.QUERY, null);

		result.put("listables", SearchSuggestionsProvider.getSearchedItems(lastQuery));
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent is needed so later getIntent calls, including the one in onLoadAsyncData, see
		// the new query.
		setIntent(intent);
		handleIntent(intent, false);
	}

	private void handleIntent(Intent intent, boolean finish) {
		if(Intent.ACTION_SEARCH.equals(intent.getAction())) {
			if(intent.getData() != null) {
				// Suggestion data has the form "<type>-<guid>"
				String data = intent.getData().toString();

				// Example: data item-42 gives type item and guid 42. Other types open nothing.
				String type = data.substring(0, data.indexOf('-'));
				long guid = Long.parseLong(data.substring(data.indexOf('-') + 1));

				if(type.equals("item"))
					startActivity(ItemDetailActivity.intent(this, guid));

				// Only the launch from onCreate finishes this screen after a suggestion; one
				// arriving through onNewIntent leaves it open.
				if(finish)
					finish();
			} else {
				lastQuery = intent.getStringExtra(SearchManager.QUERY);

				DynamicWidgetListModel model = adapter.getModel();
				model.clear();

				loadData();
			}
		}
	}

	@Override
	public void onActionClicked(View v) {
		if(v.getId() == R.id.actionbar_imgAction1) {
			onSearchRequested();
		}
	}
}

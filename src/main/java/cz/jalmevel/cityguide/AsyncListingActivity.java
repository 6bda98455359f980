/*
 * This list screen's load step empties the adapter's model and notifies the adapter so old rows
 * vanish at once, then starts the background load, whose hook receives a one-element array holding
 * null.
 */
package cz.jalmevel.cityguide;

import android.os.Bundle;

import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;
import cz.jalmevel.widget.dynamics.MapperContext;

public abstract class AsyncListingActivity extends BaseListActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected MapperContext createMapper() {
		return super.createMapper();
	}

	@Override
	public void onLoadData() {
		final DynamicWidgetListModel model = adapter.getModel();
		model.clear();
		adapter.notifyDataSetChanged();

		loadAsyncData(null);
	}

}

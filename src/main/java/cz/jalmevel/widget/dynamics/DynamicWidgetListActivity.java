/*
 * Abstract base activity that shows a list of dynamic widgets: it inflates a layout, attaches an
 * adapter built with a mapper context to the list view and then gives the adapter a model.
 * Subclasses can swap the layout, adapter, model or mapper context, and item clicks arrive in an
 * empty handler.
 */
package cz.jalmevel.widget.dynamics;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cz.jalmevel.utils.R;

public abstract class DynamicWidgetListActivity extends Activity implements AdapterView.OnItemClickListener {
    protected ListView listView;
    protected DynamicWidgetListAdapter adapter;
    protected DynamicWidgetListModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
        // The adapter must exist before initListView attaches it, and the model is set only after
        // that, from the saved state if a subclass uses it.
        adapter = createAdapter();
		initListView(adapter);
        model = createModel(savedInstanceState);
        adapter.setModel(model);
	}

	protected void initListView(DynamicWidgetListAdapter adapter) {
		// The layout from getLayoutId must contain a ListView with id listView, or the cast or the
		// calls below fail.
		listView = (ListView)findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
	}

	protected DynamicWidgetListAdapter createAdapter() {
		return new DynamicWidgetListAdapter(this, createMapperContext());
	}

    protected DynamicWidgetListModel createModel(Bundle savedInstanceState) {
        return new DynamicWidgetListModel();
    }

    protected MapperContext createMapperContext() {
        return new MapperContext();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	protected int getLayoutId() {
		return R.layout.dynamic_widget_list_activity;
	}
}

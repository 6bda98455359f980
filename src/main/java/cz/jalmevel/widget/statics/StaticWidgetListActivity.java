package cz.jalmevel.widget.statics;

import android.app.Activity;
import android.os.Bundle;

import cz.jalmevel.utils.R;

/**
 * Base screen that shows a form of static widgets. Subclasses add their widgets to
 * adapter.getModel() when savedInstanceState is null; after a recreation the saved widgets come
 * back by themselves.
 */
public class StaticWidgetListActivity extends Activity {
	protected StaticWidgetListView adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		adapter = (StaticWidgetListView)findViewById(R.id.widgetList);
		if (savedInstanceState != null) {
			adapter.getModel().onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		adapter.getModel().onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		for (StaticWidget widget : adapter.getModel()) {
			widget.onViewDestroyed();
		}
		super.onDestroy();
	}

	/**
	 * An overriding layout must still contain R.id.widgetList as a StaticWidgetListView.
	 */
	protected int getLayoutId() {
		return R.layout.static_widget_list_activity;
	}
}

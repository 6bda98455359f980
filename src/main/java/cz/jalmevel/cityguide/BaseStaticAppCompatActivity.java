package cz.jalmevel.cityguide;

import android.os.Bundle;

import cz.jalmevel.widget.statics.StaticWidget;
import cz.jalmevel.widget.statics.StaticWidgetListView;

/**
 * Form screen with the action bar: subclasses add static widgets to adapter.getModel() when
 * savedInstanceState is null; after a recreation the saved widgets are restored here.
 */
public class BaseStaticAppCompatActivity extends BaseAppCompatActivity {
	protected StaticWidgetListView adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_general_static);
		adapter = (StaticWidgetListView) findViewById(R.id.widgetList);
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
}

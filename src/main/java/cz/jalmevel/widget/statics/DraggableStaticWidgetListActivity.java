/*
 * Static widget list activity that uses a draggable layout and links its draggable widget list to
 * the scroll view around it.
 */
package cz.jalmevel.widget.statics;

import android.os.Bundle;
import android.widget.ScrollView;

import cz.jalmevel.utils.R;

public class DraggableStaticWidgetListActivity extends StaticWidgetListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DraggableStaticWidgetListView noteContainer = (DraggableStaticWidgetListView)findViewById(R.id.widgetList);

		ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);

		// The list is given its enclosing scroll view so it can work with the scrolling during a
		// drag.
		noteContainer.setContainerScrollView(scrollView);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.draggable_static_widget_list_activity;
	}
}

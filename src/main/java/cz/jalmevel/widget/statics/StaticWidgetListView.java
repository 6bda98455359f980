package cz.jalmevel.widget.statics;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

/**
 * Vertical container that shows the widgets of its model. The rows reuse the same view ids, so
 * their view state is not saved through the view hierarchy; the model saves the widgets instead.
 */
public class StaticWidgetListView extends LinearLayout {
	private final StaticWidgetListModel model = new StaticWidgetListModel(this);

	public StaticWidgetListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public StaticWidgetListModel getModel() {
		return model;
	}

	@Override
	protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
		dispatchFreezeSelfOnly(container);
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		dispatchThawSelfOnly(container);
	}
}

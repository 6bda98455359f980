package cz.jalmevel.widget.dynamics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a DynamicWidgetListAdapter. The adapter inflates the row through getView, keeps the
 * holder from createViewHolder in the row's tag and calls map on every bind. A recycled row may
 * have been bound to another widget of the same class before, so map must set everything it uses.
 */
public abstract class DynamicWidget<VH extends ViewHolder> {
	private final long id;

	protected DynamicWidget(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public abstract int getViewLayoutId();

	public void map(Context context, MapperContext mapperContext, VH holder) {
	}

	/**
	 * Widgets whose rows are not recycled (isRecycleView false) are never mapped and need no holder.
	 */
	public VH createViewHolder(View view) {
		return null;
	}

	public View getView(Context context, LayoutInflater inflater) {
		return inflate(inflater);
	}

	protected View inflate(LayoutInflater inflater) {
		return inflater.inflate(getViewLayoutId(), null);
	}

	/**
	 * False means getView is called for every bind and its view is shown as it is.
	 */
	public boolean isRecycleView() {
		return true;
	}
}

package cz.jalmevel.widget.statics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One row of a form. It owns a real view, made when the widget is added to a StaticWidgetListModel:
 * the model sets model and view, then calls onViewCreated and redraw. Every subclass has a public
 * no-arg constructor, because a restored model rebuilds its widgets by class name and
 * onRestoreInstanceState.
 */
public abstract class StaticWidget {
	protected View view;
	protected StaticWidgetListModel model;

	/**
	 * The activity that shows the form.
	 */
	public Context getContext() {
		return model.getContext();
	}

	public abstract int getViewLayoutId();

	public View getView(Context context, LayoutInflater inflater) {
		if (view != null) {
			return view;
		}
		return inflater.inflate(getViewLayoutId(), null);
	}

	public void onViewCreated() {
	}

	public void onViewDestroyed() {
	}

	/**
	 * Subclasses call this first and then fill view. When getView now returns another view (a
	 * widget that dropped its cached view), the new one takes the old one's place in the form.
	 */
	public void redraw() {
		View current = getView(getContext(), LayoutInflater.from(getContext()));
		if (current != view) {
			model.replaceView(view, current);
			view = current;
		}
	}

	protected void onSaveInstanceState(Bundle outState) {
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}

package cz.jalmevel.widget.statics;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The widgets of one StaticWidgetListView, in the order they are shown. Adding a widget makes
 * and shows its view at once, removing it (also through the iterator) takes the view away.
 */
public class StaticWidgetListModel extends AbstractList<StaticWidget> {
	private static final String STATE_CLASSES = "staticWidgetClasses";
	private static final String STATE_WIDGETS = "staticWidgetStates";

	private final List<StaticWidget> widgets = new ArrayList<StaticWidget>();
	private final StaticWidgetListView listView;

	StaticWidgetListModel(StaticWidgetListView listView) {
		this.listView = listView;
	}

	Context getContext() {
		return listView.getContext();
	}

	@Override
	public StaticWidget get(int index) {
		return widgets.get(index);
	}

	@Override
	public int size() {
		return widgets.size();
	}

	@Override
	public void add(int index, StaticWidget widget) {
		widgets.add(index, widget);
		modCount++;
		widget.model = this;
		widget.view = widget.getView(getContext(), LayoutInflater.from(getContext()));
		widget.onViewCreated();
		widget.redraw();
		listView.addView(widget.view, index);
	}

	@Override
	public StaticWidget remove(int index) {
		StaticWidget widget = widgets.remove(index);
		modCount++;
		widget.onViewDestroyed();
		listView.removeView(widget.view);
		return widget;
	}

	void replaceView(View oldView, View newView) {
		int index = listView.indexOfChild(oldView);
		if (index >= 0) {
			listView.removeViewAt(index);
			listView.addView(newView, index);
		}
	}

	/**
	 * Saves each widget as its class name and the bundle of its onSaveInstanceState.
	 */
	public void onSaveInstanceState(Bundle outState) {
		ArrayList<String> classes = new ArrayList<String>();
		ArrayList<Bundle> states = new ArrayList<Bundle>();
		for (StaticWidget widget : widgets) {
			Bundle state = new Bundle();
			widget.onSaveInstanceState(state);
			classes.add(widget.getClass().getName());
			states.add(state);
		}
		outState.putStringArrayList(STATE_CLASSES, classes);
		outState.putParcelableArrayList(STATE_WIDGETS, states);
	}

	/**
	 * Adds the widgets saved by onSaveInstanceState, each made by its no-arg constructor.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		ArrayList<String> classes = savedInstanceState.getStringArrayList(STATE_CLASSES);
		ArrayList<Bundle> states = savedInstanceState.getParcelableArrayList(STATE_WIDGETS);
		for (int i = 0; i < classes.size(); i++) {
			StaticWidget widget;
			try {
				widget = (StaticWidget) Class.forName(classes.get(i)).newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("Cannot restore widget " + classes.get(i), e);
			}
			widget.onRestoreInstanceState(states.get(i));
			add(widget);
		}
	}
}

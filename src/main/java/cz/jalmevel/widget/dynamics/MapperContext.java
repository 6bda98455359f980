package cz.jalmevel.widget.dynamics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the adapter shares with every widget it maps: the registered widget classes, whose order
 * gives the view types, and named parameters such as the thumbnail size.
 */
public class MapperContext {
	private final List<Class<? extends DynamicWidget>> widgetClasses = new ArrayList<Class<? extends DynamicWidget>>();
	private final Map<String, Object> parameters = new HashMap<String, Object>();

	/**
	 * A class registered again keeps its first view type.
	 */
	public void register(Class<? extends DynamicWidget> widgetClass) {
		if (!widgetClasses.contains(widgetClass)) {
			widgetClasses.add(widgetClass);
		}
	}

	public int getViewTypeCount() {
		return widgetClasses.size();
	}

	/**
	 * -1 for a class that was not registered.
	 */
	public int getViewType(Class<?> widgetClass) {
		return widgetClasses.indexOf(widgetClass);
	}

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}
}

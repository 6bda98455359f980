package cz.jalmevel.widget.dynamics;

import java.util.ArrayList;

/**
 * The rows of a DynamicWidgetListAdapter. Whoever changes it calls notifyDataSetChanged on the
 * adapter afterwards.
 */
public class DynamicWidgetListModel extends ArrayList<DynamicWidget<?>> {
}

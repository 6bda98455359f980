/*
 * Adds a category spinner above an item list and filters the list by the chosen top-level item.
 * When data is loaded, the spinner and all items are appended and the full list is kept in
 * listables. A later selection clears the model and rebuilds it with the same spinner and either
 * every item or only the chosen one. The spinner lists "all" followed by each item title, so
 * spinner position n maps to listables index n-1.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;

import cz.jalmevel.cityguide.util.AsyncResult;
import cz.jalmevel.cityguide.widget.SpinnerWidget;
import cz.jalmevel.cityguide.widget.TextWidget;
import cz.jalmevel.util.Intents;
import cz.jalmevel.widget.dynamics.DynamicWidgetListModel;
import cz.jalmevel.widget.dynamics.MapperContext;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Predek všech aktivit typu ListItemActivity pro zajištění filtrování
 */
public class FilterableListItemActivity extends ListItemActivity implements SpinnerWidget.SpinnerOnSelectionChangeListener {

    /**
     * Holds the full list from the last load, so onSelectionChanged can rebuild the view after the
     * model is cleared. It stays null until data has loaded.
     */
    List<ListItem> listables;
    SpinnerWidget spinnerWidget;

    @Override
    protected MapperContext createMapper() {
        MapperContext mc = super.createMapper();
        mc.register(TextWidget.class);
        mc.register(SpinnerWidget.class);
        return mc;
    }

    @Override
    public void onAsyncDataLoaded(AsyncResult result) {
        List<ListItem> listables = (List<ListItem>) result.get("listables");
        appendDropDownList(listables);
        appendListItems(listables);
        this.listables = listables;
        adapter.notifyDataSetChanged();
    }

    public void appendDropDownList(List<ListItem> listables) {
        DynamicWidgetListModel model = adapter.getModel();
        // The spinner is built once and then reused. Its categories come from the first list it is
        // given, and it is re-added at the top every time the model is rebuilt.
        if (spinnerWidget == null) {
            List<String> categories = new ArrayList<String>();
            categories.add(getString(R.string.filterable_all));
            for (ListItem li : listables) {
                categories.add(li.getTitle());
            }
            spinnerWidget = new SpinnerWidget(categories, this);
        }
        model.add(spinnerWidget);
    }

    public static Intent intent(Context context, long businessSectionGuid) {
        Intent intent = Intents.intent(context, R.string.activity_business);
        intent.putExtra("PARAM_SECTION_GUID", businessSectionGuid);
        return intent;
    }

    @Override
    public void onSelectionChanged(int selection) {
        DynamicWidgetListModel model = adapter.getModel();
        model.clear();
        List<ListItem> list = new LinkedList<ListItem>();
        // Position 0 is the "all" entry, so other positions shift down by one: selecting 2 shows
        // only listables.get(1).
        if (selection > 0) {
            ListItem li = listables.get(selection - 1);
            list.add(li);
        } else {
            list = listables;
        }
        // clear() removed the spinner as well, so it has to be appended again before the filtered
        // items.
        appendDropDownList(listables);
        appendListItems(list);
        adapter.notifyDataSetChanged();
    }

}

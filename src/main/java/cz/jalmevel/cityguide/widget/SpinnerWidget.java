/*
 * A dynamic list widget that shows a drop-down of category strings and reports changes to a
 * callback. The adapter is created on the first map and then reused. The chosen index lives on the
 * widget, so every view it is mapped to gets the same adapter and the stored position. The
 * selection listener updates that index and calls the callback only when the position actually
 * differs.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;
import cz.jalmevel.widget.dynamics.ViewHolder;

import java.util.List;

public class SpinnerWidget extends NoIdDynamicWidget<SpinnerWidget.SpinnerSelectedHolder> {

    /**
     * Called without a null check whenever a different entry is picked, so it must be non-null by
     * then.
     */
    public final SpinnerOnSelectionChangeListener listener;
    public final List<String> categories;

    public int selection;
    public ArrayAdapter<CharSequence> adapter;

    public SpinnerWidget(List<String> categories, SpinnerOnSelectionChangeListener listener) {
        this.categories = categories;
        this.listener = listener;
        selection = 0;
    }

    /**
     * Receives the new zero-based index, for example 1 when the second category is chosen.
     */
    public interface SpinnerOnSelectionChangeListener {
        void onSelectionChanged(int selection);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_spinner;
    }

    public static class SpinnerSelectedHolder extends ViewHolder {
        public Spinner spinner;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, final SpinnerSelectedHolder viewHolder) {
        super.map(context, mapperContext, viewHolder);
        // Created lazily from the first context passed to map, then shared by every later view
        // this widget is mapped to.
        if (adapter == null) {
            adapter = new ArrayAdapter(context, R.layout.spinner_simple_item, categories);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        }
        viewHolder.spinner.setAdapter(adapter);
        viewHolder.spinner.setSelection(selection);
        viewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Comparing with the stored index drops the callback the spinner can make for the
                // position just set, so the listener hears only real changes.
                if (selection != position) {
                    selection = position;
                    listener.onSelectionChanged(selection);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public SpinnerSelectedHolder createViewHolder(View view) {
        SpinnerSelectedHolder holder = new SpinnerSelectedHolder();
        holder.spinner = (Spinner) view.findViewById(R.id.spinner);
        return holder;
    }

}

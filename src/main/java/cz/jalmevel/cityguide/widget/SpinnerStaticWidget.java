/*
 * A static form widget that shows a drop-down of category strings and an error line, tracking the
 * chosen index in a field. The adapter is built from the application context, either at
 * construction or when state is restored. Each redraw binds the adapter to the current spinner,
 * restores the stored index and attaches a listener that copies the user's picks back into
 * selection. Both the index and the category list go into the Bundle, so the adapter can be
 * rebuilt from them.
 */
package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.statics.StaticWidget;

import java.util.ArrayList;

public class SpinnerStaticWidget extends StaticWidget {

    public ArrayList<String> categories;
    /**
     * Index into categories; the list constructor starts it at 0, so the first entry is
     * preselected.
     */
    public int selection;
    public ArrayAdapter<CharSequence> adapter;
    Spinner spinner;
    TextView error;

    public SpinnerStaticWidget() {

    }

    public SpinnerStaticWidget(ArrayList<String> categories) {
        this.categories = categories;
        selection = 0;
        adapter = new ArrayAdapter(Application.App.getContext(), R.layout.spinner_simple_item, categories);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_spinner;
    }

    /**
     * The listener is attached after setSelection and only records the position, which keeps the
     * field in step with the view; for example, picking the third of three entries sets selection
     * to 2.
     */
    @Override
    public void redraw() {
        super.redraw();
        spinner = (Spinner) view.findViewById(R.id.spinner);
        error = (TextView) view.findViewById(R.id.tv_error);
        spinner.setAdapter(adapter);
        spinner.setSelection(selection);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selection = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        if (error != null) {
            error.setVisibility(View.GONE);
        }
    }

    /**
     * Writes to the error view found by the last redraw, so it relies on a redraw having run
     * first.
     */
    public void setError(String error) {
        if (StringUtils.isNotEmpty(error)) {
            this.error.setText(error);
            this.error.setVisibility(View.VISIBLE);
        } else {
            this.error.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selection", selection);
        outState.putStringArrayList("categories", categories);
    }

    /**
     * The adapter is not saved but rebuilt from the restored list; a saved selection of 2 with
     * three categories shows the third entry on the next redraw.
     */
    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        selection = state.getInt("selection");
        categories = state.getStringArrayList("categories");
        adapter = new ArrayAdapter(Application.App.getContext(), R.layout.spinner_simple_item, categories);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
    }

    public int getSelected() {
        return this.selection;
    }
    /**
     * Redraws at once so the spinner shows the new index.
     */
    public void setSelected(int selection) {
        this.selection = selection;
        redraw();
    }

}

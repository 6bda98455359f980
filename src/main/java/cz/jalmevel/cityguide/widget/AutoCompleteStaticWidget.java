/*
 * An edit widget whose input suggests entries from a string-array resource. redraw rebuilds the
 * suggestion adapter from arrayId on every call, and arrayId is carried through state save and
 * restore.
 */
package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import cz.jalmevel.cityguide.R;

public class AutoCompleteStaticWidget extends EditStaticWidget {
    private int arrayId;

    public AutoCompleteStaticWidget() {

    }

    public AutoCompleteStaticWidget(int id, String name, String hint, int inputType, int array) {
        super(id, name, hint, inputType);
        arrayId = array;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_autocomplete;
    }

    @Override
    public void redraw() {
        super.redraw();

        // The cast holds only while the inherited edit view is an AutoCompleteTextView; any other
        // view type makes it throw.
        AutoCompleteTextView autocompleteView = (AutoCompleteTextView)edit;
        String[] array = getContext().getResources().getStringArray(arrayId);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, array);
        autocompleteView.setAdapter(adapter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the key that onRestoreInstanceState reads back. A bundle without this key
        // yields 0, which names no array resource.
        outState.putInt("arrayId", arrayId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        arrayId = savedInstanceState.getInt("arrayId");
    }
}

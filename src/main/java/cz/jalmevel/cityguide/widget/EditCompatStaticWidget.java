/*
 * Text field inside a TextInputLayout that carries the hint and shows errors, single- or
 * multi-line according to lines. redraw looks up both views and fills them from text and hint, so
 * getValue, setValue and setError only work after the first redraw. Saving stores what the field
 * currently shows, so typed text survives a restore and the next redraw.
 */
package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.widget.statics.StaticWidget;

public class EditCompatStaticWidget extends StaticWidget {
    EditText edit;
    TextInputLayout editLayout;

    public int id;
    public String text;
    public String hint;
    public int lines;

    public EditCompatStaticWidget() {
    }

    public EditCompatStaticWidget(int id, String text, String hint, int lines) {
        this.id = id;
        this.text = text;
        this.hint = hint;
        this.lines = lines;

    }

    @Override
    public int getViewLayoutId() {
        return lines > 1 ? R.layout.widget_editcompat_multiline : R.layout.widget_editcompat;
    }

    @Override
    public void redraw() {
        super.redraw();
        edit = (EditText) view.findViewById(R.id.editValue);
        editLayout = (TextInputLayout) view.findViewById(R.id.editLayout);
        edit.setText(text);
        editLayout.setHint(hint);
    }

    public void setError(String error) {
        editLayout.setError(error);
    }

    public String getValue() {
        return edit.getText().toString();
    }

    public void setValue(String text) {
        // Changes only the view and leaves the text field as it was; saving reads the view, so the
        // new value is still what gets stored.
        edit.setText(text);
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("id", id);
        bundle.putString("text", edit.getText().toString());
        bundle.putString("hint", hint);
        bundle.putInt("lines", lines);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        id = bundle.getInt("id");
        text = bundle.getString("text");
        hint = bundle.getString("hint");
        lines = bundle.getInt("lines");
    }
}

/*
 * Plain text field whose text, hint and input type come from fields that are applied on each
 * redraw. getValue and onSaveInstanceState read the view, so both need a prior redraw.
 */
package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.widget.EditText;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.widget.statics.StaticWidget;

public class EditStaticWidget extends StaticWidget {
    EditText edit;

    public int id;
    public String text;
    public String hint;
    public int inputType;

    public EditStaticWidget() {
    }

    public EditStaticWidget(int id, String text, String hint, int inputType) {
        this.id = id;
        this.text = text;
        this.hint = hint;
        this.inputType = inputType;

    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_edit;
    }

    @Override
    public void redraw() {
        super.redraw();
        edit = (EditText) view.findViewById(R.id.editValue);
        edit.setText(text);
        edit.setHint(hint);
        // Takes InputType flag values; after a restore from a bundle lacking the key the value is
        // 0.
        edit.setInputType(inputType);
    }

    public String getValue() {
        return edit.getText().toString();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("id", id);
        bundle.putInt("inputType", inputType);
        // Reads the live view rather than the text field, so edits made since the last redraw are
        // kept.
        bundle.putString("text", edit.getText().toString());
        bundle.putString("hint", hint);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        id = bundle.getInt("id");
        inputType = bundle.getInt("inputType");
        text = bundle.getString("text");
        hint = bundle.getString("hint");
    }
}

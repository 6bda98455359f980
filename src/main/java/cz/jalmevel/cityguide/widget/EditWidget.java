/*
 * Dynamic-list row with a text field. createViewHolder looks up the EditText once per inflated
 * view, and map fills it with the fixed text and hint. Nothing typed is written back to the
 * widget, since text and hint are final.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;
import cz.jalmevel.widget.dynamics.ViewHolder;

public class EditWidget extends NoIdDynamicWidget<EditWidget.EditTextHolder> {

    public final String text;
    public final String hint;

    public EditWidget(String text, String hint) {
        this.text = text;
        this.hint = hint;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_edit;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, EditTextHolder holder) {
        super.map(context, mapperContext, holder);
        // Both values are set on every map call, overwriting whatever the holder's field showed
        // before.
        holder.editValue.setText(text);
        holder.editValue.setHint(hint);
    }

    @Override
    public EditTextHolder createViewHolder(View view) {
        EditTextHolder editTextHolder = new EditTextHolder();
        editTextHolder.editValue = (EditText) view.findViewById(R.id.editValue);
        return editTextHolder;
    }

    public static class EditTextHolder extends ViewHolder {
        public EditText editValue;
    }

}

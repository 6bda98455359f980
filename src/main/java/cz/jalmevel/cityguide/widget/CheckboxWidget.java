/*
 * A static checkbox widget that keeps its checked field in step with the view. onViewCreated binds
 * the text, the state and the listener, onCheckedChanged records user changes, and redraw pushes
 * the fields back to the view. uncheckWithoutFireListener clears the box without notifying the
 * listener, and onViewDestroyed detaches it.
 */
package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.widget.CompoundButton;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.widget.statics.StaticWidget;

public class CheckboxWidget extends StaticWidget implements CompoundButton.OnCheckedChangeListener{

    protected String text;

    private boolean checked;

    /**
     * Set only in onViewCreated. redraw, uncheckWithoutFireListener and onViewDestroyed all
     * dereference it, so they must run after the view exists.
     */
    private AppCompatCheckBox checkbox;

    public CheckboxWidget() {

    }

    public CheckboxWidget(String text, boolean checked) {
        this.text = text;
        this.checked = checked;

    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_checkbox;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        checkbox = (AppCompatCheckBox)view.findViewById(R.id.checkbox);
        checkbox.setText(text);
        checkbox.setChecked(checked);
        checkbox.setOnCheckedChangeListener(this);
    }

    /**
     * Detaching the listener before setChecked keeps onCheckedChanged, and any subclass override
     * of it, from running. That is why checked is cleared directly here rather than by the
     * callback.
     */
    public void uncheckWithoutFireListener() {
        checked = false;
        checkbox.setOnCheckedChangeListener(null);
        checkbox.setChecked(false);
        checkbox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
        checkbox.setOnCheckedChangeListener(null);
    }

    @Override
    public void redraw() {
        super.redraw();
        checkbox.setChecked(checked);
        checkbox.setText(text);
    }

    /**
     * Keeps the checked field in step with the view; subclasses that override this call super.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checked = isChecked;
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", text);
        // Saves checked as last recorded, so a state the user changed survives recreation.
        outState.putBoolean("checked", checked);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        text = savedInstanceState.getString("text");
        checked = savedInstanceState.getBoolean("checked");
    }
}

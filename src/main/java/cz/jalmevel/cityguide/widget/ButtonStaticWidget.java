/*
 * A static button that shows label with a tinted left icon and a tinted right arrow. Clicks go to
 * the widget's own onClick, which does nothing here and is overridden by subclasses. redraw
 * reapplies the label and icons on every call. label and the icon id are saved and restored with
 * the widget's state.
 */
package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.util.VectorUtils;
import cz.jalmevel.widget.statics.StaticWidget;

public class ButtonStaticWidget extends StaticWidget implements View.OnClickListener {
    public String label;
    public int leftIconResourceId;

    public ButtonStaticWidget() {
    }

    public ButtonStaticWidget(String title, int leftIconResourceId) {
        this.label = title;
        this.leftIconResourceId = leftIconResourceId;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_button;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
    }

    @Override
    public void redraw() {
        super.redraw();
        Button button = (Button)view.findViewById(R.id.btnButton);
        button.setText(label);

        // Both arrays follow the compound-drawable order left, top, right, bottom, with 0 in the
        // top and bottom slots. Each colour entry tints the drawable at the same index.
        int[] drawables = {leftIconResourceId, 0, R.drawable.arrow_right, 0};
        int[] drawableColors = {R.color.button_icon_color, 0, R.color.button_icon_color, 0};

        VectorUtils.setCompoundDrawablesWithIntrinsicBounds(button, drawables, drawableColors);

        // Registers the widget itself as the listener, so clicks reach onClick and any subclass
        // override of it.
        button.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) { }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("label", label);
        outState.putInt("leftIconResourceId", leftIconResourceId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        leftIconResourceId = savedInstanceState.getInt("leftIconResourceId");
        label = savedInstanceState.getString("label");
    }
}

/*
 * The dynamic-list version of the arrowed button. createViewHolder finds the button, and map binds
 * it through mapButton with the title, the left icon, a tinted right arrow, and this widget as the
 * click listener. onClick is empty, so any click behaviour comes from subclasses.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.util.VectorUtils;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;
import cz.jalmevel.widget.dynamics.ViewHolder;

public class ButtonWidget extends NoIdDynamicWidget<ButtonWidget.ButtonViewHolder> implements View.OnClickListener  {

    public String title;

    public int leftIconResourceId;

    public ButtonWidget(String title, int leftIconResourceId) {
        this.title = title;
        this.leftIconResourceId = leftIconResourceId;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_button;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, final ButtonViewHolder holder) {
        super.map(context, mapperContext, holder);
        mapButton(holder.button);
    }

    /**
     * Works on any Button passed in, not only a holder's. It sets the text, places the drawables
     * in left, top, right, bottom order with matching tints, and makes this widget the listener.
     */
    public void mapButton(final Button button) {
        button.setText(title);

        int[] drawables = {leftIconResourceId, 0, R.drawable.arrow_right, 0};
        int[] drawableColors = {R.color.button_icon_color, 0, R.color.button_icon_color, 0};

        VectorUtils.setCompoundDrawablesWithIntrinsicBounds(button, drawables, drawableColors);

        button.setOnClickListener(this);
    }

    @Override
    public ButtonViewHolder createViewHolder(View view) {
        ButtonViewHolder holder = new ButtonViewHolder();
        holder.button = (Button)view.findViewById(R.id.btnButton);
        return holder;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the single button found in the button layout.
     */
    public static class ButtonViewHolder extends ViewHolder {
        public Button button;
    }
}

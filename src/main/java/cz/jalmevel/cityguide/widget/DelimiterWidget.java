/*
 * Places a fixed separator layout in a dynamic list; map only runs the base mapping, so nothing is
 * bound per row.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;
import android.view.View;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;
import cz.jalmevel.widget.dynamics.ViewHolder;

public class DelimiterWidget extends NoIdDynamicWidget<ViewHolder> {

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_delimiter;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, ViewHolder holder) {
        super.map(context, mapperContext, holder);
    }

    @Override
    public ViewHolder createViewHolder(View view) {
        // Empty holder, since the layout has no views to look up.
        return new ViewHolder();
    }

}

/*
 * A text widget that maps its text like its parent and then restyles the same view as a blue, bold
 * title.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.TextViewHolder;

public class TitleTextWidget extends TextWidget {

    public TitleTextWidget(String text) {
        super(text);
    }

    @Override
    public void map(Context context, MapperContext mapperContext, TextViewHolder holder) {
        super.map(context, mapperContext, holder);
        holder.txtview.setTextColor(ContextCompat.getColor(context, R.color.blue));
        // 18 is in sp, so the size follows the user's font scale; the color, size and bold style
        // are applied again on every map.
        holder.txtview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        holder.txtview.setTypeface(null, Typeface.BOLD);
    }

}

/*
 * A dynamic two-column caption on the same layout as the static one. map renders each side through
 * renderText, which parses simple markup and hides a side whose text is empty.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;
import cz.jalmevel.widget.dynamics.ViewHolder;

public class CaptionWidget extends NoIdDynamicWidget<CaptionWidget.CaptionHolder> {
    public final String textLeft;

    public final String textRight;

    public CaptionWidget(String left, String right) {
        textLeft = left;
        textRight = right;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_caption;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, CaptionHolder holder) {
        super.map(context, mapperContext, holder);
        renderText(holder.txtLeft, textLeft);
        renderText(holder.txtRight, textRight);
    }

    /**
     * Text counts as HTML only when it contains both '<' and '>'. For example, "<b>12:30</b>" is
     * shown bold via Html.fromHtml, while "a < b" is set as plain text.
     */
    private void renderText(TextView textView, String text) {
        if(StringUtils.isNotEmpty(text) && text.contains("<") && text.contains(">")) {
            textView.setText(Html.fromHtml(text));
        } else {
            textView.setText(text);
        }
        // Null or empty text hides the view with GONE. The text was already set, so a hidden view
        // holds no stale value.
        textView.setVisibility(StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public CaptionHolder createViewHolder(View view) {
        CaptionHolder holder = new CaptionHolder();
        holder.txtLeft = (TextView) view.findViewById(R.id.txtLeft);
        holder.txtRight = (TextView) view.findViewById(R.id.txtRight);
        return holder;
    }

    public static class CaptionHolder extends ViewHolder {
        public TextView txtLeft;

        public TextView txtRight;
    }
}

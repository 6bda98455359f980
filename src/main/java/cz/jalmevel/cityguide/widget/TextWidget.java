/*
 * A dynamic widget showing a paragraph, with its layout chosen by a boolean resource. map sends
 * text that contains both angle brackets through AppUtils.linkifyTextViewEmails and sets any other
 * text directly. createViewHolder remembers the holder it makes, and setText later writes to that
 * holder.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.dynamics.MapperContext;
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget;
import cz.jalmevel.widget.dynamics.TextViewHolder;
import cz.jalmevel.widget.dynamics.ViewHolder;

public class TextWidget extends NoIdDynamicWidget<TextViewHolder> {

    /**
     * Last holder made by createViewHolder, which setText depends on.
     */
    private TextViewHolder holder;

    public static class CaptionViewHolder extends ViewHolder {
        public TextView txtLine1;
    }

    public String text;

    public TextWidget(String text) {
        this.text = text;
    }

    @Override
    public int getViewLayoutId() {
        // The flag is read through the application context rather than a passed context, on every
        // call.
        return Application.App.getContext().getResources().getBoolean(R.bool.newhtmlview_enabled) ? R.layout.widget_text : R.layout.widget_text_old;
    }

    @Override
    public void map(Context context, MapperContext mapperContext, TextViewHolder holder) {
        super.map(context, mapperContext, holder);

        if (StringUtils.isNotEmpty(text) && text.contains("<") && text.contains(">")) {
            AppUtils.linkifyTextViewEmails(holder.txtview, text);
        } else {
            holder.txtview.setText(text);
        }
    }

    @Override
    public TextViewHolder createViewHolder(View view) {
        TextViewHolder holder = new TextViewHolder();
        holder.txtview = (TextView) view.findViewById(R.id.txtParagraph);
        this.holder = holder;
        return holder;
    }

    /**
     * Sets the view as plain text, with no HTML check, and only on the cached holder, so
     * createViewHolder must have run first.
     */
    public void setText(String text) {
        this.text = text;
        holder.txtview.setText(text);
    }

}

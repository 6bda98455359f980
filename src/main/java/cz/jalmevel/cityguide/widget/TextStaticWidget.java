/*
 * A static widget showing a paragraph that may be HTML, with an optional text size taken from a
 * dimension resource. Redraw chooses HTML or plain rendering and then applies the size. Both
 * fields are saved and restored, so the same text and size come back after state loss.
 */
package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.widget.TextView;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.statics.StaticWidget;

public class TextStaticWidget extends StaticWidget {

    public String text;
    /**
     * Zero keeps the layout's own text size; a positive value is treated as a dimension resource
     * id.
     */
    public int textSizeDimenId;

    public TextStaticWidget() {

    }

    public TextStaticWidget(String text) {
        this.text = text;
    }

    public TextStaticWidget(String text, int textSizeDimenId) {
        this.text = text;
        this.textSizeDimenId = textSizeDimenId;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_text;
    }

    @Override
    public void redraw() {
        super.redraw();
        TextView txt = (TextView) view.findViewById(R.id.txtParagraph);

        // HTML parsing is used only when both angle brackets occur, so "<b>Hi</b>" is rendered
        // bold while "a < b" stays plain text.
        if (StringUtils.isNotEmpty(text) && text.contains("<") && text.contains(">")) {
            txt.setText(Html.fromHtml(text));
        } else {
            txt.setText(text);
        }

        if (textSizeDimenId > 0) {
            // getDimension already returns pixels, so the px unit stops the value from being
            // scaled a second time.
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(textSizeDimenId));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", text);
        outState.putInt("textSizeDimenId", textSizeDimenId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        text = state.getString("text");
        textSizeDimenId = state.getInt("textSizeDimenId");
    }

}

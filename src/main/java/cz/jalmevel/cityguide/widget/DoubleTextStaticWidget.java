/*
 * Static widget with two text lines: text2 goes to the right view as is, and text goes to the
 * paragraph view, rendered as HTML when it looks like markup. The paragraph can take an optional
 * size from a dimension resource. All three fields are saved and restored through the bundle, and
 * redraw applies them.
 */
package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.widget.TextView;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.statics.StaticWidget;

public class DoubleTextStaticWidget extends StaticWidget {

    public String text;
    public String text2;
    public int textSizeDimenId;

    public DoubleTextStaticWidget() {
    }

    public DoubleTextStaticWidget(String text, String text2, int textSizeDimenId) {
        this.text2 = text2;
        this.text = text;
        this.textSizeDimenId = textSizeDimenId;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_text_double;
    }

    @Override
    public void redraw() {
        super.redraw();
        TextView txt2 = (TextView) view.findViewById(R.id.txtRight);
        txt2.setText(text2);
        TextView txt = (TextView) view.findViewById(R.id.txtParagraph);
        // Both a '<' and a '>' must appear: "a <b>bold</b>" is parsed as HTML, while "a < b" stays
        // plain text.
        if (StringUtils.isNotEmpty(text) && text.contains("<") && text.contains(">")) {
            txt.setText(Html.fromHtml(text));
        } else {
            txt.setText(text);
        }
        // 0 keeps the layout's size; getDimension returns pixels, hence the px unit.
        if (textSizeDimenId > 0) {
            txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(textSizeDimenId));
        }

    }


    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("text", text);
        bundle.putString("text2", text2);
        bundle.putInt("textSizeDimenId", textSizeDimenId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        this.text = bundle.getString("text");
        this.text2 = bundle.getString("text2");
        this.textSizeDimenId = bundle.getInt("textSizeDimenId");
    }
}

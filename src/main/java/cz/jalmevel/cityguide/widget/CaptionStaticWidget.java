/*
 * A static two-column caption. redraw writes textLeft and textRight into the caption layout's left
 * and right views, and both strings are saved to and restored from the widget's state.
 */
package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.widget.TextView;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.widget.statics.StaticWidget;

public class CaptionStaticWidget extends StaticWidget {
    public String textLeft;
    public String textRight;

    public CaptionStaticWidget() {

    }

    public CaptionStaticWidget(String left, String right) {
        this.textLeft = left;
        this.textRight = right;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_caption;
    }

    @Override
    public void redraw() {
        super.redraw();
        // The views are looked up again on each redraw. Both texts are set as plain text, with no
        // HTML parsing and no hiding of empty sides.
        TextView txtLeft = (TextView)view.findViewById(R.id.txtLeft);
        TextView txtRight = (TextView)view.findViewById(R.id.txtRight);

        txtLeft.setText(textLeft);
        txtRight.setText(textRight);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("textLeft", textLeft);
        outState.putString("textRight", textRight);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        textLeft = savedInstanceState.getString("textLeft");
        textRight = savedInstanceState.getString("textRight");
    }
}

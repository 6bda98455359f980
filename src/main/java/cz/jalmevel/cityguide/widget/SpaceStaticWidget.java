package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.view.View;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.widget.statics.StaticWidget;

/**
 * Fixed-size vertical spacer.
 */
public class SpaceStaticWidget extends StaticWidget {

    public int widthInPx;
    View spaceView;

    public SpaceStaticWidget() {

    }

    public SpaceStaticWidget(int widtPx) {
        this.widthInPx = widtPx;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_space;
    }

    @Override
    public void redraw() {
        super.redraw();
        spaceView = view.findViewById(R.id.spaceView);
        // widthInPx is set as the height in pixels, with no dp conversion. The inflated view must
        // already have layout params.
        spaceView.getLayoutParams().height = widthInPx;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("widthInPx", widthInPx);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        // A missing key reads as 0, which gives zero height.
        widthInPx = state.getInt("widthInPx");
    }
}

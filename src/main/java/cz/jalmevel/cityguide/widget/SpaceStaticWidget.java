/*
 * A static widget that draws an empty block of a fixed pixel height. The height is set in the
 * constructor and applied to the view again on every redraw.
 */
package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.view.View;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.widget.statics.StaticWidget;

public class SpaceStaticWidget extends StaticWidget {

    /**
     * Stays 0 with the no-argument constructor until state is restored, which gives a block of no
     * height.
     */
    public int heightInPx;
    View spaceView;

    public SpaceStaticWidget() {

    }

    public SpaceStaticWidget(int heightInPx) {
        this.heightInPx = heightInPx;
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_space;
    }

    @Override
    public void redraw() {
        super.redraw();
        spaceView = view.findViewById(R.id.spaceView);
        // heightInPx is set in pixels, with no dp conversion. The inflated view must already have
        // layout params.
        spaceView.getLayoutParams().height = heightInPx;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved and restored under the same key, "widthInPx"; both sides must change together, or
        // getInt returns its default and the height comes back as 0.
        outState.putInt("widthInPx", heightInPx);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        heightInPx = state.getInt("widthInPx");
    }
}

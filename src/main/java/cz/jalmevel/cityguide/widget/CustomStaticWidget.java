/*
 * A static widget backed by any layout resource given at construction. getView inflates it once,
 * caches it in convertView, and returns that same view on later calls, with the widget as its
 * click listener. The layout id is kept across saved state, and onClick is empty for subclasses to
 * fill.
 */
package cz.jalmevel.cityguide.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cz.jalmevel.widget.statics.StaticWidget;

public class CustomStaticWidget extends StaticWidget implements View.OnClickListener {

    public int viewLayoutRes;
    /**
     * Cache of the inflated view. While it is non-null, changing viewLayoutRes has no effect on
     * getView.
     */
    protected View convertView = null;

    public CustomStaticWidget() {
    }

    public CustomStaticWidget(int viewLayoutRes) {
        this.viewLayoutRes = viewLayoutRes;
    }

    @Override
    public int getViewLayoutId() {
        return viewLayoutRes;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("viewLayoutRes", viewLayoutRes);
    }

    @Override
    public View getView(Context context, LayoutInflater mInflater) {
        if (convertView == null) {
            // Inflated with a null parent, so layout params declared on the XML root are not
            // applied at this point.
            convertView = mInflater.inflate(getViewLayoutId(), null);
            convertView.setOnClickListener(this);
        }

        return convertView;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        viewLayoutRes = savedInstanceState.getInt("viewLayoutRes");
    }

    @Override
    public void onClick(View v) {
    }
}

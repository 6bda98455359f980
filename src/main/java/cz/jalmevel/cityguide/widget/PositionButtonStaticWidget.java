/*
 * A button widget that shows a picked location string and an optional error line beneath it. The
 * value and click listener are kept in fields, so each redraw can apply them again to the current
 * view. Redraw also caches the error view and hides it. As a result, setError has an effect only
 * after a redraw, and only until the next one. Only the value survives a save and restore through
 * the Bundle.
 */
package cz.jalmevel.cityguide.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cz.jalmevel.cityguide.R;
import cz.jalmevel.util.StringUtils;

public class PositionButtonStaticWidget extends ButtonStaticWidget {

    /**
     * Location text shown under the button; it stays null until a non-empty value is set or
     * restored.
     */
    String val;
    View.OnClickListener listener;
    private TextView error;

    public PositionButtonStaticWidget() {

    }

    public PositionButtonStaticWidget(String title) {
        super(title, R.drawable.ic_button_map);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.widget_positionpick;
    }

    public String getValue() {
        return val;
    }

    /**
     * Null or empty values are ignored, so once a location is set it cannot be cleared here; a
     * non-empty value triggers an immediate redraw.
     */
    public void setValue(String value) {
        if (StringUtils.isNotEmpty(value)) {
            val = value;
            redraw();
        }
    }

    /**
     * Acts only after a redraw has cached the error view, and earlier calls do nothing; an empty
     * message hides the line again.
     */
    public void setError(String error) {
        if (this.error != null) {
            if (StringUtils.isNotEmpty(error)) {
                this.error.setText(error);
                this.error.setVisibility(View.VISIBLE);
            } else {
                this.error.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The listener is kept so later redraws can rebind it; it is attached right away only when a
     * view already exists.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
        if (view != null) {
            Button button = (Button) view.findViewById(R.id.btnButton);
            if (button != null) {
                button.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void redraw() {
        super.redraw();
        TextView location = (TextView) view.findViewById(R.id.location);

        if (StringUtils.isNotEmpty(val)) {
            location.setText(val);
            location.setVisibility(View.VISIBLE);
        } else {
            location.setVisibility(View.GONE);
        }

        if (listener != null) {
            Button button = (Button) view.findViewById(R.id.btnButton);
            button.setOnClickListener(listener);
        }

        // Cached here because setError reads this field; every redraw starts with the error line
        // hidden.
        error = (TextView) view.findViewById(R.id.tv_error);
        if (error != null) {
            error.setVisibility(View.GONE);
        }
    }

    /**
     * Only the value goes into the Bundle, so the click listener must be set again after a
     * restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("val", val);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);
        val = state.getString("val");
    }

}

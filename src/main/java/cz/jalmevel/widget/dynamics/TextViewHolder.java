/*
 * Holder for a row whose only looked-up view is a text view.
 */
package cz.jalmevel.widget.dynamics;

import android.widget.TextView;

public class TextViewHolder extends ViewHolder {
	public TextView txtview;
}

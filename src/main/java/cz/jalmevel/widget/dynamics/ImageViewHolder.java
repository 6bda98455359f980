/*
 * Holder for a row whose only looked-up view is an image view.
 */
package cz.jalmevel.widget.dynamics;

import android.widget.ImageView;

public class ImageViewHolder extends ViewHolder {
	public ImageView imageView;
}

package cz.jalmevel.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {

	/**
	 * Pixels for the dp value at the screen's density.
	 */
	public static float convertDpToPixel(float dp) {
		return dp * Resources.getSystem().getDisplayMetrics().density;
	}

	/**
	 * The shorter screen side in pixels.
	 */
	public static int getScreenMinSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * The longer screen side in pixels.
	 */
	public static int getScreenMaxSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.max(metrics.widthPixels, metrics.heightPixels);
	}
}

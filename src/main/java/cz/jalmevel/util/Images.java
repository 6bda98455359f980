package cz.jalmevel.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class Images {

	/**
	 * Scales a bitmap down, keeping its proportions, so that neither side exceeds
	 * BitmapTransform.MAX_SIZE: larger bitmaps cannot be drawn as one hardware texture. Smaller
	 * bitmaps pass unchanged.
	 */
	public static class BitmapTransform implements Transformation {
		static final int MAX_SIZE = 2048;

		@Override
		public Bitmap transform(Bitmap source) {
			int longer = Math.max(source.getWidth(), source.getHeight());
			if (longer <= MAX_SIZE) {
				return source;
			}
			float scale = (float) MAX_SIZE / longer;
			Bitmap result = Bitmap.createScaledBitmap(source, Math.round(source.getWidth() * scale), Math.round(source.getHeight() * scale), true);
			if (result != source) {
				source.recycle();
			}
			return result;
		}

		@Override
		public String key() {
			return "BitmapTransform(" + MAX_SIZE + ")";
		}
	}
}

package com.daimajia.slider.library;

import android.util.Log;

import com.squareup.picasso.Picasso;

/**
 * Hands the application's Picasso to the slider: the slider's views load their images through
 * Picasso.with(context), so the given instance becomes Picasso's shared instance.
 */
public class ImageSliderPicassoFactory {
	private static final String TAG = ImageSliderPicassoFactory.class.getSimpleName();

	public static void setPicasso(Picasso picasso) {
		try {
			Picasso.setSingletonInstance(picasso);
		} catch (IllegalStateException e) {
			// Picasso keeps the shared instance it already has (one per process)
			Log.w(TAG, "Picasso's shared instance was set before", e);
		}
	}
}

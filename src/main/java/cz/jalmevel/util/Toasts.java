package cz.jalmevel.util;

import android.content.Context;
import android.widget.Toast;

import cz.jalmevel.BaseApp;

/**
 * Toasts may be asked for from any thread (services run on worker threads), so each one is shown
 * from the main thread's handler. Without a context the application context is used.
 */
public class Toasts {

	public static void showLongToast(String text) {
		show(BaseApp.getContext(), text, Toast.LENGTH_LONG);
	}

	public static void showLongToast(int textResource) {
		showLongToast(BaseApp.getContext(), textResource);
	}

	public static void showLongToast(Context context, String text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showLongToast(Context context, int textResource) {
		show(context, context.getString(textResource), Toast.LENGTH_LONG);
	}

	public static void showShortToast(String text) {
		show(BaseApp.getContext(), text, Toast.LENGTH_SHORT);
	}

	public static void showShortToast(int textResource) {
		show(BaseApp.getContext(), BaseApp.getContext().getString(textResource), Toast.LENGTH_SHORT);
	}

	public static void showShortToast(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	private static void show(final Context context, final String text, final int duration) {
		BaseApp.getHandler().post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}
}

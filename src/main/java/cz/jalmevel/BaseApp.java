package cz.jalmevel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.picasso.Picasso;

/**
 * The app-wide object, created once per process by the Application. The constructor registers it
 * as the instance the static accessors read, before the subclass constructor body runs.
 */
public class BaseApp {

	private static BaseApp instance;

	private final Context context;
	private final Handler handler;

	protected Picasso picasso;

	public BaseApp(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.handler = new Handler(Looper.getMainLooper());
		instance = this;
	}

	public static BaseApp getInstance() {
		return instance;
	}

	/**
	 * The application context.
	 */
	public static Context getContext() {
		return instance.context;
	}

	/**
	 * A handler on the main thread.
	 */
	public static Handler getHandler() {
		return instance.handler;
	}

	public static Picasso getPicasso() {
		return instance.picasso;
	}
}

/*
 * The platform application object builds one nested App per process, and App sets up push
 * notifications, preferences, the database, storage, a background job schedule, the image loader
 * and crash reporting. App also refreshes a bundled data cache whenever the installed version name
 * changes. Static accessors reach the fields built here by casting BaseApp.getInstance() to App.
 * Screens can register item and login listeners, which the fire methods call in registration order
 * on the caller's thread. The other static helpers read and write flags, an id and a set of guids
 * in one private preference file.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.daimajia.slider.library.ImageSliderPicassoFactory;
import com.facebook.stetho.Stetho;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.squareup.picasso.Picasso;

import cz.jalmevel.BaseApp;
import cz.jalmevel.cityguide.action.ImportAction;
import cz.jalmevel.cityguide.action.ImportActionInterceptor;
import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.util.AppUtils;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.cityguide.util.DeveloperUtils;
import cz.jalmevel.cityguide.util.ItemChangeListener;
import cz.jalmevel.cityguide.util.LoginChangeListener;
import cz.jalmevel.cityguide.util.OneSignalUtils;
import cz.jalmevel.cityguide.util.Preferences;
import cz.jalmevel.cityguide.util.RandomString;
import cz.jalmevel.cityguide.workmanager.StarterJobService;
import cz.jalmevel.picasso.PicassoDiskCache;
import cz.jalmevel.util.CalendarUtils;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.util.Platform;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.importer.StorageHelper;
import org.json.JSONObject;

public class Application extends android.app.Application {
	private static final String TAG = Application.class.getSimpleName();

	/**
	 * These are key names inside the DEFAULT_PREFERENCES file; when a key is absent, FIRST_LAUNCH
	 * reads as true and PROMO_SENT as false.
	 */
	private final static String FIRST_LAUNCH = "cz.jalmevel.cityguide.first_launch_v3";
	private final static String DEFAULT_PREFERENCES = "cz.jalmevel.cityguide.default_preferences";
	private final static String PROMO_SENT = "cz.jalmevel.cityguide.promo_sent";
	private final static String ONESIGNAL_ID = "cz.jalmevel.cityguide.onesignal_id";

	@Override
	public void onCreate() {
		super.onCreate();

		// App is built while this Application's monitor is held, and the instance is not kept
		// here, so it is reached later only through BaseApp.getInstance().
		synchronized(this) {
			new App(this);

		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex.install must run before any class from a secondary dex file is loaded, which is
		// why it sits in attachBaseContext and not in onCreate.
		MultiDex.install(this);
	}

	public static class App extends BaseApp {
		private List<ItemChangeListener> itemChangeListeners = new ArrayList<ItemChangeListener>();
		private List<LoginChangeListener> loginChangeListeners = new ArrayList<LoginChangeListener>();

		private final Preferences preferences;
		private final DB db;

		/**
		 * Order matters here: the cache refresh below calls getPreferences(), so it must come
		 * after preferences is assigned, while the OneSignal block uses getContext() directly
		 * because the preferences field is not set yet at that point.
		 */
		public App(final Context context) {

			super(context);
			CalendarUtils.setLocaleCZ();

			// Push setup depends on this check; when it fails, no notification handler is
			// registered and no segment subscription runs.
			if(AppUtils.handleGooglePlayServices()) {
				OneSignal.startInit(context).disableGmsMissingPrompt(true).
						inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).
						setNotificationOpenedHandler(new OneSignal.NotificationOpenedHandler() {
							@Override
							public void notificationOpened(OSNotificationOpenResult result) {
								String title = result.notification.payload.title;
								String alert = result.notification.payload.body;

								// The intent is started from the application context, so
								// FLAG_ACTIVITY_NEW_TASK is required; CLEAR_TOP and
								// REORDER_TO_FRONT bring an existing dashboard forward instead of
								// stacking another one.
								Intent in = DashboardActivity.intent(context);
								in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								in.putExtra("notificationReceived", true);

								JSONObject json = result.notification.payload.additionalData;
								if (json != null) {
									// With additional data but no guid, the extra is put as null;
									// with no additional data at all, the extra is never added.
									String itemGuid = json.optString("guid", null);
									in.putExtra("notificationItemGuid", itemGuid);
								}

								in.putExtra("notificationTitle", title);
								in.putExtra("notificationMessage", alert);
								context.startActivity(in);
							}
						}).init();

				OneSignalUtils.loadSubscribedSegments();

				// Segments are subscribed only on the first launch, and then the flag is cleared
				// with apply, which writes it asynchronously; later starts only load the segments
				// already subscribed.
				if(isFirstLaunch()) {
					OneSignalUtils.subscribeCheckedOrMissingSegments(context);

					setFirstLaunch(false);
				}
				OneSignal.setLocationShared(false);
			}

			preferences=new Preferences(context);
			db = new DB(context);

			StorageHelper.init(context, false);
			// The starter job is scheduled again on every process start.
			StarterJobService.Companion.schedule(new FirebaseJobDispatcher(new GooglePlayDriver(context)));

			if(DeveloperUtils.isDeveloper()) DeveloperUtils.savePreparatorNameIfNotEmpty();

			//picasso!
			Picasso.Builder builder = new Picasso.Builder(context);
			builder.memoryCache(new PicassoDiskCache(context));
			builder.downloader(new OkHttp3Downloader(context));
			picasso = builder.build();

			ImageSliderPicassoFactory.setPicasso(picasso);

			// If OneSignal has not stored a player id yet, this is a new random "X_" string on
			// each call, so the identifier can differ between launches.
			Crashlytics.setUserIdentifier(getOneSignalId());

			//copy caches from asset (all without images)
			try {

				// The cache is refreshed only when external storage is mounted and the stored
				// version is empty or differs. For example, stored "1.2" and current "1.3" leads
				// to wipe, copy, import, then storing "1.3", and the next start skips the refresh.
				// Because the version is stored last, an exception in any step is logged below and
				// the refresh is tried again on the next start.
				String state = Environment.getExternalStorageState();

				if (Environment.MEDIA_MOUNTED.equals(state)) {
					Preferences pref = getPreferences();
					String lastAppVersion = pref.getLastAppVersion();
					String currentAppVersion = Platform.getAppVersionName(context);
					if(EmptinessChecker.isEmpty(lastAppVersion) || !lastAppVersion.equals(currentAppVersion)) {

						AppUtils.deleteFilesInFolder("Caches");

						AppUtils.copyAssetsNonImage(context, "Caches");

						// The seed data copied with the cache is imported like a server answer.
						new ImportAction(new ImportActionInterceptor(), true, Uri.fromFile(new File(StorageHelper.getDataDir("Caches"), "database.xml")).toString()).execute();

						pref.putLastAppVersion(currentAppVersion);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "Error while copying asset cache", e);
			}

			// Stetho is started only for developer builds, as judged by DeveloperUtils.
			if(DeveloperUtils.isDeveloper()) {
				Stetho.initializeWithDefaults(context);
			}
		}

		private static App getApp() {
			return (App) App.getInstance();
		}

		public static DB getDB() {
			return getApp().db;
		}

		public static Picasso getPicasso() {
			return getApp().picasso;
		}

		public static Preferences getPreferences() {
			return getApp().preferences;
		}

		/**
		 * The listener lists are plain ArrayLists. Adding the same listener twice makes it
		 * notified twice, and remove drops only the first occurrence.
		 */
		public static void addItemChangeListener(final ItemChangeListener listener){
			getApp().itemChangeListeners.add(listener);

		}

		public static void removeItemChangeListener(final ItemChangeListener listener){
			getApp().itemChangeListeners.remove(listener);
		}

		/**
		 * The loop is a for-each over an ArrayList, so a listener that adds or removes a listener
		 * during onItemChange causes a ConcurrentModificationException; the same holds for the
		 * login listeners.
		 */
		public static void fireItemChangeListeners(final Item item) {
			for (final ItemChangeListener listener: getApp().itemChangeListeners){
				listener.onItemChange(item);
			}
		}


		public static void addLoginChangeListener(final LoginChangeListener listener){
			getApp().loginChangeListeners.add(listener);

		}

		public static void removeLoginChangeListener(final LoginChangeListener listener){
			getApp().loginChangeListeners.remove(listener);
		}

		public static void fireLoginChangeListeners(final Content content) {
			for (final LoginChangeListener listener: getApp().loginChangeListeners){
				listener.onLoginChange(content);
			}
		}

		/**
		 * This returns true until setFirstLaunch(false) has been stored.
		 */
		static public boolean isFirstLaunch() {
			SharedPreferences sharedPref = getContext().getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE);
			return sharedPref.getBoolean(FIRST_LAUNCH, true);
		}

		static public void setFirstLaunch(final boolean firstLaunch) {
			SharedPreferences sharedPref = getContext().getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE);

			SharedPreferences.Editor editor=sharedPref.edit();
			editor.putBoolean(FIRST_LAUNCH, firstLaunch);
			editor.apply();
		}

		static public void setRewardImported() {
			SharedPreferences sharedPref = getContext().getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE);

			SharedPreferences.Editor editor=sharedPref.edit();
			editor.putBoolean(PROMO_SENT, true);
			editor.apply();
		}

		/**
		 * This reads PROMO_SENT, which stays false until setRewardImported has run.
		 */
		static public boolean getRewardImproted() {
			SharedPreferences sharedPref = getContext().getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE);
			return sharedPref.getBoolean(PROMO_SENT, false);
		}

		static public void saveOneSignalIdToPrefs(final String oneSignalId) {
			final SharedPreferences sharedPref = getContext().getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE);

			SharedPreferences.Editor editor=sharedPref.edit();
			editor.putString(ONESIGNAL_ID, oneSignalId);
			editor.apply();
		}

		/**
		 * The id is read from OneSignal's own preference file, named by the class's simple name,
		 * under GT_PLAYER_ID, and not from the ONESIGNAL_ID key that saveOneSignalIdToPrefs
		 * writes.
		 */
		static public String getOneSignalId() {
			final String PREFS_ONESIGNAL=OneSignal.class.getSimpleName();
			final SharedPreferences onesignalSharedPref = getContext().getSharedPreferences(PREFS_ONESIGNAL, Context.MODE_PRIVATE);
			return onesignalSharedPref.getString("GT_PLAYER_ID", "X_" + new RandomString(32).nextString());
		}

		/**
		 * Guids are compared in string form, so 42 matches "42". The method edits a copy and
		 * writes the whole set back, and the break right after remove avoids a
		 * ConcurrentModificationException from the for-each loop.
		 */
		static public void removeNotificationForCleaning(final long guid) {
			Set<String> set = getNotificationForCleaningStringSet();

			for(String s : set) {
				if(s.equals(guid + "")) {
					set.remove(s);
					break;
				}
			}
			putNotificationForCleaningStringSet(set);
		}

		static public void putNotificationForCleaning(final long guid) {
			Set<String> set = getNotificationForCleaningStringSet();
			set.add(guid + "");
			putNotificationForCleaningStringSet(set);
		}

		/**
		 * Entries that do not parse as a long are logged and skipped, and the order follows the
		 * HashSet, which is unspecified.
		 */
		public static ArrayList<Long> getNotificationForCleaningList() {
			Set<String> idsSet = getNotificationForCleaningStringSet();

			ArrayList<Long> ret = new ArrayList<>();
			for(String s : idsSet) {
				try {
					ret.add(Long.valueOf(s));
				} catch (Exception e) {
					Log.e("ParseException", e.toString());
				}
			}
			return ret;
		}

		static private void putNotificationForCleaningStringSet(Set<String> set) {
			SharedPreferences sharedPref = getContext().getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor=sharedPref.edit();
			editor.putStringSet("subscribedCleaningNotificationIds", set);
			// commit writes synchronously, unlike the apply calls above, so the set is on disk
			// before this method returns.
			editor.commit();
		}

		static private Set<String> getNotificationForCleaningStringSet() {
			SharedPreferences sharedPref = getContext().getSharedPreferences(DEFAULT_PREFERENCES, Context.MODE_PRIVATE);
			// The stored set is copied because the Set returned by getStringSet must not be
			// modified in place.
			return new HashSet<>(sharedPref.getStringSet("subscribedCleaningNotificationIds",new HashSet<String>()));
		}
	}



}

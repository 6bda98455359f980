/*
 * Holds developer-mode helpers for the app. Ten quick taps on a logo open a PIN dialog. Entering a
 * fixed digit sequence in that dialog stores the developer flag in the app preferences and
 * relaunches the app. The class also builds data-builder URLs from a preparator name. That name is
 * taken from the content update URL and saved in preferences before a restart, and the URLs are
 * built from the saved value.
 */
package cz.jalmevel.cityguide.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.util.Toasts;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeveloperUtils {

	/**
	 * The flag lives in the app's Preferences, so it survives restarts.
	 */
	public static boolean isDeveloper() {
		return Application.App.getPreferences().getIsDeveloper();
	}

	public static void setIsDeveloper(boolean val) {
		Application.App.getPreferences().putIsDeveloper(val);
	}

	public static void log(String msg) {
		Log.i("DeveloperMode", msg);
	}

	/**
	 * The counter starts at 10. The first tap schedules a reset to 10 after 10 seconds, and each
	 * tap counts down by one. When a tap finds the counter at 1 or below, the dialog opens. That
	 * happens on the tenth tap, and again on any later tap, until the reset runs. Taps do nothing
	 * once developer mode is on.
	 */
	public static View.OnClickListener logoClicked = new View.OnClickListener() {

		private static final int CLICK_COUNT = 10;
		private Integer counter = CLICK_COUNT;

		@Override
		public void onClick(View v) {
			if (!isDeveloper()) {
				if (counter == CLICK_COUNT) {
					Application.App.getHandler().postDelayed(new Runnable() {

						@Override
						public void run() {
							// Reinit
							synchronized (counter) {
								counter = CLICK_COUNT;
							}
						}
					}, CLICK_COUNT * 1000);
				} else if (counter <= 1) {
					// The view's context must be an Activity, or this cast throws.
					showPinDialog((Activity) v.getContext());
				}
				synchronized (counter) {
					counter--;
				}
			}
		}
	};

	public static void showPinDialog(final Activity act) {
		AlertDialog.Builder alert = new AlertDialog.Builder(act);

		alert.setTitle("Zadej PIN");

		// Set an EditText view to get user input
		final EditText input = new EditText(act);
		// Uses a numeric keyboard and masks the digits.
		input.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
		alert.setView(input);

		input.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The check runs after every edit. It uses contains, so the sequence matches
				// anywhere in the typed text. On a match the app restarts; the dialog is not
				// dismissed here.
				String text = input.getText().toString();
				if (text.contains("007")) {
					DeveloperUtils.setIsDeveloper(true);

					Toasts.showShortToast("Prave jste se stali vyvojarem");
					DeveloperUtils.restartApp();
				}
			}
		});

		alert.setCancelable(false);
		alert.setNegativeButton("STORNO", null);

		alert.show();
	}

	/**
	 * Caches the built output URL. While the preparator name is empty, a placeholder text is
	 * returned and nothing is cached, so later calls try again.
	 */
	private static String outputUrl = null;

	public static String getOutputUrl(Content content) {
		if (outputUrl == null) {
			String projName = getPreparatorName();
			if (!StringUtils.isNotEmpty(projName)) {
				return "*EMPTY PROJECT PRERPARATOR NAME*";
			}

			// The result has the form data_builder_url +
			// "/data/<name>/output/current/cs/database.xml", with the language fixed to "cs".
			outputUrl = Application.App.getContext().getString(R.string.data_builder_url) + "/data/" + projName
					+ "/output/current/" + "cs" + "/database.xml";
		}
		return outputUrl;
	}

	public static String getOutputUrl() {
		if (outputUrl == null) {
			String projName = getPreparatorName();
			if (!StringUtils.isNotEmpty(projName)) {
				return "*EMPTY PROJECT PRERPARATOR NAME*";
			}

			outputUrl = Application.App.getContext().getString(R.string.data_builder_url) + "/data/" + projName
					+ "/output/current/" + "cs" + "/database.xml";
		}
		return outputUrl;
	}

	public static String getTestOutputUrl() {
		// For example, ".../data/x/output/current/cs/database.xml" becomes
		// ".../data/x/test/output/current/cs/database.xml".
		return getOutputUrl().replace("/output/", "/test/output/");
	}

	public static String getTestDiffUrl() {
		Content content = DB.loadContent();
		// Without an update URL this gives null, as the release diff then gets none either.
		String url = content.getUpdateContentUrl();
		return url == null ? null : url.replace("/diff/", "/test/diff/");
	}

	public static void savePreparatorNameIfNotEmpty() {
		String content = DB.loadContent().getUpdateContentUrl();
		if(content != null) {
			// Captures the path segment after "/data/". For example, ".../data/x/diff/..." stores
			// "x". If there is no match, the saved name is left unchanged.
			Pattern p = Pattern.compile("\\/data\\/([^\\/]*)");
			Matcher matcher = p.matcher(content);
			boolean isMatched = matcher.find();
			if (isMatched && matcher.groupCount() > 0) {
				String prod = matcher.group(1);
				Application.App.getPreferences().putPreparatorName(prod);
			}
		}
	}

	public static String getPreparatorName() {
		return Application.App.getPreferences().getPreparatorName();
	}

	/**
	 * Restart the app
	 */
	public static void restartApp() {
		// Saves the name first, so the relaunched app can build output URLs from preferences.
		savePreparatorNameIfNotEmpty();
		Intent mStartActivity = Application.App.getContext().getPackageManager().getLaunchIntentForPackage(Application.App.getContext().getPackageName());
		// CLEAR_TOP brings the launch activity to the top of the existing task and clears
		// activities above it.
		mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Application.App.getContext().startActivity(mStartActivity);
	}
}

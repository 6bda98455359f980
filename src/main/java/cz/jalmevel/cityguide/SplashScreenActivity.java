/*
 * Shows the splash layout and starts crash and logcat reporting. It then calls
 * ShareUtils.handleDeeplink with a callback that opens the dashboard and closes the splash.
 */
package cz.jalmevel.cityguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cat.ereza.logcatreporter.LogcatReporter;

import com.crashlytics.android.Crashlytics;

import cz.jalmevel.cityguide.util.ShareUtils;

import io.fabric.sdk.android.Fabric;

public class SplashScreenActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_splashscreen);

		Fabric.with(this, new Crashlytics());
		LogcatReporter.install();

		ShareUtils.handleDeeplink(this, new Runnable()
		{
			@Override
			public void run()
			{
				startActivity(DashboardActivity.intent(SplashScreenActivity.this));
				// Finishing removes the splash from the back stack, so pressing Back in the
				// dashboard does not return to it.
				finish();
			}
		});
	}


	@Override
	public void onNewIntent(Intent intent)
	{
		this.setIntent(intent);
	}
}

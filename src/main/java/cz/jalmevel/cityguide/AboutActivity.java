/*
 * Shows the about page from the app's assets in a web view fragment, then runs a script on the
 * page that appends the app version name, build code and database version to the end of the body.
 */
package cz.jalmevel.cityguide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.jalmevel.WebViewFragment;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.util.AssetUtils;
import cz.jalmevel.util.Intents;
import cz.jalmevel.util.Platform;

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_general_fragment);
        actionBar.setTitle(R.string.activity_title_about);

		String appVersionName = Platform.getAppVersionName(this);
		int appVersionCode = Platform.getAppVersionCode(this);
		// The database version is derived from the update content URL of the content loaded
		// through DB.
		String databaseVersionName = Platform.getDatabaseVersionName(DB.loadContent().getUpdateContentUrl());
		// appends the version info to the end of the page body
		String jsToExectue = "var body = document.body;body.innerHTML = body.innerHTML + \"<hr/><p class='version'>Verze: " + appVersionName + ", Build: " + appVersionCode + ", Databáze: " + databaseVersionName + "</p>\";";
        // With saved state the fragment manager restores the existing fragment, so adding here
        // only on first creation avoids stacking a second copy.
        if (savedInstanceState == null) {
            WebViewFragment fragment = WebViewFragment.newInstance(AssetUtils.getWebViewPath("html/about/about.html"), 1, jsToExectue);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment, fragment).commit();
        }
	}

	public static Intent intent(Context context) {
		// The intent is built from the activity_about string resource.
		return Intents.intent(context, R.string.activity_about);
	}

}

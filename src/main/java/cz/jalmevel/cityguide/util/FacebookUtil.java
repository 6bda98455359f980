/*
 * Opens a Facebook page. If the Facebook app is missing, its version cannot be read, or the URL is
 * not rewritten to an "fb:" link, the page URL opens in the browser instead. Otherwise the SDK is
 * initialized and a read-permission login starts. On success, the Facebook app opens on the
 * rewritten link. The login result reaches the callback only through onActivityResult, so the
 * hosting activity must forward its results to that method.
 */
package cz.jalmevel.cityguide.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookUtil {
	
	/**
	 * Created only on the app path. Until then, onActivityResult returns false.
	 */
	private CallbackManager callbackManager;
	
	public void loginAndNavigateToPage(final Activity context, final String pageUrl) {
		final String facebookUrl =  getFacebookPageURL(context, pageUrl);
		
		// getFacebookPageURL returns the page URL unchanged when it cannot rewrite it, so a plain
		// http URL leads to the browser.
		if(!facebookUrl.startsWith("fb:")) {
			openInBrowser(context, pageUrl);
		} else {
			FacebookSdk.sdkInitialize(context);
			
			callbackManager = CallbackManager.Factory.create();
			
			// The callback is registered before the login starts, so the result is not missed.
			LoginManager.getInstance().registerCallback(callbackManager,
					new FacebookCallback<LoginResult>() {
			            @Override
			            public void onSuccess(LoginResult loginResult) {
			                // if success... open app
			               Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
			               // Setting the package targets the Facebook app itself rather than any
			               // handler of the URI.
			               facebookIntent.setPackage("com.facebook.katana");
			               facebookIntent.setData(Uri.parse(facebookUrl));
			               context.startActivity(facebookIntent);
			            }
			
			            @Override
			            public void onCancel() {
			            }
			
			            @Override
			            public void onError(FacebookException exception) {
			            	// If a token already exists, this logs out and retries the login. With
			            	// no token, it falls back to the browser.
			            	if(AccessToken.getCurrentAccessToken() != null){
			                    LoginManager.getInstance().logOut();
			                    LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList("public_profile"));
			                } else { 
			            	Log.i("onERROR", exception.toString() + "\n" + exception.getMessage());
				            //navigate to Facebooks url
				            openInBrowser(context, pageUrl);
			            }
			        }});	
			LoginManager.getInstance().logInWithReadPermissions(context, Arrays.asList("public_profile"));
		}
	}

	private void openInBrowser(Context c, final String navigateToUrl) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		browserIntent.setData(Uri.parse(navigateToUrl));
		c.startActivity(browserIntent);
	}
	
	private static String getFacebookPageURL(Context context, String FACEBOOK_URL) {
	    PackageManager packageManager = context.getPackageManager();
		try {
		    // getPackageInfo throws when the app is not installed. The empty catch then leads to
		    // returning the page URL unchanged.
		    int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
		    // Version codes at or above this threshold use the facewebmodal link that wraps the
		    // full URL.
		    if (versionCode >= 3002850) { //newer versions of fb app
		        return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
		    } else { //older versions of fb app
		        final int lastPosSlash = FACEBOOK_URL.lastIndexOf('/') + 1;
				String profileName = FACEBOOK_URL.substring(lastPosSlash);
				return "fb://page/" + profileName;
		    }
		} catch (Exception e) {
		}
	    return FACEBOOK_URL;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return callbackManager == null ? false : callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	
}

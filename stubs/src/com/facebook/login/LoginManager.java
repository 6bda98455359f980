// Stand-in for com.facebook.login.LoginManager of the Facebook SDK (sign-in services are not
// rebuilt): a sign-in asks the Facebook app (com.facebook.katana) for a token with
// startActivityForResult. Its result, handed to the CallbackManager, reaches the callback: OK with
// an "access_token" extra is a success, OK without one an error (the "error" extra), anything else
// a cancel. When no Facebook app can be started, the callback gets an error.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    public static final int LOGIN_REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data != null && data.getStringExtra("access_token") != null) {
                    AccessToken.setCurrentAccessToken(new AccessToken());
                    callback.onSuccess(new LoginResult());
                } else {
                    callback.onError(new FacebookException(data == null ? "No login result" : String.valueOf(data.getStringExtra("error"))));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent()
                .setClassName("com.facebook.katana", "com.facebook.katana.ProxyAuth")
                .putExtra("scope", TextUtils.join(",", permissions));
        try {
            activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) {
                callback.onError(new FacebookException("Log in attempt failed: " + e.getMessage()));
            }
        }
    }
}

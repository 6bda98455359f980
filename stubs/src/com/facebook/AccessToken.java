// Stand-in for com.facebook.AccessToken of the Facebook SDK: whether a user is signed in, kept
// for this run.
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }
}

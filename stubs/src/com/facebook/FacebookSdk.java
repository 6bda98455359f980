// Stand-in for com.facebook.FacebookSdk of the Facebook SDK (sign-in services are not rebuilt):
// nothing to set up, so it logs the call (android.util.Log).
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
    }
}

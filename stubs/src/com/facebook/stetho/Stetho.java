// Stand-in for com.facebook.stetho.Stetho (debug bridge to Chrome developer tools): none exists
// here, so it logs the call (android.util.Log).
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public final class Stetho {

    private Stetho() {
    }

    public static void initializeWithDefaults(Context context) {
        Log.i("Stetho", "initializeWithDefaults " + context.getPackageName());
    }
}

// Stand-in for android.support.multidex.MultiDex (loads secondary dex files on old Android
// versions): install does nothing, as the platform loads all of the app's code.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}

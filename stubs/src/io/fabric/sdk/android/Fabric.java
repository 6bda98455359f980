// Stand-in for io.fabric.sdk.android.Fabric of the Fabric SDK: with no reporting service, it logs
// the kits it is given (android.util.Log).
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "with " + kit.getClass().getSimpleName());
        }
        return INSTANCE;
    }
}

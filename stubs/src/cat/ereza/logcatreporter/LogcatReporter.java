// Stand-in for cat.ereza.logcatreporter.LogcatReporter (sends exceptions with the recent logcat to
// Crashlytics): it logs them (android.util.Log, tag "LogcatReporter").
package cat.ereza.logcatreporter;

import android.util.Log;

public final class LogcatReporter {

    private static final String TAG = "LogcatReporter";

    private LogcatReporter() {
    }

    public static void install() {
        Log.i(TAG, "install");
    }

    public static void reportExceptionWithLogcat(Throwable throwable) {
        Log.e(TAG, "reportExceptionWithLogcat", throwable);
    }
}

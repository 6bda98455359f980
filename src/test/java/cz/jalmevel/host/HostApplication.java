package cz.jalmevel.host;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's Application on the host's device, whose external storage is mounted (Robolectric's
 * default device has none) before the app starts. Named by @Config(application = ...).
 */
public class HostApplication extends cz.jalmevel.cityguide.Application {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        super.onCreate();
    }
}

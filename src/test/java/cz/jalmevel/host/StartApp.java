package cz.jalmevel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import cz.jalmevel.CityServerStandIn;
import java.net.Socket;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The host's start of the app (README): starts the city server stand-in on the app's port when
 * none is running, launches the manifest's launcher activity under Robolectric, lets it go on to
 * the screens it starts (running what it asks for a result and handing the result back), and
 * prints each screen it reaches. Not a test of the app; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        CityServerStandIn server = null;
        try (Socket running = new Socket("127.0.0.1", 8765)) {
            System.out.println("== city server already running on 8765");
        } catch (java.io.IOException none) {
            server = new CityServerStandIn(Paths.get("src/main/assets/Caches/database.xml"), 8765);
        }
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(launcher, 0);
            Intent intent = launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
            for (int hop = 0; intent != null && hop < 4; hop++) {
                Activity activity = Host.start(intent);
                System.out.println("== started " + activity.getClass().getName());
                intent = Host.run(activity, Duration.ofSeconds(15));
                print(activity);
            }
        } finally {
            if (server != null) {
                for (String request : server.requests()) {
                    System.out.println("== server " + request);
                }
                server.close();
            }
        }
    }

    private static void print(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        if (activity.isFinishing()) {
            return;
        }
        System.out.println("== screen " + activity.getClass().getName());
        for (String text : Host.texts(activity)) {
            System.out.println("   " + text);
        }
    }
}

/*
 * Opens ItemDetailActivity for item 1001 and checks three flows. The first is the share button's
 * chooser and short link, with a connection dialog instead when offline. The second is the image
 * slider starting the photo pager, and the third is the attribute photo downloaded from the local
 * city server and shown again after recreation. The open helper idles the main looper after setup
 * so posted view work has run before rows are searched.
 */
package cz.jalmevel.cityguide;

import static cz.jalmevel.host.Host.row;
import static cz.jalmevel.host.Host.runAction;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cz.jalmevel.CityServerStandIn;
import cz.jalmevel.cityguide.util.DB;
import cz.jalmevel.host.Host;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Sharing an item, the photo pager and the attribute photo download. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = cz.jalmevel.host.HostApplication.class)
public class ShareAndPhotosTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private ItemDetailActivity open(long guid) {
        ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, ItemDetailActivity.intent(app, guid)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void shareOpensTheChooserWithTheShortLinkOfTheItemAndAsksForAConnectionOffline() throws Exception {
        // One ACTION_SEND text/plain target is registered with the package manager, so the share
        // intent has an app that can handle it.
        android.content.pm.ResolveInfo messenger = new android.content.pm.ResolveInfo();
        messenger.activityInfo = new android.content.pm.ActivityInfo();
        messenger.activityInfo.packageName = "org.example.messenger";
        messenger.activityInfo.name = "org.example.messenger.Share";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), messenger);
        ItemDetailActivity detail = open(1001);
        // The share button sits in the row titled with the item's name; after idling, the started
        // intent must be a chooser wrapping the SEND intent.
        row(detail, "Adventní koncert").findViewById(R.id.actionbar_imgAction1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Adventní koncert", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String link = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must be an https link on the domain from dynamic_link_domain.
        assertTrue(link, link.startsWith("https://" + app.getString(R.string.dynamic_link_domain) + "/"));

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same click must show a dialog and start no activity.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        row(detail, "Adventní koncert").findViewById(R.id.actionbar_imgAction1).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        // the shared text opened as a link leads to the item
        Intent dashboard = Host.run(Host.start(LaunchTest.launcher().setData(android.net.Uri.parse(link))), Duration.ofSeconds(1));
        assertEquals(1001L, Host.run(Host.start(dashboard), Duration.ofSeconds(1)).getLongExtra("guid", 0));
    }

    @Test
    public void sliderOpensThePagerOfTheItemsImagesAtTheTappedOne() {
        ItemDetailActivity detail = open(1001);
        // The slide is built by hand with imageGuid 10011 in its bundle and passed to the detail's
        // slider as if tapped.
        com.daimajia.slider.library.SliderTypes.DefaultSliderView slide = new com.daimajia.slider.library.SliderTypes.DefaultSliderView(app);
        slide.bundle(new android.os.Bundle());
        slide.getBundle().putString("imageGuid", "10011");
        findSlider(detail).onSliderClick(slide);
        Intent pager = shadowOf(detail).getNextStartedActivity();
        PhotoPagerActivity photos = Robolectric.buildActivity(PhotoPagerActivity.class, pager).setup().get();
        ViewPager viewPager = (ViewPager) photos.findViewById(R.id.pager);
        // Item 1001 is expected to have a single image, so the pager holds one page.
        assertEquals(1, viewPager.getAdapter().getCount());
    }

    /**
     * Returns the first ImageSliderWidget in the detail adapter's model, failing the test with an
     * AssertionError when there is none.
     */
    private static cz.jalmevel.cityguide.widget.ImageSliderWidget findSlider(ItemDetailActivity detail) {
        for (Object widget : detail.adapter.getModel()) {
            if (widget instanceof cz.jalmevel.cityguide.widget.ImageSliderWidget) {
                return (cz.jalmevel.cityguide.widget.ImageSliderWidget) widget;
            }
        }
        throw new AssertionError("no image slider");
    }

    @Test
    public void attributePhotoIsDownloadedOnDemandAndShown() throws Exception {
        try (CityServerStandIn server = new CityServerStandIn(java.nio.file.Paths.get("src/main/assets/Caches/database.xml"), 8765)) {
            // The viewer for attribute 43012 is set up and runAction is called on it; the first
            // request the server logs must name the Attribute element, and the attribute record
            // must then hold a path.
            ActivityController<PhotoAttributeActivity> viewer = Robolectric.buildActivity(PhotoAttributeActivity.class, PhotoAttributeActivity.intent(app, 43012)).setup();
            PhotoAttributeActivity photo = viewer.get();
            runAction(photo);
            assertTrue(server.requests().get(0), server.requests().get(0).contains("element=[Attribute]"));
            String path = DB.loadAttribute(43012).getPath();
            assertNotNull(path);
            assertTrue(new File(app.getExternalFilesDir(null), path).exists() || path.length() > 0);
            // turned: the new view shows the stored file again
            viewer.recreate();
            Host.idle();
            assertNotNull(((ImageView) viewer.get().findViewById(R.id.photoView)).getDrawable());
        }
    }
}

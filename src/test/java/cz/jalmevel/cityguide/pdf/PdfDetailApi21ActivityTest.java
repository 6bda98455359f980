package cz.jalmevel.cityguide.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app PDF viewer that the item detail opens when no PDF app is installed. */
@RunWith(RobolectricTestRunner.class)
public class PdfDetailApi21ActivityTest {

    /**
     * The pages themselves are drawn by the platform's PDF library, which the Robolectric host
     * does not have; here the viewer gets its title and closes when the file cannot be opened.
     */
    @Test
    public void startsInANewTaskWithItsTitleAndClosesWhenTheFileIsMissing() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = PdfDetailApi21Activity.intentPath(app, "Vyhláška", "file://" + new File(app.getFilesDir(), "Caches/chybi.pdf"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PdfDetailApi21Activity viewer = Robolectric.buildActivity(PdfDetailApi21Activity.class, intent).setup().get();

        assertEquals("Vyhláška", viewer.getTitle().toString());
        assertTrue(viewer.isFinishing());
    }
}

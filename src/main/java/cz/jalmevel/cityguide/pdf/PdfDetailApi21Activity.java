/*
 * Shows a PDF file from a path as a scrollable column of page images. onCreate opens the file and
 * a PdfRenderer, keeping both in fields so onDestroy can close them. It renders each page into a
 * bitmap as wide as the screen and adds it as an ImageView. intentPath builds the starting intent
 * with the title and path extras that onCreate reads.
 */
package cz.jalmevel.cityguide.pdf;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.IOException;

/**
 * In-app viewer of a local PDF for devices with no PDF app: every page is rendered by
 * PdfRenderer into an image, and the pages are shown one below the other.
 */
@TargetApi(21)
public class PdfDetailApi21Activity extends Activity {

    private static final String PARAM_TITLE = "PARAM_TITLE";
    private static final String PARAM_PATH = "PARAM_PATH";

    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(PARAM_TITLE));

        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(pages);
        setContentView(scrollView);

        // The caller hands over a "file://" URI of the file in Caches.
        String path = getIntent().getStringExtra(PARAM_PATH).replace("file://", "");
        try {
            descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // The height keeps the page's aspect ratio at screen width, using integer math.
                // Width 1080 and a 595 by 842 page give 1080 * 842 / 595 = 1528. Both Math.max
                // calls keep zero sizes out.
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())), Bitmap.Config.ARGB_8888);
                // A new bitmap is transparent and render draws only the page content, so white is
                // painted first as the background.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows one open page at a time, so each page is closed before the
                // next openPage.
                page.close();

                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image);
            }
        } catch (IOException e) {
            Log.e("PdfDetailApi21Activity", "Cannot open PDF " + path, e);
            // Leaves the screen; onDestroy still closes whatever had been opened.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The renderer is closed before the descriptor it reads from. Either one is null if
            // onCreate failed before creating it.
            if (renderer != null)
                renderer.close();
            if (descriptor != null)
                descriptor.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * The intent is started from the application context, so it carries FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent intentPath(Context context, String title, String path) {
        Intent intent = new Intent(context, PdfDetailApi21Activity.class);
        intent.putExtra(PARAM_TITLE, title);
        intent.putExtra(PARAM_PATH, path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}

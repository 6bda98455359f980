package cz.jalmevel.cityguide.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.regex.Matcher;

public class AppUtils {

    /**
     * Removes diacritics, e.g. "Žluťoučký kůň" becomes "Zlutoucky kun"; null gives "".
     */
    public static String stripAccents(String text) {
        if (text == null) {
            return "";
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    public static boolean intarrayContains(int[] array, int value) {
        for (int item : array) {
            if (item == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes the image file down-sampled by a power of two, to the smallest size that still
     * covers reqWidth by reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromUri(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Shows the HTML text with its own links and with every e-mail address in it made a mailto:
     * link too; links open on click.
     */
    public static void linkifyTextViewEmails(TextView textView, String html) {
        Spannable text = new SpannableString(Html.fromHtml(html));
        Matcher matcher = Patterns.EMAIL_ADDRESS.matcher(text);
        while (matcher.find()) {
            if (text.getSpans(matcher.start(), matcher.end(), URLSpan.class).length == 0) {
                text.setSpan(new URLSpan("mailto:" + matcher.group()), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

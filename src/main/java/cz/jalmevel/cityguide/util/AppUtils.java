package cz.jalmevel.cityguide.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.Patterns;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import cz.jalmevel.BaseApp;
import cz.jalmevel.cityguide.action.UrlReplacer;
import cz.jalmevel.cityguide.constant.AttributeType;
import cz.jalmevel.cityguide.constant.MediaCardType;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.Content;
import cz.jalmevel.cityguide.entity.GalleryGuide;
import cz.jalmevel.cityguide.entity.GalleryGuideGalleryPoint;
import cz.jalmevel.cityguide.entity.GalleryPoint;
import cz.jalmevel.cityguide.entity.GalleryPointMediaCard;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.cityguide.entity.MediaCard;
import cz.jalmevel.util.ResourceUtils;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.widget.dynamics.ImageSliderWidget;

import org.importer.StorageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;

public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Whether Google Play services are available to the application.
     */
    public static boolean handleGooglePlayServices() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(BaseApp.getContext()) == ConnectionResult.SUCCESS;
    }

    /**
     * Whether Google Play services are available; when they are not, the activity shows the
     * services' error dialog.
     */
    public static boolean handleGooglePlayServices(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            availability.getErrorDialog(activity, result, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            return false;
        }
        return true;
    }

    /**
     * The item read in a new session, so it is fresh and attached (update() works); null when
     * there is none.
     */
    public static Item loadItem(long guid) {
        return DB.loadItem(guid);
    }

    /**
     * The single Content row (update URL and the logged user), read in a new session.
     */
    public static Content loadContent() {
        return DB.loadContent();
    }

    /**
     * A user is logged in while the content holds a user token; logging out clears it.
     */
    public static boolean isLogged() {
        Content content = loadContent();
        return content != null && StringUtils.isNotEmpty(content.getUserToken());
    }

    /**
     * The URL of the next data update (diff import).
     */
    public static String getUpdateUrl() {
        Content content = loadContent();
        return content == null ? null : content.getUpdateContentUrl();
    }

    /**
     * The street service attribute types whose notices the user keeps subscribed in the settings
     * (each subscribed until unchecked).
     */
    public static List<Integer> getSubscribedAttributeTypes(Context context) {
        List<Integer> types = new ArrayList<>();
        addIfChecked(context, types, SettingsUtils.STREET_CISTENI_SUBSCRIBED_KEY, AttributeType.STREET_CLEANING);
        addIfChecked(context, types, SettingsUtils.STREET_KONTEJNERY_SUBSCRIBED_KEY, AttributeType.STREET_CONTAINER);
        addIfChecked(context, types, SettingsUtils.STREET_OSTATNI_SUBSCRIBED_KEY, AttributeType.STREET_OTHER);
        addIfChecked(context, types, SettingsUtils.STREET_BIOKONTEJNERY_SUBSCRIBED_KEY, AttributeType.STREET_BIO_CONTAINER);
        addIfChecked(context, types, SettingsUtils.STREET_VETVEKONTEJNERY_SUBSCRIBED_KEY, AttributeType.STREET_BRANCH_CONTAINER);
        return types;
    }

    private static void addIfChecked(Context context, List<Integer> types, String key, AttributeType type) {
        if (SettingsUtils.getCheckedState(context, key, true)) {
            types.add(type.type);
        }
    }

    /**
     * Deletes everything in the importer's data dir of that name; the dir stays.
     */
    public static void deleteFilesInFolder(String folder) {
        File[] files = StorageHelper.getDataDir(folder).listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Copies assets/folder with its sub-folders into the importer's data dir of that name, leaving
     * out images (.jpg, .jpeg, .png), which are read from the assets themselves. A file that cannot
     * be copied is logged and skipped.
     */
    public static void copyAssetsNonImage(Context context, String folder) {
        copyAssets(context.getAssets(), folder, StorageHelper.getDataDir(folder));
    }

    private static void copyAssets(AssetManager assets, String assetPath, File target) {
        String[] names;
        try {
            names = assets.list(assetPath);
        } catch (IOException e) {
            Log.e(TAG, "Cannot list assets " + assetPath, e);
            return;
        }
        for (String name : names) {
            String childPath = assetPath + "/" + name;
            String[] grandChildren;
            try {
                grandChildren = assets.list(childPath);
            } catch (IOException e) {
                grandChildren = null;
            }
            if (grandChildren != null && grandChildren.length > 0) {
                File dir = new File(target, name);
                dir.mkdirs();
                copyAssets(assets, childPath, dir);
            } else if (!name.toLowerCase().matches(".*\\.(jpg|jpeg|png)")) {
                copyAsset(assets, childPath, new File(target, name));
            }
        }
    }

    private static void copyAsset(AssetManager assets, String assetPath, File file) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(assetPath);
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            Log.e(TAG, "Cannot copy asset " + assetPath, e);
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e(TAG, "Cannot close", e);
            }
        }
    }

    /**
     * The attributes of that type, in list order; never null (a null list gives an empty one).
     */
    public static List<Attribute> extractAttributes(AttributeType type, List<Attribute> attributes) {
        List<Attribute> result = new ArrayList<>();
        if (attributes != null) {
            for (Attribute attribute : attributes) {
                if (attribute.getType() != null && attribute.getType().intValue() == type.type) {
                    result.add(attribute);
                }
            }
        }
        return result;
    }

    /**
     * The guide's points in the guide's order; a null guide gives an empty list.
     */
    public static List<GalleryPoint> extractGalleryPoints(GalleryGuide guide) {
        List<GalleryPoint> result = new ArrayList<>();
        if (guide != null) {
            for (GalleryGuideGalleryPoint link : guide.getGalleryGuideGalleryPoints()) {
                if (link.getGalleryPoint() != null) {
                    result.add(link.getGalleryPoint());
                }
            }
        }
        return result;
    }

    /**
     * The point's cards of the given types, ordered by their sort index in the point; a null
     * point gives an empty list.
     */
    public static List<MediaCard> extractMediaCards(GalleryPoint point, EnumSet<MediaCardType> types) {
        List<GalleryPointMediaCard> links = new ArrayList<>();
        if (point != null) {
            for (GalleryPointMediaCard link : point.getGalleryPointMediaCards()) {
                if (link.getMediaCard() != null && types.contains(MediaCardType.valueOf(link.getMediaCard()))) {
                    links.add(link);
                }
            }
        }
        Collections.sort(links, new Comparator<GalleryPointMediaCard>() {
            @Override
            public int compare(GalleryPointMediaCard a, GalleryPointMediaCard b) {
                int indexA = a.getMediaCardSortIndex() == null ? Integer.MAX_VALUE : a.getMediaCardSortIndex();
                int indexB = b.getMediaCardSortIndex() == null ? Integer.MAX_VALUE : b.getMediaCardSortIndex();
                return indexA < indexB ? -1 : (indexA == indexB ? 0 : 1);
            }
        });
        List<MediaCard> result = new ArrayList<>();
        for (GalleryPointMediaCard link : links) {
            result.add(link.getMediaCard());
        }
        return result;
    }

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

    /**
     * The item's IMAGE attributes as slider images, each keyed by its attribute guid (a tap opens
     * the photo pager on that attribute): the downloaded file, else the URL sized for the slider.
     * With assetFallback, an image that has neither is looked up by its path under the bundled
     * Caches assets.
     */
    public static List<ImageSliderWidget.SliderImage> createImageSliderWidgetKeys(Context context, Long itemGuid, boolean assetFallback) {
        List<ImageSliderWidget.SliderImage> keys = new ArrayList<>();
        for (Attribute attribute : DB.loadAttributes(itemGuid, AttributeType.IMAGE)) {
            String imagePath = ResourceUtils.resourceURI(context, UrlReplacer.replaceSliderImageSlides(attribute.getUrl()), attribute.getPath());
            if (imagePath == null && assetFallback && StringUtils.isNotEmpty(attribute.getPath())) {
                imagePath = "file:///android_asset/Caches/" + attribute.getPath();
            }
            if (imagePath != null) {
                keys.add(new ImageSliderWidget.SliderImage(attribute.getGuid(), imagePath));
            }
        }
        return keys;
    }
}

/*
 * Shares items through Firebase Dynamic Links and routes incoming links back to an item. shareItem
 * builds a long link ending in the item's guid, asks Firebase to shorten it while a busy spinner
 * shows, and opens a share chooser with the short link. On the receiving side, handleDeeplink
 * reads that last path segment back as the guid and opens the dashboard for it; otherwise it runs
 * a fallback after a delay. checkConnection lets callers stop before sharing when there is no
 * network, and getThumbnailImageUrl supplies the link's preview image.
 */
package cz.jalmevel.cityguide.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cat.ereza.logcatreporter.LogcatReporter;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.DashboardActivity;
import cz.jalmevel.cityguide.R;
import cz.jalmevel.cityguide.constant.AttributeType;
import cz.jalmevel.cityguide.entity.Attribute;
import cz.jalmevel.cityguide.entity.Item;
import cz.jalmevel.util.NetworkUtils;
import cz.jalmevel.util.StringUtils;
import cz.jalmevel.util.Toasts;

public class ShareUtils {
    /**
     * Delay in milliseconds before the fallback runnable runs, in every branch of handleDeeplink
     * that does not open an item.
     */
    private final static int DELAY_MS = 3000;

    /**
     * Returns the first ONLINE_IMAGE attribute whose url is not empty, parsed as a Uri, or null
     * when none has one. shareItem passes the result straight to setImageUrl.
     */
    public static Uri getThumbnailImageUrl(Item item) {
        for (Attribute attr : AppUtils.extractAttributes(AttributeType.ONLINE_IMAGE, item.getItemAttributes())) {
            if(StringUtils.isNotEmpty(attr.getUrl())) {
                return Uri.parse(attr.getUrl());
            }
        }
        return null;
    }

    public static void handleDeeplink(final Activity activity, final Runnable runnable) {
        // Listeners are registered with the activity, so the Task API removes them when the
        // activity stops and they do not fire on a stopped screen.
        FirebaseDynamicLinks.getInstance().getDynamicLink(activity.getIntent())
                .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            // The link's last path segment carries the guid. For a link ending in
                            // /42, guidStr is "42", so guid 42 opens the dashboard for that item
                            // and this activity then finishes.
                            String guidStr = pendingDynamicLinkData.getLink().getLastPathSegment();
                            try {
                                Long guid = Long.parseLong(guidStr);

                                activity.startActivity(DashboardActivity.intent(activity, guid));
                                activity.finish();
                            } catch (Exception e) {
                                // A segment that is not a number, such as "abc", makes parseLong
                                // throw, and the flow falls back to the delayed runnable as if no
                                // link had come.
                                Application.App.getHandler().postDelayed(runnable, DELAY_MS);
                            }
                        } else {
                            // There is no pending link because the activity was opened normally,
                            // so the fallback runs after DELAY_MS.
                            Application.App.getHandler().postDelayed(runnable, DELAY_MS);
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The link lookup failed, so the same delayed fallback runs and the caller
                        // continues either way.
                        Application.App.getHandler().postDelayed(runnable, DELAY_MS);
                    }
                });
    }

    public static boolean checkConnection(Activity activity) {
        // When offline, an alert with a single OK button is shown and false is returned. The OK
        // listener does nothing beyond letting the dialog close itself.
        boolean connected = NetworkUtils.checkConnection(activity);

        if(!connected) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Pro sdílení je nutné připojení k internetu.")
                    .setTitle("Žádné připojení k internetu")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
        return connected;
    }

    public static void shareItem(final Activity context, final Item item) {
        // The busy views are optional: a screen without imgBusy or flBusy gets no spinner, and the
        // completion handler checks container for null again.
        ImageView view = (ImageView)context.findViewById(R.id.imgBusy);
        final FrameLayout container = (FrameLayout)context.findViewById(R.id.flBusy);

        if(view != null && container != null) {
            // One full turn every 2000 ms, linear and restarting forever. The pivot is the same
            // dimension in absolute pixels on both axes.
            RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                    context.getResources().getDimensionPixelSize(cz.jalmevel.utils.R.dimen.busy_rotation_pivot),
                    context.getResources().getDimensionPixelSize(cz.jalmevel.utils.R.dimen.busy_rotation_pivot));
            anim.setInterpolator(new LinearInterpolator());
            anim.setDuration(2000);
            anim.setRepeatCount(Animation.INFINITE);
            anim.setRepeatMode(Animation.RESTART);
            view.startAnimation(anim);

            container.setVisibility(View.VISIBLE);
        }

        // The long link is the dynamic_link_link string plus "/" plus the guid, for example base +
        // "/42", which is the segment handleDeeplink parses. The Android and iOS parameters set
        // minimum app versions and store identifiers. The social tags give previews the item
        // title, its url as the description, and the thumbnail.
        DynamicLink dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(context.getString(R.string.dynamic_link_link) + "/" + item.getGuid()))
                .setDynamicLinkDomain(context.getString(R.string.dynamic_link_domain))
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder(context.getPackageName())
                                .setMinimumVersion(context.getResources().getInteger(R.integer.dynamic_link_android_minversion))
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder(context.getString(R.string.dynamic_link_app_bundle_id))
                                .setAppStoreId(context.getString(R.string.dynamic_link_app_store_id))
                                .setMinimumVersion(context.getString(R.string.dynamic_link_ios_minversion))
                                .build())
                .setSocialMetaTagParameters(
                        new DynamicLink.SocialMetaTagParameters.Builder()
                                .setTitle(item.getTitle())
                                .setDescription(item.getUrl())
                                .setImageUrl(getThumbnailImageUrl(item))
                                .build())
                .buildDynamicLink();

        // A second request turns the long link into a short one. The result arrives asynchronously
        // in the listener below.
        Task<ShortDynamicLink> shortLinkTask = FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLongLink(dynamicLink.getUri())
                .buildShortDynamicLink();
        shortLinkTask.addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // The spinner container is hidden before anything else, on both success
                        // and failure.
                        if(container != null) {
                            container.setVisibility(View.GONE);
                        }

                        if (task.isSuccessful()) {
                            // The share intent carries the title as both title and subject, and
                            // the short link as the plain-text body.
                            Uri shortLink = task.getResult().getShortLink();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TITLE, item.getTitle());
                            sendIntent.putExtra(Intent.EXTRA_TEXT, shortLink.toString());
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, item.getTitle());
                            sendIntent.setType("text/plain");
                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            String title = context.getResources().getString(R.string.share_chooser_title);
                            Intent chooser = Intent.createChooser(sendIntent, title);

                            // resolveActivity is checked on the bare send intent rather than the
                            // chooser. When no app can handle text/plain, a short toast is shown
                            // instead.
                            if (sendIntent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(chooser);
                            }else {
                                Toasts.showShortToast(R.string.error_dashboard_noactivityfound);
                            }
                        } else {
                            // On failure, the exception is reported with logcat output and the
                            // user sees a long error toast.
                            LogcatReporter.reportExceptionWithLogcat(task.getException());
                            Toasts.showLongToast(R.string.error_share_link_generator);
                        }
                    }
                });
    }
}

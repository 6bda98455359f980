/*
 * Turns vector drawable resources into tinted drawables for map markers, view backgrounds and
 * TextView compound drawables. Each path loads the vector through VectorDrawableCompat, wraps it
 * with DrawableCompat and tints it with SRC_IN, so the tint colour replaces the drawable's own
 * colours while keeping its shape. Marker icons are drawn into a bitmap at the drawable's
 * intrinsic size, and untinted or red markers are kept in one static cache. The view helpers catch
 * failures, log them to Crashlytics and return false instead of throwing, except for wrong array
 * sizes.
 */
package cz.jalmevel.cityguide.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import cz.jalmevel.cityguide.Application;
import cz.jalmevel.cityguide.R;

public class VectorUtils {
    /**
     * Shared by all callers of getMarkerFromVectorRes for the untinted and red cases. It is set
     * the first time such a marker is built and is not cleared anywhere here.
     */
    private static BitmapDescriptor cachedRedMarker = null;

    public static BitmapDescriptor getMarkerFromVectorRes(Context ctx, int imageRes, int tintRes) {
        BitmapDescriptor toRet;
        // With tint 0 or R.color.red and a filled cache, the cached descriptor is returned without
        // loading imageRes.
        if(cachedRedMarker != null && (tintRes == 0 || tintRes == R.color.red)) {
            toRet = cachedRedMarker;
        } else {
            Drawable drawable = VectorDrawableCompat.create(ctx.getResources(), imageRes, ctx.getTheme());
            drawable = DrawableCompat.wrap(drawable);
            // Only a positive tintRes tints; 0 keeps the vector's own colours. The colour is
            // resolved from the application context rather than from ctx.
            if(tintRes > 0) {
                DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
                DrawableCompat.setTint(drawable, ContextCompat.getColor(Application.App.getContext(), tintRes));
            }

            toRet = getMarkerIconFromDrawable(drawable);
            // Caching happens after building, so the first untinted or red call pays the drawing
            // cost and later ones reuse its result.
            if(tintRes == 0 || tintRes == R.color.red) {
                cachedRedMarker = toRet;
            }
        }
        return toRet;
    }

    private static BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        // The bitmap takes the drawable's intrinsic width and height, and setBounds uses the same
        // size so the whole vector fills the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Walks the ContextWrapper chain through getBaseContext until an Activity is found. Returns
     * null when the chain ends without one, for example for a view built with a non-activity
     * context.
     */
    public static Activity getActivity(View v) {
        Context context = v.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    public static boolean setBackground(View v, int backgroundRes, int tintBg) {
        try {
            // tintBg is required because the drawable is always tinted. An invalid colour id makes
            // getColor throw, which is logged; the method returns false and leaves the background
            // unchanged.
            Drawable drawable = VectorDrawableCompat.create(v.getResources(), backgroundRes, v.getContext().getTheme());
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
            DrawableCompat.setTint(drawable, ContextCompat.getColor(Application.App.getContext(), tintBg));

            // setBackground exists from API 16 (Jelly Bean). Older devices use the deprecated
            // setBackgroundDrawable instead.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackground(drawable);
            } else {
                //noinspection deprecation
                v.setBackgroundDrawable(drawable);
            }
            return true;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return false;
        }
    }

    public static boolean setCompoundDrawablesWithIntrinsicBoundsRight(TextView tv, int right, int tintRight) {
        // The right slot is index 2. The other three are 0, so this shortcut removes any left, top
        // and bottom drawables already on the view.
        int[] drawableRes = new int[] { 0, 0, right, 0 };
        int[] colorTints = new int[] { 0, 0, tintRight, 0 };
        return setCompoundDrawablesWithIntrinsicBounds(tv, drawableRes, colorTints);
    }

    public static boolean setCompoundDrawablesWithIntrinsicBoundsLeft(TextView tv, int left, int tintLeft) {
        // The left slot is index 0. The other slots are cleared, as in the right variant.
        int[] drawableRes = new int[] { left, 0, 0, 0 };
        int[] colorTints = new int[] { tintLeft, 0, 0, 0 };
        return setCompoundDrawablesWithIntrinsicBounds(tv, drawableRes, colorTints);
    }

    /*
        drawableRes and colorTints must be arrays with length of 4.
        Members have index 0 -> left drawable
                           1 -> top
                           2 -> right
                           3 -> bottom
        To set only the right drawable, the array looks like:
            int[] drawableRes = new int[] { 0, 0, R.drawable.right, 0 };
        A member that is 0 gets no new drawable. This overload removes the original
        drawable at that position; the overload with deleteOriginals == false keeps it.
     */
    public static boolean setCompoundDrawablesWithIntrinsicBounds(TextView tv, int[] drawableRes, int[] colorTints) {
        return setCompoundDrawablesWithIntrinsicBounds(tv, drawableRes, colorTints, true);
    }

    public static boolean setCompoundDrawablesWithIntrinsicBounds(TextView tv, int[] drawableRes,
                         int[] colorTints, boolean deleteOriginals) {
        // The size check sits outside the try, so a wrong length throws to the caller instead of
        // returning false.
        if(drawableRes.length != 4 || colorTints.length != 4) {
            throw new RuntimeException("Invalid size of arrays drawableRes and colorTints. lenght != 4");
        }

        boolean success = true;

        try {
            Drawable[] drawables = new Drawable[4];
            // The current drawables are read before any change, so that deleteOriginals == false
            // can keep them in the slots given 0.
            Drawable[] drawablesOriginal = tv.getCompoundDrawables();

            for (int i = 0; i < 4; i++) {
                if (drawableRes[i] == 0) {
                    if(deleteOriginals) {
                        drawables[i] = null;
                    } else {
                        drawables[i] = drawablesOriginal[i];
                    }
                } else {
                    // A nonzero drawable needs a valid colour at the same index of colorTints. If
                    // any load or getColor fails, the catch runs before the view is updated, so
                    // the view keeps all of its old drawables.
                    drawables[i] = VectorDrawableCompat.create(tv.getResources(), drawableRes[i],
                            tv.getContext().getTheme());
                    drawables[i] = DrawableCompat.wrap(drawables[i]);
                    DrawableCompat.setTintMode(drawables[i], PorterDuff.Mode.SRC_IN);
                    DrawableCompat.setTint(drawables[i], ContextCompat.getColor(Application.App.getContext(), colorTints[i]));
                }
            }

            // All four slots are set in one call, each using its drawable's intrinsic size as its
            // bounds.
            tv.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
                    drawables[2], drawables[3]);
        } catch (Exception e) {
            Crashlytics.logException(e);
            success = false;
        }

        return success;
    }
}

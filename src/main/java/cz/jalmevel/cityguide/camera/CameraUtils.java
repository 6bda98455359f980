package cz.jalmevel.cityguide.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility methods to manipulate the image. These methods were created
 * as a synchronous low-level API helper methods. Camera API v2 provides
 * asynchronous and queued handling of image data and camera input.
 *
 */
@Deprecated
public class CameraUtils{

    private static final String TAG = CameraUtils.class.getSimpleName();

    public static final String IMAGE_NAME = "defect_photo";

    /**
     * @param context context
     * @return Return phone internal storage where will be stored
     * Bitmap.
     */
    public static File internalStorage(Context context){
        return context.getFilesDir();
    }

    /**
     * @param dir given parent directory
     * @param name image name to identify the file
     * @return file with name on given path
     */
    public static File imageFile(File dir, String name){
        // The ".jpg" suffix is always appended, so callers pass names without an extension.
        // writeImage, deleteImage and both read methods resolve the same name to the same file in
        // getFilesDir().
        return new File(dir, name + ".jpg");
    }


    /**
     * @param conte context
     * @return default image name file name for currently captured image.
     */
    public static File imageFile(Context conte) {
        return imageFile(internalStorage(conte), IMAGE_NAME);
    }

    /**
     * Write an image
     *
     * @param context context
     * @param name name
     * @param data image data
     * @return Returns path to image file
     */
    public static String writeImage(Context context, String name, byte[] data){
        File image = imageFile(internalStorage(context), name);

        writeFile(image, data);
        return image.getPath();
    }

    private static void writeFile(File file, byte[] data) {
        OutputStream out = null;

        try {
            try {
                out = new BufferedOutputStream(new FileOutputStream(file),
                        4096);
                out.write(data);

                // Closing inside the try lets a failure while flushing the buffer surface as an
                // IOException and be rethrown.
                out.close();
            } catch (IOException e) {
                Log.e("UTILS", "Cannot write file " + file);
                // A missing directory arrives as FileNotFoundException, which is an IOException,
                // so it also ends up here as an unchecked exception.
                throw new RuntimeException(e);
            }
        } finally {
            // Also reached after a successful close. Errors here are swallowed so they cannot
            // replace an exception already thrown.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                    // ignore
                }
            }
        }
    }

    public static void deleteImage(Context context, String imageName){
        File image = imageFile(internalStorage(context), imageName);
        // The result of delete() is ignored, so a missing file is not reported.
        image.delete();
    }



    /**
     * @param context context
     * @param imageName image name
     * @return Return real bitmap for image with given name.
     */
    public static Bitmap readOriginalImage(Context context, String imageName) {
        File image = imageFile(internalStorage(context), imageName);

        Bitmap b = null;
        try (FileInputStream in = new FileInputStream(image)) {
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            // Gives null if the file exists but cannot be decoded; a missing file becomes a
            // RuntimeException.
            b = BitmapFactory.decodeStream(in, null, bfo);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return b;
    }


    /**
     * Returns reduces image size limited by max photo size defined for camera settings.
     * Reduced image can save some memory.
     *
     * @param context context
     * @param imageName image name
     * @return Return image bitmap with reduced size.
     */
    public static Bitmap readLimitedImage(Context context, String imageName, int sizeLimit) {
        File image = imageFile(internalStorage(context), imageName);

        Log.i(TAG, "decoding limited image " + sizeLimit);
        Bitmap b = null;
        try {

            // Read only the bounds first to determine the scaling factor for the photo.
             BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inJustDecodeBounds = true;
            // Only the header is read here; outWidth and outHeight are filled in and no bitmap is
            // returned. This stream is consumed and closed, so the full decode below opens a second
            // one.
            try (FileInputStream bounds = new FileInputStream(image)) {
                BitmapFactory.decodeStream(bounds, null, bfo);
            }

            // The new size we want to scale to
            final int REQUIRED_SIZE=sizeLimit;

            // Find the correct scale value. It should be the power of 2.
            int width_tmp = bfo.outWidth, height_tmp = bfo.outHeight;
            Log.i(TAG, "Original photo size " + bfo.outWidth + "x" + bfo.outHeight);

            int scale=1;
            // Halves both sides until either one falls below the limit, so scale stays a power of
            // two as inSampleSize expects. Example: 4000x3000 with limit 1000 goes to 2000x1500,
            // then 1000x750, and stops with scale 4. If the header could not be read, both sizes
            // are -1 and scale stays 1.
            while(true){
                if(width_tmp < REQUIRED_SIZE || height_tmp < REQUIRED_SIZE){
                    break;
                }
                width_tmp/=2;
                height_tmp/=2;
                scale*=2;
            }

            Log.i(TAG, "Original reduced photo size " + width_tmp + "x" + height_tmp + " Scaling factor=" + scale);

            BitmapFactory.Options bfoReduced = new BitmapFactory.Options();
            bfoReduced.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(image)) {
                b = BitmapFactory.decodeStream(in, null, bfoReduced);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return b;
    }

}

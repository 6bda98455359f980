/*
 * Turns the raw angle from OrientationEventListener into one of four orientation codes, judged
 * against the current display rotation, and keeps it in mOrientation. Each callback recomputes the
 * code and calls the overridable changeRotation hook only when the code differs from the previous
 * one. getRotation and getPhotoFixRotation then turn a code into degrees, with opposite values for
 * the two portrait codes. Callbacks arrive only after the caller enables the listener.
 */
package cz.jalmevel.cityguide.camera;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

public class SmartOrientationEventListener extends OrientationEventListener
{
    private static final String TAG = SmartOrientationEventListener.class.getSimpleName();
    private Context context;

    /**
     * These codes are the only values getRotation and getPhotoFixRotation map; any other value,
     * such as the initial -1, gives 0 degrees and a log line.
     */
    private static final int ORIENTATION_PORTRAIT_NORMAL =  1;
    private static final int ORIENTATION_LANDSCAPE_NORMAL =  3;
    private static final int ORIENTATION_PORTRAIT_INVERTED =  2;
    private static final int ORIENTATION_LANDSCAPE_INVERTED =  4;

    /**
     * Stays -1 until the first callback, so the first change passes -1 as oldValue.
     */
    protected int mOrientation = -1;

    public SmartOrientationEventListener (Context context) {
        // normal sensor rate is enough to follow orientation changes
        super (context, SensorManager.SENSOR_DELAY_NORMAL);
        this.context = context;
    }
    public SmartOrientationEventListener (Context context, int rate) {
        super (context, rate);
        this.context = context;
    }

    /**
     * Function is called, when the rotation is changes. It wont do anything by default,
     * this method should be overridden to respond on rotation.
     *
     * @param newValue new rotation value.
     */
    public void changeRotation(int newValue, int oldValue){}

    @Override
    public void onOrientationChanged(int orientation)
    {
        int lastOrientation = mOrientation;
        // The display rotation is read on every callback. Only ROTATION_0 uses the first mapping;
        // every other rotation shares the second one.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        if (display.getOrientation() == Surface.ROTATION_0) {
            // With the display at ROTATION_0, 225 to 314 gives portrait inverted, 135 to 224
            // landscape inverted, 45 to 134 portrait normal, and anything else landscape normal.
            // For example, 200 gives code 4 and 10 gives code 3. The -1 reported for an unknown
            // angle also falls to the else branch.
            if(orientation < 315 && orientation >= 45){
                if(orientation < 315 && orientation >= 225){
                    if(mOrientation != ORIENTATION_PORTRAIT_INVERTED){ //inverted portrait
                        mOrientation = ORIENTATION_PORTRAIT_INVERTED;
                    }
                }
                else if(orientation < 225 && orientation >= 135){
                    if(mOrientation != ORIENTATION_LANDSCAPE_INVERTED){//inverted landscape
                        mOrientation = ORIENTATION_LANDSCAPE_INVERTED;
                    }
                }
                else if(orientation < 135 && orientation >= 45){ //portrait
                    if(mOrientation != ORIENTATION_PORTRAIT_NORMAL){
                        mOrientation = ORIENTATION_PORTRAIT_NORMAL;
                    }
                }
            }else{ //landscape
                if(mOrientation != ORIENTATION_LANDSCAPE_NORMAL){
                    mOrientation = ORIENTATION_LANDSCAPE_NORMAL;

                }
            }
        }else{
            // Same bands, different codes: 250 gives landscape normal, 180 portrait inverted, 90
            // landscape inverted, and 10 or -1 portrait normal.
            if(orientation < 315 && orientation >= 45){
                if(orientation < 315 && orientation >= 225){ //landscape
                    if(mOrientation != ORIENTATION_LANDSCAPE_NORMAL){
                        mOrientation = ORIENTATION_LANDSCAPE_NORMAL;
                    }
                }
                else if(orientation < 225 && orientation >= 135){ //inverted portrait
                    if(mOrientation != ORIENTATION_PORTRAIT_INVERTED){
                        mOrientation = ORIENTATION_PORTRAIT_INVERTED;
                    }
                }
                else if(orientation < 135 && orientation >= 45){ //inverted landscape
                    if(mOrientation != ORIENTATION_LANDSCAPE_INVERTED){
                        mOrientation = ORIENTATION_LANDSCAPE_INVERTED;
                    }
                }
            }else{//portrait
                if(mOrientation != ORIENTATION_PORTRAIT_NORMAL)	{
                    mOrientation = ORIENTATION_PORTRAIT_NORMAL;
                }
            }
        }

        // Comparing with the value saved at the start stops repeated angles within one band from
        // calling the hook again.
        if(lastOrientation != mOrientation) {
            changeRotation(mOrientation, lastOrientation);
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * @return Returns counter orientation of landscape shot for current orientation
     */
    public int getRotation(int orientation) {
        // Portrait normal maps to 270 here but to 90 in getPhotoFixRotation, and portrait inverted
        // the other way round. The landscape codes agree at 0 and 180.
        int rotation = 0;
        switch(orientation) {
            case ORIENTATION_LANDSCAPE_NORMAL:
                rotation = 0;
                break;
            case ORIENTATION_LANDSCAPE_INVERTED:
                rotation = 180;
                break;
            case ORIENTATION_PORTRAIT_NORMAL:
                rotation = 270;
                break;
            case ORIENTATION_PORTRAIT_INVERTED:
                rotation = 90;
                break;
            default:
                Log.i(TAG, "Undefined orientation "+orientation);
                break;
        }
        return (rotation);
    }

    /**
     *
     * @return depending on current detected orientation tells available
     * rotation for created picture.
     */
    public int getPhotoFixRotation(int orientation){
        // Unknown codes log and return 0, leaving the photo unrotated.
        switch(orientation) {
            case ORIENTATION_LANDSCAPE_NORMAL:
                return (0);
            case ORIENTATION_LANDSCAPE_INVERTED:
                return (180);
            case ORIENTATION_PORTRAIT_NORMAL:
                return (90);
            case ORIENTATION_PORTRAIT_INVERTED:
                return (270);
            default:
                Log.i(TAG, "Undefined orientation "+orientation);
                return (0);
        }
    }
}

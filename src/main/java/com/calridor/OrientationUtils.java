/*
 * Static helpers that pin an activity to landscape or portrait, or hand orientation back to the
 * system by requesting the unspecified mode.
 */
package com.calridor;

import android.app.Activity;
import android.content.pm.ActivityInfo;

class OrientationUtils {

    /**
     * The private constructor stops instantiation; use the static methods only.
     */
    private OrientationUtils(){}


    public static void lockOrientationLandscape(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void lockOrientationPortrait(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void unlockOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

}

/*
 * Static helpers that read the screen size in pixels from the default display and express dp
 * lengths as fractions of it. The status bar height comes from a reflective lookup of an internal
 * resource.
 */
package app.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Screen size related utils
 */

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static float getWidthRatio(Context context) {
        // The 1.0f forces float division: a 320 px result over a 1080 px screen gives about 0.296
        // instead of 0.
        return MiscUtils.dpToPx(context, 160.0f) * 1.0f / getScreenWidth(context);
    }

    public static float getHeightRatio(Context context, int dp) {
        // The denominator is the screen height below the status bar, e.g. 1920 - 63 = 1857; if the
        // lookup returns -1, it becomes height + 1.
        return MiscUtils.dpToPx(context, dp) * 1.0f / (getScreenHeight(context) - getStatusBarHeight(context));
    }

    /**
     * Reads the status bar height through the internal dimen resource; -1 if it cannot be read.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> dimenClass = null;
        Object dimens = null;
        Field field = null;
        int resId = 0, statusBarHeight = -1;
        try {
            dimenClass = Class.forName("com.android.internal.R$dimen");
            dimens = dimenClass.newInstance();
            field = dimenClass.getField("status_bar_height");
            // The static field holds the resource id as an int; it is read through a throwaway
            // instance and parsed from its string form before the pixel lookup.
            resId = Integer.parseInt(field.get(dimens).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}

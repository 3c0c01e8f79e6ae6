/*
 * Shows and hides one floating FloatWindowView above other apps through the WindowManager. The
 * view, the WindowManager and the layout params are all static, so at most one floating window
 * exists at a time. showFloatWindow builds the params on first use and adds the view.
 * hideFloatWindow removes the view and clears the reference, so a later show creates a fresh view;
 * canDrawOverlays helps pick the window type.
 */
package app.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.WindowManager;

import com.tools.dminibrowser.ui.views.FloatWindowView;

/**
 * Manager of float window
 * Responsible of show/hide float window
 */
public class FloatWindowManager {

    /**
     * Non-null from a successful add until hideFloatWindow; showFloatWindow does nothing while it
     * is set.
     */
    private static FloatWindowView floatView;

    private static WindowManager mWindowManager;

    /**
     * Built once and reused by every later show, so the window type and start position chosen on
     * the first show stay in place.
     */
    private static WindowManager.LayoutParams layoutParams;

    public static void showFloatWindow(Context context, FloatWindowView.OnFullScreenExitListener callback) {
        if (floatView == null) {
            WindowManager manager = getWindowManager(context);
            int screenWidth = manager.getDefaultDisplay().getWidth();
            int screenHeight = manager.getDefaultDisplay().getHeight();
            floatView = new FloatWindowView(context, callback);
            // Uses TYPE_SYSTEM_ALERT when drawing over other apps is allowed, and TYPE_TOAST
            // otherwise.
            if (layoutParams == null) {
                layoutParams = new WindowManager.LayoutParams();
                if (OverlayPermissionHelper.useCustomCheck()) {
                    if (OverlayPermissionHelper.hasOverlayPermission(context)) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    } else {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                } else {
                    if (canDrawOverlays(context)) {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                    } else {
                        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                }
                layoutParams.format = PixelFormat.RGBA_8888;
                // The window is not focusable and not touch modal, so key input stays with other
                // windows and touches outside the view pass to the windows behind it.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                layoutParams.width = FloatWindowView.viewWidth;
                layoutParams.height = FloatWindowView.viewHeight;
                // With LEFT|TOP gravity, x and y are offsets from the top left, placing the view
                // on the right edge with its bottom at four fifths of the screen height. Example:
                // a 1080x1920 screen and a 200x200 view give x = 880 and y = 1536 - 200 = 1336.
                layoutParams.x = screenWidth - FloatWindowView.viewWidth;
                layoutParams.y = screenHeight / 5 * 4 - FloatWindowView.viewHeight;
            }
            // The view receives the same params object that the window is added with.
            floatView.setParams(layoutParams);



            try {
                manager.addView(floatView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                // Not attached, so the next show tries again.
                floatView = null;
            }
        }
    }

    /**
     * With the custom check, the answer comes from OverlayPermissionHelper alone. Otherwise the
     * system is asked on M and above, where the permission began, and lower versions always
     * return true.
     */
    public static boolean canDrawOverlays(Context context) {

        if (OverlayPermissionHelper.useCustomCheck()) {
            return OverlayPermissionHelper.hasOverlayPermission(context);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }

    public static void hideFloatWindow(Context context) {
        if (floatView != null) {
            WindowManager manager = getWindowManager(context);
            try {
                manager.removeView(floatView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even if removal throws, so the next show creates a new view.
            floatView = null;
        }
    }

    /**
     * Caches the WindowManager from the first context passed in and reuses it for all later
     * contexts.
     */
    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }
}

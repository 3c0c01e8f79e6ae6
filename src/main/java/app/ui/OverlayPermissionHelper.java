/*
 * Callers first ask useCustomCheck and, only where it is true, hasOverlayPermission; on Android
 * 6.0 and later they use Settings.canDrawOverlays instead. The check reaches a hidden
 * AppOpsManager method through reflection and keeps no state.
 */
package app.ui;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.lang.reflect.Method;

/**
 * Overlay permission check for Android 4.4 to 5.1, where Settings.canDrawOverlays does not exist
 * yet but the system keeps the "draw over other apps" switch as an app operation.
 */
public class OverlayPermissionHelper {
    /**
     * AppOpsManager.OP_SYSTEM_ALERT_WINDOW, hidden from the SDK.
     */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    /**
     * True where the app operation, not Settings.canDrawOverlays, holds the answer.
     */
    public static boolean useCustomCheck() {
        // KITKAT is the first release with AppOpsManager, and M brings Settings.canDrawOverlays,
        // so the range is API 19 to 22.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * Asks AppOpsManager whether this app may draw over other apps. A failing query counts as no.
     */
    public static boolean hasOverlayPermission(Context context) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // checkOp(int, int, String) is hidden from the SDK, so it is looked up by name; a
            // missing method lands in the catch.
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Process.myUid(), context.getPackageName());
            // Only MODE_ALLOWED counts; MODE_IGNORED, MODE_ERRORED and MODE_DEFAULT all give
            // false.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Covers reflection failures and a null manager alike, so the method never throws.
            return false;
        }
    }
}

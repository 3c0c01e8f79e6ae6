/*
 * Two static lookups: one delegates the package check to AppLauncher, the other makes or reads a
 * per-install name in AppPreferences.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Small helpers about the device and this install.
 */
public class AppUtils {

    /**
     * Whether a package with this name is installed on the device: AppLauncher's check.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        return AppLauncher.isAppInstalled(context, packageName);
    }

    /**
     * The name this install logs in to the backend with: made once at random and kept in the
     * preferences, so every later login uses the same one.
     */
    public static String getUserName(Context context) {
        String userName = AppPreferences.getInstance(context).getString("user_name", "");
        // The empty default stands for "not made yet", so an absent key and a stored empty string
        // both lead to a new name.
        if (TextUtils.isEmpty(userName)) {
            // A random UUID's text form, 36 characters with hyphens, such as 8-4-4-4-12 hex
            // groups.
            userName = UUID.randomUUID().toString();
            AppPreferences.getInstance(context).putString("user_name", userName);
        }
        return userName;
    }
}

/*
 * The steps run in order: getDefaultBrowserPackage finds the current default, and
 * setAsDefaultBrowser sends the user to that app's settings to clear it. When the caller gets the
 * result back, saveDefaultBrowser opens a web page so the system asks which browser to use. The
 * icon and label helpers take the package from the first step to show which app holds the default
 * now. Every step goes through PackageManager and system intents and keeps no state of its own.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * Finds the system's default browser and leads the user through making this app the default,
 * using the package manager and the system's own screens.
 */
public class DefaultBrowserHelper {

    /**
     * Any web address: opening it asks the system which browser handles web pages.
     */
    private static final String WEB_URL = "http://www.google.com";

    /**
     * Package of the app that opens web pages without asking, or null when there is none. Without
     * a default the system answers with its own chooser, which lives in the "android" package.
     */
    public static String getDefaultBrowserPackage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URL));
        // MATCH_DEFAULT_ONLY limits the answer to activities that can take the intent without the
        // user choosing, which is how a set default shows up.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // A null answer or a missing activityInfo also counts as having no default.
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return null;
        }
        return info.activityInfo.packageName;
    }

    /**
     * Launcher icon of the given package, or null when the package is empty or not installed.
     */
    public static Drawable getDefaultBrowserIcon(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            // Throws NameNotFoundException for a package that is not installed, which is turned
            // into null below.
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * App name of the given package, or null when the package is empty or not installed.
     */
    public static String getDefaultBrowserLabel(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // getApplicationInfo with flags 0 fetches just enough to read the label; the
            // CharSequence is turned into a plain String.
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * First step towards making this app the default: opens the system details screen of the
     * current default browser, where the user clears its defaults. The caller gets the result
     * under requestCode when the user comes back.
     */
    public static void setAsDefaultBrowser(Activity activity, String defaultPackage, int requestCode) {
        // defaultPackage is expected to be the non-null value from getDefaultBrowserPackage; it
        // forms the "package:" Uri that this settings screen needs.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", defaultPackage, null));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Last step: opens a web address through the system. With no default left the system shows
     * its chooser, where the user picks this app and "Always".
     */
    public static void saveDefaultBrowser(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_URL));
        // Needed because context may not be an Activity; starting an activity from another context
        // without a new task is refused.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.just.library.R;

public class AppLauncher {

    /**
     * Launch an outside app.
     * The app may be on the same device or not.
     *
     * @param context current who want to launch other app
     * @param pkgName package name of outside app that need to launch
     */
    public static void openApp(Context context, String pkgName) {
        // Installed apps start through their launcher intent from the PackageManager.
        if (isAppInstalled(context, pkgName)) {
            context.startActivity(context.getPackageManager()
                .getLaunchIntentForPackage(pkgName));
        } else {
            if (isAppInstalled(context, "com.android.vending")) {
                String utm_str = context.getString(R.string.app_name);
                // The referrer value is already percent-encoded, so it stays a single query
                // parameter of the store URL; the app name fills utm_source, utm_medium,
                // utm_campaign and gclid alike and is appended without encoding.
                StringBuilder referrer = new StringBuilder("&referrer=");
                referrer.append("http%3A%2F%2Fa.com%3F");
                referrer.append("utm_source%3D")
                    .append(utm_str).append("%26");
                referrer.append("utm_medium%3D")
                    .append(utm_str).append("%26");
                referrer.append("utm_campaign%3D")
                    .append(utm_str).append("%26");
                referrer.append("gclid%3D")
                    .append(utm_str);

                String url = "market://details?id=" + pkgName +
                    referrer.toString();
                Intent intent = new Intent();
                intent.setPackage("com.android.vending");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(url));
                intent.setAction(Intent.ACTION_VIEW);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                openStoreLink(context, pkgName, context.getString(R.string.app_name));
            }
        }
    }

    /**
     * Returns false for a null package name or when the PackageManager throws
     * NameNotFoundException; flag 0 asks for no extra package details.
     */
    public static boolean isAppInstalled(Context context, String appPkgName) {
        PackageInfo packageInfo = null;
        boolean installed = false;
        if (null != appPkgName) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(appPkgName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                installed = true;
            }
        }
        return installed;
    }

    /**
     * The utm_str argument is replaced by the app_name string before use, so every caller gets the
     * same referrer.
     */
    public static void openStoreLink(Context context, String appPkgName, String utm_str) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        utm_str = context.getString(R.string.app_name);
        StringBuilder referrer = new StringBuilder("&referrer=");
        referrer.append("http%3A%2F%2Fa.com%3F");
        referrer.append("utm_source%3D").append(utm_str).append("%26");
        referrer.append("utm_medium%3D").append(utm_str).append("%26");
        referrer.append("utm_campaign%3D").append(utm_str).append("%26");
        referrer.append("gclid%3D").append(utm_str);
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id="
            + appPkgName + referrer.toString());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Get app's package name
     * Maps a type id to a package name, like 1 means "com.apptool.weather.free"; unknown ids fall back to it too.
     *
     * @param type corresponding app type id
     * @return package name
     */
    public static String getAppPackageName(int type) {
        String pkgName;
        switch (type) {
            case 1:
                pkgName = "com.apptool.weather.free";
                break;
            case 2:
                pkgName = "com.tools.dbattery";
                break;
            case 3:
                pkgName = "com.tools.dclean";
                break;
            case 4:
                pkgName = "com.tools.dminibrowser";
                break;
            case 5:
                pkgName = "com.tools.dbatterysaver";
                break;
            default:
                pkgName = "com.apptool.weather.free";
        }

        return pkgName;
    }

}

/*
 * Counts visits to a few well-known sites by bumping a per-site counter stored through
 * AppSettings. countSiteVisit matches the URL by substring and increments at most one counter per
 * call.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

public class SiteVisitCounter {

    public static void countSiteVisit(Context context, String url) {
        try {
            if (!TextUtils.isEmpty(url)) {
                // Checks run in this order and the first match wins, so a URL containing both
                // "facebook.com" and "youtube.com" counts only for the first; subdomains match
                // too, as with "m.youtube.com".
                if (url.contains("facebook.com")) {
                    int facebookCounts = AppSettings.getFacebookCount(context.getApplicationContext());
                    AppSettings.setFacebookCount(context.getApplicationContext(), facebookCounts + 1);
                } else if (url.contains("youtube.com")) {
                    int youtubeCount = AppSettings.getYoutubeCount(context.getApplicationContext());
                    AppSettings.setYoutubeCount(context.getApplicationContext(), youtubeCount + 1);
                } else if (url.contains("amazon.com")) {
                    int amazonCount = AppSettings.getAmazonCount(context.getApplicationContext());
                    AppSettings.setAmazonCount(context.getApplicationContext(), amazonCount + 1);
                } else if (url.contains("mail.google.com")) {
                    int gmailCount = AppSettings.getGmailCount(context.getApplicationContext());
                    AppSettings.setGmailCount(context.getApplicationContext(), gmailCount + 1);
                }
            }
        } catch (Exception e) {
            // Errors are printed and not passed on to the caller.
            e.printStackTrace();
        }
    }

}

package app.ui;

import android.content.Context;
import android.net.Uri;

public class SearchUrlBuilder {

    public static String buildSearchUrl(Context context, String query) {
        if (MiscUtils.isHttpUrl(query)) {
            return MiscUtils.addHttpScheme(query);
        } else {
            if (!query.contains("www.")) {
                query = "www." + query;
                if (MiscUtils.isHttpUrl(query)) {
                    return MiscUtils.addHttpScheme(query);
                }
                query = query.replace("www.", "");
            }
            query = Uri.encode(query);
            String url;
            // The setting is read again for each comparison. Unrecognized values fall back to
            // Google search.
            if (AppSettings.getSearchEngine(context).equals("google")) {
                url = "https://www.google.com/search?q=" + query;
            } else if (AppSettings.getSearchEngine(context).equals("bing")) {
                url = "https://www.bing.com/search?q=" + query;
            } else if (AppSettings.getSearchEngine(context).equals("amazon")) {
                url = "https://www.amazon.com/s/field-keywords=" + query;
            } else if (AppSettings.getSearchEngine(context).equals("youtube")) {
                url = "https://m.youtube.com/results?search_query=" + query;
            } else {
                url = "https://www.google.com/search?q=" + query;
            }
            return url;
        }
    }

}

/*
 * Stores a page's favicon in the bookmarks store off the main thread. The URL, alternate URL and
 * bitmap are captured at construction and passed unchanged to BookmarkUtils.updateFavicon.
 */
package app.ui;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class FaviconSaveTask extends AsyncTask<Void, Void, Void> {
  private String mUrl;
  private String alternateUrl;
  private Bitmap mFavicon;
  private ContentResolver mContentResolver;

  public FaviconSaveTask( ContentResolver contentResolver, String url, String alternateUrl, Bitmap favicon) {
    mContentResolver = contentResolver;
    mUrl = url;
    this.alternateUrl = alternateUrl;
    mFavicon = favicon;
  }

  @Override
  protected Void doInBackground(Void... params) {
    BookmarkUtils.updateFavicon(mContentResolver, mUrl, alternateUrl, mFavicon);
    return null;
  }
}

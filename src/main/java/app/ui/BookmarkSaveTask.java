/*
 * Records a page visit in the bookmarks store off the main thread by passing title, URL and
 * alternate URL, in that order, to BookmarkUtils.recordVisit.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.os.AsyncTask;

import java.util.Arrays;

public class BookmarkSaveTask extends AsyncTask {
  private Activity mActivity;
  private ContentResolver mContentResolver;

  @Override
  protected Object doInBackground(Object[] os) {
    // A raw execute("t", "u", "a") hands over an Object[], so the items are copied, not the array cast.
    return recordVisit(Arrays.copyOf(os, os.length, String[].class));
  }

  public BookmarkSaveTask(Activity activity) {
    mActivity = activity;
    mContentResolver = mActivity.getContentResolver();
  }

  /**
   * Needs at least three parameters; a shorter execute call fails with an index error in the
   * background.
   */
  protected Void recordVisit(String... params) {
    String title = params[0];
    String url = params[1];
    String alternateUrl = params[2];
    BookmarkUtils.recordVisit(mContentResolver, title, url, alternateUrl);
    return null;
  }
}

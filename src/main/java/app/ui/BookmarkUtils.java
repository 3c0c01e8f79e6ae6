/*
 * Reads and writes one bookmarks table through BookmarksProvider, where a single row per URL can
 * hold several independent roles: bookmark (ic_bookmark), home-folder entry (parent_folder_id 10),
 * recommendation (recommend) and history (visits, visited_date). The loaders and queries select
 * rows by one role. The remove and reset methods clear one role and delete the row only when no
 * other role still holds it. Most URL lookups cut the URL after its first '&' and match that
 * prefix with LIKE, so pages that differ only in later query parameters share a row.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.support.v4.content.CursorLoader;
import android.text.TextUtils;
import android.util.Log;

import com.tools.dminibrowser.providers.BookmarksProvider;

import java.io.ByteArrayOutputStream;
import java.util.Date;

public class BookmarkUtils {
	/**
	 * Full projection; the methods here read its columns by name through getColumnIndex.
	 */
	public static String [] ALL_COLUMNS = new String [] {
		"_id",
		"title",
		"url",
		"visits",
		"creation_date",
		"visited_date",
		"ic_bookmark",
		"is_folder",
		"parent_folder_id",		
		"favicon",
		"thumbnail",
		"recommend",
		"isgesture",
		"recomtype"
	};
	
	/**
	 * Smaller projection used for home-folder listings and checks.
	 */
	public static String [] SUMMARY_COLUMNS = new String [] {
		"_id",
		"title",
		"url",
		"parent_folder_id",		
		"favicon"
	};
	
	/**
	 * Bookmarked rows only, newest creation first.
	 */
	public static CursorLoader getBookmarksLoader(Context context) {
		CursorLoader cursorLoader = new CursorLoader(context, 
				BookmarksProvider.CONTENT_URI, 
				ALL_COLUMNS, 
				"ic_bookmark = 1", 
				null, 
				"creation_date DESC");		
		return cursorLoader;		
	}

	/**
	 * Recommended rows, oldest creation first.
	 */
	public static CursorLoader getRecommendedLoader(Context context) {
		CursorLoader cursorLoader = new CursorLoader(context,
				BookmarksProvider.CONTENT_URI,
				ALL_COLUMNS,
				"recommend = 1",
				null,
				"creation_date ASC");
		return cursorLoader;
	}
	
	/**
	 * Home-folder rows with the summary projection, in creation order.
	 */
	public static CursorLoader getHomeFolderLoader(Context context) {
		CursorLoader cursorLoader = new CursorLoader(context, 
				BookmarksProvider.CONTENT_URI, 
				SUMMARY_COLUMNS, 
				"parent_folder_id = 10", 
				null, 
				"creation_date ASC");	
		return cursorLoader;
	}
	
	/**
	 * Any row visited at least once, latest visit first, whatever other roles it has.
	 */
	public static CursorLoader getHistoryLoader(Context context) {
		CursorLoader cursorLoader = new CursorLoader(context, 
				BookmarksProvider.CONTENT_URI, 
				ALL_COLUMNS, 
				"visits > 0 ", 
				null, 
				"visited_date DESC");
		return cursorLoader;
	}
	
	/**
	 * There is no selection, so every row type is returned. The limit rides on the sort order
	 * string: a limit of 5 gives "creation_date ASC LIMIT 5".
	 */
	public static CursorLoader getRecentBookmarksLoader(Context context, int limit) {
		String sortOrder = "creation_date ASC LIMIT " + Integer.toString(limit);
		CursorLoader cursorLoader = new CursorLoader(context, 
				BookmarksProvider.CONTENT_URI, 
				ALL_COLUMNS, 
				null, 
				null, 
				sortOrder);
		return cursorLoader;
	}
	public static CursorLoader getBookmarksByUrlLoader(Context context, int limit, String url) {
		String condition = "url like ?";
		String[] conditionArgs = new String[] {"%" + url + "%"};
		String sortOrder = "creation_date ASC LIMIT " + Integer.toString(limit);
		CursorLoader cursorLoader = new CursorLoader(context, 
				BookmarksProvider.CONTENT_URI,
				ALL_COLUMNS,
				condition,
				conditionArgs, 
				sortOrder);
		return cursorLoader;
		
	}
	/**
	 * Rows with recomtype 1, which the saveRecommendation methods set on recommendations not made
	 * by gesture, ordered by visit time ascending.
	 */
	public static CursorLoader getRecommendTypeLoader(Context context) {
		CursorLoader cursorLoader = new CursorLoader(context,
				BookmarksProvider.CONTENT_URI,
				ALL_COLUMNS,
				"recomtype = 1 ",
				null,
				"visited_date ASC");
		return cursorLoader;
	}
	public static CursorLoader getHistorySearchLoader(Context context, String keyword) {
		// Title substring search among visited rows, latest visit first.
		String where = "visits > 0 AND title like ?";
		String[] whereArgs = new String[] {"%" + keyword + "%"};
		CursorLoader cursorLoader = new CursorLoader(context,
				BookmarksProvider.CONTENT_URI,
				ALL_COLUMNS, 
				where,
				whereArgs,
				"visited_date DESC");
		return cursorLoader;
	}
	
	/**
	 * Synchronous, unordered counterpart of getHistoryLoader; the caller must close the returned
	 * cursor.
	 */
	public static Cursor queryHistory(ContentResolver cr) {
		Cursor cursor = cr.query(
				BookmarksProvider.CONTENT_URI, 
				ALL_COLUMNS, 
				"visits > 0 ", 
				null, 
				null);
		return cursor;
	}
	
	/**
	 * With both flags set, every row is deleted. History alone deletes rows with no other role:
	 * not bookmarked, not a folder, parent folder 0, null or -1, and not recommended. Bookmarks
	 * alone deletes bookmark and folder rows. With both flags false, nothing happens.
	 */
	public static void clearData(ContentResolver cr, boolean history, boolean bookmarks) {
		if (history || bookmarks) {
			String where = (history && bookmarks? null : history? 
					"((ic_bookmark = 0) OR (ic_bookmark IS NULL)) AND (is_folder = 0) AND ((parent_folder_id = 0) OR (parent_folder_id IS NULL) OR (parent_folder_id = -1)) AND ((recommend = 0) OR (recommend IS NULL))" : bookmarks? 
					"(ic_bookmark = 1) OR (is_folder = 1)" : null);		
			cr.delete(BookmarksProvider.CONTENT_URI, 
					where, 
					null);					
			// Runs after the delete, so it only touches rows the delete kept.
			if (history) {
				resetHistoryVisits(cr);
			}
		}
	}
	
	public static void deleteAll(ContentResolver cr) {	
		cr.delete(BookmarksProvider.CONTENT_URI, 
				null, 
				null);							
	}
		
	/**
	 * Scans every row and zeroes visits and visited_date on rows that keep another role, updating
	 * them one by one by _id.
	 */
	private static void resetHistoryVisits( ContentResolver cr) {
		Cursor cursor = cr.query(BookmarksProvider.CONTENT_URI, 
								ALL_COLUMNS, 
								null, 
								null, 
								null);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// Rows kept as bookmark, home-folder entry or recommendation only lose their history data
				if(cursor.getInt(cursor.getColumnIndex("ic_bookmark")) > 0 || cursor.getInt(cursor.getColumnIndex("parent_folder_id")) == 10 || cursor.getInt(cursor.getColumnIndex("recommend")) == 1)
				{
					ContentValues values = new ContentValues();
				    values.put("visits", 0);
				    values.putNull("visited_date");
					String where = "_id =" + cursor.getInt(cursor.getColumnIndex("_id"));
					cr.update(BookmarksProvider.CONTENT_URI, 
								values, 
								where, 
								null);
				}			
				
			}			
		}							
	}
	

	/**
	 * Returns false for a null or empty URL without querying. A URL containing '&' is matched by
	 * prefix, so "h/p?a=1&b=2" becomes the pattern "h/p?a=1&%"; any other URL is matched whole
	 * after sqlEscapeString quotes it.
	 */
	public static boolean isBookmarked(ContentResolver cr, String url) {
		Cursor cursor = null;
		boolean exists = false;
		
		if (!TextUtils.isEmpty(url)) {
			String where = null;
			if (url.contains("&"))
					{
						String []url_split=url.split("&");
						where = "url like " +DatabaseUtils.sqlEscapeString(url_split[0]+"&%")+ " and ic_bookmark =1 " ;
						
					}
			else where = "url like " +DatabaseUtils.sqlEscapeString(url)+ " and ic_bookmark =1 " ;
			
			cursor = cr.query(BookmarksProvider.CONTENT_URI, 
							null, 
							where, 
							null, 
							null);
			if (cursor != null && cursor.moveToFirst()) {
				exists = true;				
			}
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return exists;		
	}	

		

	
	/**
	 * Updates an existing row or inserts a new one. An id other than -1 is looked up by _id;
	 * otherwise the URL must match exactly, with no prefix matching. If an explicit id is not
	 * found, a new row is inserted and the provider assigns its id. A null title or url is left
	 * out, so an update keeps the stored value.
	 */
	public static void saveBookmark(ContentResolver cr, long id, long pid, String title, String url, boolean isBookmark) {
		boolean exists = false;	
		if(id != -1l){
			String[] projection = {"_id"};
			String where = "_id = " + id;
			Cursor cursor = cr.query(BookmarksProvider.CONTENT_URI, 
									projection, 
									where, 
									null, 
									null);
			if (cursor!= null && cursor.moveToFirst())		
				exists = true;
		}else{
			
			String[] projection = {"_id"};
			String where = "url = " + DatabaseUtils.sqlEscapeString(url);
			Cursor cursor = cr.query(BookmarksProvider.CONTENT_URI, 
									projection, 
									where, 
									null, 
									null);
			if (cursor != null && cursor.moveToFirst()) 				
				exists = true;			
			
			if(exists)
				id = cursor.getLong(cursor.getColumnIndex("_id"));
		}	
			
		ContentValues values = new ContentValues();		
		if (title != null) 
			values.put("title", title);	
		if (url != null) 
			values.put("url", url);		
		// Marking a bookmark stamps creation_date with the current time; unmarking clears it.
		if (isBookmark) {
			values.put("ic_bookmark", 1);		
			values.put("creation_date", (new Date()).getTime());		
		} else {
			values.put("ic_bookmark", 0);
			values.putNull("creation_date");
		}
		if (exists) {
			cr.update(BookmarksProvider.CONTENT_URI, 
					values, 
					"_id = " + id, 
					null);
		} else {		
			cr.insert(BookmarksProvider.CONTENT_URI, 
					values);
		}
		
	}
	/**
	 * Updates or inserts by exact URL, placing the row in home folder 10 and stamping
	 * creation_date without touching its other roles.
	 */
	public static void addToHomeFolder(ContentResolver cr,  String title, String url) {
		boolean exists = false;			
		String[] projection = {"_id"};
		String where = "url = " + DatabaseUtils.sqlEscapeString(url);
		Cursor cursor = cr.query(BookmarksProvider.CONTENT_URI, 
								projection, 
								where, 
								null, 
								null);
		if (cursor != null && cursor.moveToFirst()) 				
			exists = true;
		
		long id = -1;
		if(exists)
			id = cursor.getLong(cursor.getColumnIndex("_id"));
		if (cursor != null && !cursor.isClosed())
			cursor.close();
		ContentValues values = new ContentValues();		
		if (title != null) 
			values.put("title", title);		
		if (url != null) 
			values.put("url", url);			
		values.put("parent_folder_id", 10);
		values.put("creation_date", System.currentTimeMillis());		
		if (exists) {
			cr.update(BookmarksProvider.CONTENT_URI, 
					values, 
					"_id = " + id, 
					null);
		} else {		
			cr.insert(BookmarksProvider.CONTENT_URI, 
					values);
		}
		
	}
	
	/**
	 * Inspects the first row that matches the URL prefix in folder 10. With no visits, no bookmark
	 * and no recommendation, the row is deleted; otherwise it moves to parent 0 and loses its
	 * creation date. The delete or update applies to every row matching the same where, not only
	 * to the inspected one.
	 */
	public static void removeFromHomeFolder( ContentResolver cr, String url) {
		String where = "url like " +DatabaseUtils.sqlEscapeString(url.contains("&")?url.split("&")[0]+"&%":url)+ " and parent_folder_id =10 " ;
		Cursor cursor = cr.query(BookmarksProvider.CONTENT_URI, 
									ALL_COLUMNS, 
									where, 
									null, 
									null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int visits = cursor.getInt(cursor.getColumnIndex("visits"));
				int ic_bookmark = cursor.getInt(cursor.getColumnIndex("ic_bookmark"));
				int isrecommend = cursor.getInt(cursor.getColumnIndex("recommend"));
				if (visits <= 0 && ic_bookmark != 1 && isrecommend !=1) {
					cr.delete(BookmarksProvider.CONTENT_URI, where, null);
				} else {
					ContentValues values = new ContentValues();
					values.put("parent_folder_id", 0);
					values.putNull("creation_date");
					
					cr.update(BookmarksProvider.CONTENT_URI, 
							values, 
							where, 
							null);					
				}				
			}
			cursor.close();
		}		
	}	
	
	/**
	 * True when any row matching the URL prefix sits in folder 10.
	 */
	public static boolean isInHomeFolder(ContentResolver cr, String url) {
		Cursor cursor = null;
		boolean exists = false;
		
		
		String where = "url like " +DatabaseUtils.sqlEscapeString(url.contains("&")?url.split("&")[0]+"&%":url)+ "AND parent_folder_id =10 " ;
			cursor = cr.query(BookmarksProvider.CONTENT_URI, 
							SUMMARY_COLUMNS, 
							where, 
							null, 
							null);
			if (cursor != null && cursor.moveToFirst()) {
				exists = true;
			}
			if (cursor != null && !cursor.isClosed())
				cursor.close();
				
			
		return exists;		
	}
	
	/**
	 * Uses the same keep-or-delete rule as removeFromHomeFolder: visits, home-folder placement or
	 * a recommendation keep the row, which then only loses ic_bookmark and creation_date.
	 */
	public static void removeBookmark( ContentResolver cr, String url) {
		String where = "url like " +DatabaseUtils.sqlEscapeString(url.contains("&")?url.split("&")[0]+"&%":url)+ " and ic_bookmark =1 " ;
		Cursor cursor = cr.query(BookmarksProvider.CONTENT_URI, 
									ALL_COLUMNS, 
									where, 
									null, 
									null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int visits = cursor.getInt(cursor.getColumnIndex("visits"));
				int folderid=cursor.getInt(cursor.getColumnIndex("parent_folder_id"));
				int recommend = cursor.getInt(cursor.getColumnIndex("recommend"));
				if (visits <= 0 && folderid !=10 && recommend != 1) {
					cr.delete(BookmarksProvider.CONTENT_URI, where, null);
				} else {
					ContentValues values = new ContentValues();
					values.put("ic_bookmark", 0);
					values.putNull("creation_date");
					
					cr.update(BookmarksProvider.CONTENT_URI, 
							values, 
							where, 
							null);					
				}				
			}
			cursor.close();
		}		
	}	
	
	/**
	 * Matches the URL prefix without any role filter. A row with no bookmark, home-folder or
	 * recommendation role is deleted; others only lose their visit count and date.
	 */
	public static void resetVisits( ContentResolver cr, String url) {
		String where = "url like " +DatabaseUtils.sqlEscapeString(url.contains("&")?url.split("&")[0]+"&%":url);
		Cursor cursor = cr.query(BookmarksProvider.CONTENT_URI, 
									ALL_COLUMNS, 
									where, 
									null, 
									null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int bookmark = cursor.getInt(cursor.getColumnIndex("ic_bookmark"));
				int folderid = cursor.getInt(cursor.getColumnIndex("parent_folder_id"));
				int recommend = cursor.getInt(cursor.getColumnIndex("recommend"));
				if (bookmark <= 0 && folderid !=10 && recommend != 1) {
					cr.delete(BookmarksProvider.CONTENT_URI, where, null);
				} else {
					ContentValues values = new ContentValues();
					values.put("visits", 0);
					values.putNull("visited_date");
					
					cr.update(BookmarksProvider.CONTENT_URI, 
							values, 
							where, 
							null);					
				}				
			}
			cursor.close();
		}		
	}
	
	/**
	 * Removes the recommendation role; a row left with no bookmark, home-folder placement or
	 * visits is deleted instead.
	 */
	public static void removeRecommendation( ContentResolver cr, String url) {
		String where = "url like " +DatabaseUtils.sqlEscapeString(url.contains("&")?url.split("&")[0]+"&%":url)+ " AND recommend = 1 " ;


		Cursor cursor = cr.query(BookmarksProvider.CONTENT_URI, 
									ALL_COLUMNS, 
									where, 
									null, 
									null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int bookmark = cursor.getInt(cursor.getColumnIndex("ic_bookmark"));
				int folderid=cursor.getInt(cursor.getColumnIndex("parent_folder_id"));
				int visits = cursor.getInt(cursor.getColumnIndex("visits"));
				if (bookmark <= 0 && folderid !=10 && visits <=0) {
					cr.delete(BookmarksProvider.CONTENT_URI, where, null);
				} else {
					ContentValues values = new ContentValues();
					values.put("recommend", 0);
					
					cr.update(BookmarksProvider.CONTENT_URI, 
							values, 
							where, 
							null);					
				}				
			}
			cursor.close();
		}		
	}
	
	/**
	 * Takes the first row matching either URL prefix, raises its visit count by one (3 becomes 4),
	 * sets the visit date to now and rewrites its URL. If nothing matches, a new row starts at one
	 * visit. The title is overwritten only on rows that are not bookmarks, so a bookmark keeps its
	 * saved title.
	 */
	public static void recordVisit( ContentResolver cr, String title, String url, String alternateUrl) {
		Cursor cursor = null;
		String[] projection = {"_id", "url", "ic_bookmark", "visits"};		
		
		// Query strings are cut after the first '&' and matched as a prefix
		if (url!=null&& url.contains("&")){
			
			url=url.split("&")[0]+"&%";
		}
		if (alternateUrl.contains("&"))
		{
			alternateUrl=alternateUrl.split("&")[0]+"&%";
		}
		String where = "url like " +(url != null ? DatabaseUtils.sqlEscapeString(url): "") +" OR url like " + (alternateUrl != null ? DatabaseUtils.sqlEscapeString(alternateUrl) : "");
			cursor = cr.query(BookmarksProvider.CONTENT_URI,
					projection,
					where,
					null,
					null);
		// The trailing '%' added for LIKE is removed before saving, so "h/p?a=1&b=2" is stored as
		// "h/p?a=1&".
		if (url.endsWith("%")){
		
			int length = url.length();
			url=url.substring(0, length-1);
		}	
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				long _id = cursor.getLong(cursor.getColumnIndex("_id"));				
				int visits = cursor.getInt(cursor.getColumnIndex("visits")) + 1;
				ContentValues values = new ContentValues();	
				if (cursor.getInt(cursor.getColumnIndex("ic_bookmark")) != 1) {
					values.put("title", title);
				}					
				
				values.put("url", url);
				values.put("visited_date", (new Date()).getTime());
				
				values.put("visits", visits);
				
				cr.update(BookmarksProvider.CONTENT_URI, 
						values, 
						"_id = " + _id, 
						null);
					
			} else {	
				ContentValues values = new ContentValues();
				values.put("title", title);
				values.put("url", url);
				values.put("visited_date", (new Date()).getTime());
				values.put("visits", 1);
				values.put("ic_bookmark", 0);
				values.put("creation_date", System.currentTimeMillis());
		
				
				cr.insert(BookmarksProvider.CONTENT_URI, values);	
			}
			
			cursor.close();
		}
		
		
	}

	/**
	 * Does nothing if url, icon or resolver is null. Rows are matched by exact URL, and also by
	 * alternateUrl when it is given and differs.
	 */
	public static void updateFavicon(ContentResolver cr, String url, String alternateUrl, Bitmap icon)
	{	
		if (url != null && icon != null && cr != null) {
			
			String where = null;
			if(alternateUrl != null && !url.equals(alternateUrl)){
				
				where = String.format("url = %s OR url = %s", DatabaseUtils.sqlEscapeString(url), DatabaseUtils.sqlEscapeString(alternateUrl));
			}else{
				where = String.format("url = %s", DatabaseUtils.sqlEscapeString(url));
			}
			
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect.
			icon.compress(Bitmap.CompressFormat.PNG, 100, os);
			ContentValues values = new ContentValues();
			values.put("favicon", os.toByteArray());
		
			// Provider failures are logged, not rethrown.
			try {
				cr.update(BookmarksProvider.CONTENT_URI, values, where, null);
			} catch (Exception e) {
				e.printStackTrace();
			
				Log.w("BookmarksWrapper", "Unable to update favicon: " + e.getMessage());
			}
		}
	}
	/**
	 * Updates or inserts a recommendation row located by findBookmarkId's URL prefix match.
	 * Non-positive dates are stored as null, ic_bookmark as 0 or 1, and recommend is always 1.
	 */
	public static void saveRecommendation(Context context,ContentResolver cr, String url, int visits, long visited_date, long creation_date, int ic_bookmark,boolean isfromgesture) {
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("visits", visits);

		if (visited_date > 0 ){
			values.put("visited_date", visited_date);
		} else {
			values.putNull("visited_date");
		}

		if ( creation_date > 0 ) {
			values.put("creation_date", creation_date);
		} else {
			values.putNull("creation_date");
		}
		if ( ic_bookmark > 0 ) {
			values.put("ic_bookmark", 1);
		} else {
			values.put("ic_bookmark", 0);
		}
		values.put("recommend", 1);
		// Gesture-sourced rows store the count from AppSettings.getGestureInsertCount in
		// isgesture; other rows get isgesture 0 and recomtype 1.
		if (isfromgesture){
			values.put("isgesture", AppSettings.getGestureInsertCount(context));
		}else{
			values.put("isgesture", 0);
			values.put("recomtype", 1);
		}
		
		// On first run, a URL containing one of five fixed hosts is placed in home folder 10, and
		// recomtype 0 overrides any earlier value.
		if (AppSettings.isFirstInto(context)){
			if (url.contains("m.facebook.com")||url.contains("m.youtube.com")||url.contains("www.amazon.com")|| url.contains("www.google.com")|| url.contains("mail.google.com"))
			{
				values.put("parent_folder_id", 10);
				values.put("recomtype", 0);
			}
		}
		long id = findBookmarkId(cr, url);
		// findBookmarkId returns -1 when no row matches, so any positive id means an update.
		if (id > 0) {
			String where = "_id = " + id;
			cr.update(BookmarksProvider.CONTENT_URI, values, where, null);
		} else {
			cr.insert(BookmarksProvider.CONTENT_URI, values);
		}
	}
	/**
	 * Same as saveRecommendation, but it also writes the title.
	 */
	public static void saveRecommendationWithTitle(Context context,ContentResolver cr, String title, String url, int visits, long visited_date, long creation_date, int ic_bookmark,boolean isfromgesture) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("visits", visits);

		if (visited_date > 0 ){
			values.put("visited_date", visited_date);
		} else {
			values.putNull("visited_date");
		}

		if ( creation_date > 0 ) {
			values.put("creation_date", creation_date);
		} else {
			values.putNull("creation_date");
		}
		if ( ic_bookmark > 0 ) {
			values.put("ic_bookmark", 1);
		} else {
			values.put("ic_bookmark", 0);
		}
		values.put("recommend", 1);
		if (isfromgesture){
			values.put("isgesture", AppSettings.getGestureInsertCount(context));
		}else{
			values.put("isgesture", 0);
			values.put("recomtype", 1);
		}
		if (AppSettings.isFirstInto(context)){
			if (url.contains("m.facebook.com")||url.contains("m.youtube.com")||url.contains("www.amazon.com")|| url.contains("www.google.com")|| url.contains("mail.google.com"))
			{values.put("parent_folder_id", 10);
			 values.put("recomtype", 0);
			}
		}
		long id = findBookmarkId(cr, url);
		if (id > 0) {
			String where = "_id = " + id;
			cr.update(BookmarksProvider.CONTENT_URI, values, where, null);
		} else {
			cr.insert(BookmarksProvider.CONTENT_URI, values);
		}
	}	
	/**
	 * Returns the _id of the first row whose URL matches under the same '&' prefix rule as
	 * recordVisit, or -1 when none matches.
	 */
	static private long findBookmarkId( ContentResolver cr, String url) {
		Cursor cursor = null;
		if (url!=null&& url.contains("&")){

			url=url.split("&")[0]+"&%";
		}

		String where = "url like " +(url != null ? DatabaseUtils.sqlEscapeString(url): "")  ;
		cursor = cr.query(BookmarksProvider.CONTENT_URI,
				null,
				where,
				null,
				null);
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				return cursor.getLong(cursor.getColumnIndex("_id"));
			}
		}
		return -1;
	}
	
	
	// Entries may be given as "url@title"
	static public void saveRecommendations (Context context,ContentResolver cr, String[] urls, boolean isFromGesture) {
		// Each entry is saved with zero visits and as a non-bookmark.
		int count = urls.length;
		// One timestamp is taken before the loop, so every entry gets the same visited and
		// creation dates.
		long now = System.currentTimeMillis();
		for (int i = 0; i < count; i++) {
			String url="";
			String title="";
			if (urls[i]!=null&&urls[i].contains("@")){

				title = urls[i].split("@")[1];
				url = urls[i].split("@")[0];

			}
			if (!TextUtils.isEmpty(title)){
				saveRecommendationWithTitle(context,cr,title,url, 0, now, now, 0,isFromGesture);
			}else
			{saveRecommendation(context,cr, urls[i], 0, now, now, 0,isFromGesture);
			}
		}
	}
}

/*
 * A ContentProvider that does not tell Uris apart. query, insert, update and delete all act on the
 * one table and ignore the Uri they are given, and getType answers with the same directory type
 * for every Uri. mHelper is made in onCreate and shared by every call.
 */
package com.tools.dminibrowser.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps bookmarks, history, recommendations and home-folder entries as rows of one SQLite table,
 * reached through {@link #CONTENT_URI}. Callers pick the rows by selection; a sort order may end with a
 * LIMIT clause. Query results watch {@link #CONTENT_URI}, and every write notifies it, so the loaders
 * reload.
 */
public class BookmarksProvider extends ContentProvider {

    public static final String AUTHORITY = "com.tools.dminibrowser.bookmarks";

    /**
     * The table's Uri.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/bookmarks");

    private static final String TABLE = "bookmarks";

    /**
     * The SQLiteOpenHelper opens the database lazily, on the first getReadableDatabase or
     * getWritableDatabase call, not in onCreate.
     */
    private DatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        // Returning true tells the system the provider is ready even though the database has not
        // been opened yet.
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection gives every column.
        Cursor cursor = mHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Watches CONTENT_URI rather than the Uri asked for, so a cursor from any Uri reloads
        // after any write.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // A directory type for every Uri, including one with an id appended.
        return "vnd.android.cursor.dir/vnd." + AUTHORITY;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns -1 when the row cannot be inserted; the change is still announced.
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        notifyChange();
        // A new row with id 12 gives CONTENT_URI with /12 appended; a failed insert gives null.
        return id < 0 ? null : ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row and returns how many rows went.
        int count = mHelper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A null selection changes every row; the count is the number of rows matched.
        int count = mHelper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        notifyChange();
        return count;
    }

    private void notifyChange() {
        // A null observer means every registered observer is told, including cursors from query.
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
    }

    /**
     * Creates the table. Flag columns that no insert sets are 0 by default, so a plain history row
     * is no folder.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            // Version 1 of the file bookmarks.db; SQLiteOpenHelper runs onCreate only when the
            // file does not exist yet.
            super(context, "bookmarks.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id uses AUTOINCREMENT, so ids of deleted rows are never handed out again. A row
            // inserted without parent_folder_id gets 0, and without visits it starts at 0.
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "title TEXT, "
                    + "url TEXT, "
                    + "visits INTEGER DEFAULT 0, "
                    + "creation_date INTEGER, "
                    + "visited_date INTEGER, "
                    + "ic_bookmark INTEGER DEFAULT 0, "
                    + "is_folder INTEGER DEFAULT 0, "
                    + "parent_folder_id INTEGER DEFAULT 0, "
                    + "favicon BLOB, "
                    + "thumbnail BLOB, "
                    + "recommend INTEGER DEFAULT 0, "
                    + "isgesture INTEGER DEFAULT 0, "
                    + "recomtype INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}

/*
 * Maps YouTubeVideoEntity objects to rows of one SQLite table through greenDAO's AbstractDao,
 * keyed by a Long id. Properties, createTable, bindValues and readEntity all share one 18-column
 * order, so the field with Property ordinal n is read from cursor column offset+n and bound to
 * statement parameter n+1. Writes go through bindValues, and reads go through readEntity or
 * readKey. After an insert, updateKeyAfterInsert copies the new row id into the entity. Null
 * object fields become SQL NULL, while int and boolean fields are always written and map to NOT
 * NULL columns.
 */
package com.tools.dminibrowser.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.tools.dminibrowser.model.YouTubeVideoEntity;

import app.ui.VideoDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "YOU_TUBE_VIDEO_ENTITY".
*/
public class YouTubeVideoEntityDao extends AbstractDao<YouTubeVideoEntity, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable spell out instead of using
     * this constant.
     */
    public static final String TABLENAME = "YOU_TUBE_VIDEO_ENTITY";

    /**
     * Properties of entity YouTubeVideoEntity, one per column.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and a
         * column name; only ID is flagged as the key, and it maps to the _id column.
         */
        public final static Property ID = new Property(0, Long.class, "id", true, "_id");
        public final static Property KIND = new Property(1, String.class, "kind", false, "KIND");
        public final static Property VIDEO_ID = new Property(2, String.class, "videoId", false, "VIDEO_ID");
        public final static Property PUBLISHED_AT = new Property(3, String.class, "publishedAt", false, "PUBLISHED_AT");
        public final static Property TITLE = new Property(4, String.class, "title", false, "TITLE");
        public final static Property DESCRIPTION = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property PUBLISHED_AT_TIME = new Property(6, Long.class, "publishedAtTime", false, "PUBLISHED_AT_TIME");
        public final static Property THUMBNAILS_DEFAULT_URL = new Property(7, String.class, "thumbnailsDefaultUrl", false, "THUMBNAILS_DEFAULT_URL");
        /**
         * Thumbnail widths and heights are primitive int, so unlike the String and Long fields
         * they can never be null.
         */
        public final static Property THUMBNAILS_DEFAULT_WIDTH = new Property(8, int.class, "thumbnailsDefaultWidth", false, "THUMBNAILS_DEFAULT_WIDTH");
        public final static Property THUMBNAILS_DEFAULT_HEIGHT = new Property(9, int.class, "thumbnailsDefaultHeight", false, "THUMBNAILS_DEFAULT_HEIGHT");
        public final static Property THUMBNAILS_MEDIUM_URL = new Property(10, String.class, "thumbnailsMediumUrl", false, "THUMBNAILS_MEDIUM_URL");
        public final static Property THUMBNAILS_MEDIUM_WIDTH = new Property(11, int.class, "thumbnailsMediumWidth", false, "THUMBNAILS_MEDIUM_WIDTH");
        public final static Property THUMBNAILS_MEDIUM_HEIGHT = new Property(12, int.class, "thumbnailsMediumHeight", false, "THUMBNAILS_MEDIUM_HEIGHT");
        public final static Property THUMBNAILS_HIGH_URL = new Property(13, String.class, "thumbnailsHighUrl", false, "THUMBNAILS_HIGH_URL");
        public final static Property THUMBNAILS_HIGH_WIDTH = new Property(14, int.class, "thumbnailsHighWidth", false, "THUMBNAILS_HIGH_WIDTH");
        public final static Property THUMBNAILS_HIGH_HEIGHT = new Property(15, int.class, "thumbnailsHighHeight", false, "THUMBNAILS_HIGH_HEIGHT");
        /**
         * Declared as boolean but stored in an INTEGER column as 1 or 0.
         */
        public final static Property IS_WEB_VIEW_LOAD = new Property(16, boolean.class, "isWebViewLoad", false, "IS_WEB_VIEW_LOAD");
        public final static Property VIDEO_TYPE = new Property(17, String.class, "videoType", false, "VIDEO_TYPE");
    }


    public YouTubeVideoEntityDao(DaoConfig config, VideoDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must follow the Property ordinals. Declaring _id as INTEGER PRIMARY
        // KEY makes it SQLite's rowid alias, which is why the row id returned by an insert is the
        // entity key.
        db.execSQL("CREATE TABLE " + constraint + "\"YOU_TUBE_VIDEO_ENTITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"KIND\" TEXT," + // 1: kind
                "\"VIDEO_ID\" TEXT," + // 2: videoId
                "\"PUBLISHED_AT\" TEXT," + // 3: publishedAt
                "\"TITLE\" TEXT," + // 4: title
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"PUBLISHED_AT_TIME\" INTEGER," + // 6: publishedAtTime
                "\"THUMBNAILS_DEFAULT_URL\" TEXT," + // 7: thumbnailsDefaultUrl
                "\"THUMBNAILS_DEFAULT_WIDTH\" INTEGER NOT NULL ," + // 8: thumbnailsDefaultWidth
                "\"THUMBNAILS_DEFAULT_HEIGHT\" INTEGER NOT NULL ," + // 9: thumbnailsDefaultHeight
                "\"THUMBNAILS_MEDIUM_URL\" TEXT," + // 10: thumbnailsMediumUrl
                "\"THUMBNAILS_MEDIUM_WIDTH\" INTEGER NOT NULL ," + // 11: thumbnailsMediumWidth
                "\"THUMBNAILS_MEDIUM_HEIGHT\" INTEGER NOT NULL ," + // 12: thumbnailsMediumHeight
                "\"THUMBNAILS_HIGH_URL\" TEXT," + // 13: thumbnailsHighUrl
                "\"THUMBNAILS_HIGH_WIDTH\" INTEGER NOT NULL ," + // 14: thumbnailsHighWidth
                "\"THUMBNAILS_HIGH_HEIGHT\" INTEGER NOT NULL ," + // 15: thumbnailsHighHeight
                "\"IS_WEB_VIEW_LOAD\" INTEGER NOT NULL ," + // 16: isWebViewLoad
                "\"VIDEO_TYPE\" TEXT);"); // 17: videoType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"YOU_TUBE_VIDEO_ENTITY\"";
        db.execSQL(sql);
    }

    /**
     * Binds one entity into a prepared insert or update statement at parameter index ordinal plus
     * one: kind (ordinal 1) binds at 2 and videoType (ordinal 17) at 18.
     */
    protected final void bindValues(DatabaseStatement stmt, YouTubeVideoEntity entity) {
        // Clearing first is needed because a statement can be reused; otherwise a null field
        // skipped below would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 as NULL, so SQLite assigns a new rowid on insert.
            stmt.bindLong(1, id);
        }
 
        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(2, kind);
        }
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(3, videoId);
        }
 
        String publishedAt = entity.getPublishedAt();
        if (publishedAt != null) {
            stmt.bindString(4, publishedAt);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        Long publishedAtTime = entity.getPublishedAtTime();
        if (publishedAtTime != null) {
            stmt.bindLong(7, publishedAtTime);
        }
 
        String thumbnailsDefaultUrl = entity.getThumbnailsDefaultUrl();
        if (thumbnailsDefaultUrl != null) {
            stmt.bindString(8, thumbnailsDefaultUrl);
        }
        // The int dimensions are bound unconditionally to match their NOT NULL columns, so a width
        // the entity never set is written as 0.
        stmt.bindLong(9, entity.getThumbnailsDefaultWidth());
        stmt.bindLong(10, entity.getThumbnailsDefaultHeight());
 
        String thumbnailsMediumUrl = entity.getThumbnailsMediumUrl();
        if (thumbnailsMediumUrl != null) {
            stmt.bindString(11, thumbnailsMediumUrl);
        }
        stmt.bindLong(12, entity.getThumbnailsMediumWidth());
        stmt.bindLong(13, entity.getThumbnailsMediumHeight());
 
        String thumbnailsHighUrl = entity.getThumbnailsHighUrl();
        if (thumbnailsHighUrl != null) {
            stmt.bindString(14, thumbnailsHighUrl);
        }
        stmt.bindLong(15, entity.getThumbnailsHighWidth());
        stmt.bindLong(16, entity.getThumbnailsHighHeight());
        // True is stored as 1 and false as 0; readEntity turns the value back into a boolean with
        // getShort != 0.
        stmt.bindLong(17, entity.getIsWebViewLoad() ? 1L: 0L);
 
        String videoType = entity.getVideoType();
        if (videoType != null) {
            // Parameter 18 is the last column. Adding a column means updating Properties,
            // createTable, both bindValues overloads and both readEntity methods together.
            stmt.bindString(18, videoType);
        }
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, but for Android's
     * SQLiteStatement. The two must change together, or the two statement paths would write
     * different columns.
     */
    protected final void bindValues(SQLiteStatement stmt, YouTubeVideoEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String kind = entity.getKind();
        if (kind != null) {
            stmt.bindString(2, kind);
        }
 
        String videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindString(3, videoId);
        }
 
        String publishedAt = entity.getPublishedAt();
        if (publishedAt != null) {
            stmt.bindString(4, publishedAt);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        Long publishedAtTime = entity.getPublishedAtTime();
        if (publishedAtTime != null) {
            stmt.bindLong(7, publishedAtTime);
        }
 
        String thumbnailsDefaultUrl = entity.getThumbnailsDefaultUrl();
        if (thumbnailsDefaultUrl != null) {
            stmt.bindString(8, thumbnailsDefaultUrl);
        }
        stmt.bindLong(9, entity.getThumbnailsDefaultWidth());
        stmt.bindLong(10, entity.getThumbnailsDefaultHeight());
 
        String thumbnailsMediumUrl = entity.getThumbnailsMediumUrl();
        if (thumbnailsMediumUrl != null) {
            stmt.bindString(11, thumbnailsMediumUrl);
        }
        stmt.bindLong(12, entity.getThumbnailsMediumWidth());
        stmt.bindLong(13, entity.getThumbnailsMediumHeight());
 
        String thumbnailsHighUrl = entity.getThumbnailsHighUrl();
        if (thumbnailsHighUrl != null) {
            stmt.bindString(14, thumbnailsHighUrl);
        }
        stmt.bindLong(15, entity.getThumbnailsHighWidth());
        stmt.bindLong(16, entity.getThumbnailsHighHeight());
        stmt.bindLong(17, entity.getIsWebViewLoad() ? 1L: 0L);
 
        String videoType = entity.getVideoType();
        if (videoType != null) {
            stmt.bindString(18, videoType);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset; the isNull check returns a NULL key as null rather
        // than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public YouTubeVideoEntity readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the row whose columns start at offset, so with offset 5 the id
        // comes from column 5 and videoType from column 22. Constructor arguments follow the
        // Property ordinals, and the int columns are read without null checks because the schema
        // forbids NULL there.
        YouTubeVideoEntity entity = new YouTubeVideoEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // kind
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // videoId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // publishedAt
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // publishedAtTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // thumbnailsDefaultUrl
            cursor.getInt(offset + 8), // thumbnailsDefaultWidth
            cursor.getInt(offset + 9), // thumbnailsDefaultHeight
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // thumbnailsMediumUrl
            cursor.getInt(offset + 11), // thumbnailsMediumWidth
            cursor.getInt(offset + 12), // thumbnailsMediumHeight
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // thumbnailsHighUrl
            cursor.getInt(offset + 14), // thumbnailsHighWidth
            cursor.getInt(offset + 15), // thumbnailsHighHeight
            cursor.getShort(offset + 16) != 0, // isWebViewLoad
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17) // videoType
        );
        return entity;
    }
    
    /**
     * Reads the row at offset into an existing entity, in the same column order as readEntity above.
     */
    @Override
    public void readEntity(Cursor cursor, YouTubeVideoEntity entity, int offset) {
        // Every field is overwritten, the id included. Nullable columns map NULL to null, and the
        // int and boolean columns take their stored values directly.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKind(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPublishedAt(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPublishedAtTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setThumbnailsDefaultUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThumbnailsDefaultWidth(cursor.getInt(offset + 8));
        entity.setThumbnailsDefaultHeight(cursor.getInt(offset + 9));
        entity.setThumbnailsMediumUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setThumbnailsMediumWidth(cursor.getInt(offset + 11));
        entity.setThumbnailsMediumHeight(cursor.getInt(offset + 12));
        entity.setThumbnailsHighUrl(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setThumbnailsHighWidth(cursor.getInt(offset + 14));
        entity.setThumbnailsHighHeight(cursor.getInt(offset + 15));
        // Any nonzero value counts as true, so the 1 written by bindValues reads back as true.
        entity.setIsWebViewLoad(cursor.getShort(offset + 16) != 0);
        entity.setVideoType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    protected final Long updateKeyAfterInsert(YouTubeVideoEntity entity, long rowId) {
        // rowId is the value SQLite returned for the insert. Because _id is the rowid alias, this
        // is the key the row now has, and it replaces whatever id the entity held, which is null
        // for a fresh object.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(YouTubeVideoEntity entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(YouTubeVideoEntity entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert after an insert.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Always true: every column has a setter, which both the in-place readEntity and
        // updateKeyAfterInsert rely on.
        return true;
    }
    
}

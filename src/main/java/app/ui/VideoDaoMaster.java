/*
 * Sets up a greenDAO schema at version 1 with a single video entity table. The static helpers
 * create or drop that table, the open helpers build it when the database file is new, and the
 * master registers the DAO class so sessions can be opened from it. DevOpenHelper meets any
 * version change by dropping the table and recreating it, so stored rows are lost on upgrade.
 */
package app.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.tools.dminibrowser.greendao.gen.YouTubeVideoEntityDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class VideoDaoMaster extends AbstractDaoMaster{
    public static void createAllTables(Database db, boolean ifNotExists) {
        YouTubeVideoEntityDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        YouTubeVideoEntityDao.dropTable(db, ifExists);
    }

    public static abstract class BaseOpenHelper extends DatabaseOpenHelper{
        public BaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory){
            // This version 1 must match the one the master constructor passes to super.
            super(context, name, factory, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            // onCreate runs only when the database file is new, so no existence check is
            // requested.
            createAllTables(db, false);
        }
    }

    public static class DevOpenHelper extends BaseOpenHelper{

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            VideoDaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    public VideoDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public VideoDaoMaster(Database db) {
        super(db, 1);
        registerDaoClass(YouTubeVideoEntityDao.class);
    }

    public VideoDaoSession newSession() {
        return new VideoDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public VideoDaoSession newSession(IdentityScopeType type) {
        return new VideoDaoSession(db, type, daoConfigMap);
    }
}

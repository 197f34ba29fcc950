/*
 * Owns the schema for the four entity tables (Answer, Guide, PartInfo, RepeatScore). It creates or
 * drops them together, registers their DAO classes, and hands out DaoSession objects built from
 * the registered configs. The nested OpenHelper creates all tables when a database file is first
 * made. DevOpenHelper handles a version change by dropping every table and creating them again,
 * which deletes all stored rows. newDevSession chains these steps: open a writable database, wrap
 * it in a DaoMaster, and return a session.
 */
package com.sylario.tutuenglish.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {

    /**
     * Given to the open helper. A device whose stored version differs gets onUpgrade, and with
     * DevOpenHelper that erases all tables.
     */
    public static final int SCHEMA_VERSION = 58;

    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AnswerDao.createTable(db, ifNotExists);
        GuideDao.createTable(db, ifNotExists);
        PartInfoDao.createTable(db, ifNotExists);
        RepeatScoreDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        AnswerDao.dropTable(db, ifExists);
        GuideDao.dropTable(db, ifExists);
        PartInfoDao.dropTable(db, ifExists);
        RepeatScoreDao.dropTable(db, ifExists);
    }

    /**
     * Wraps the platform database so the same constructor path serves both database types.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass adds an entry to daoConfigMap, which every new session clones.
        super(db, SCHEMA_VERSION);
        registerDaoClass(AnswerDao.class);
        registerDaoClass(GuideDao.class);
        registerDaoClass(PartInfoDao.class);
        registerDaoClass(RepeatScoreDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session identity scope: loading the same key twice within one session returns the same
        // object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs on a freshly created database where none of the
            // tables exist yet.
            createAllTables(db, false);
        }
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opening for writing creates the database or runs onUpgrade when its stored version
        // differs from SCHEMA_VERSION.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with ifExists so tables missing from the old version cause no error, then
            // recreates the current schema empty.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}

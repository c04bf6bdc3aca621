/*
 * Binds the eight entity DAOs to one database at schema version 1. The constructor registers each
 * DAO class so the base class builds a DaoConfig for it, and each newSession call passes those
 * configs to a new DaoSession. createAllTables runs every DAO's CREATE TABLE, and DevOpenHelper
 * calls it when the database file is first created. A new DAO has to be added both to
 * createAllTables and to the constructor. Without the first step its table is never created;
 * without the second, its DaoConfig is missing when a session is built.
 */
package com.midanor.publictransport.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs (written in the form greenDAO's generator gives).
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This version is passed to both the base master and the open helper, so the two always agree.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        NearbyStopEntityDao.createTable(db, ifNotExists);
        SystemMessageEntityDao.createTable(db, ifNotExists);
        ActivityMessageEntityDao.createTable(db, ifNotExists);
        UserMessageEntityDao.createTable(db, ifNotExists);
        LocalUnreadMessageEnityDao.createTable(db, ifNotExists);
        WeatherEntityDao.createTable(db, ifNotExists);
        BuslineNoticeEntityDao.createTable(db, ifNotExists);
        AppGlobalConfigEntityDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the plain Android database in greenDAO's Database interface and then uses the main
        // constructor.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(NearbyStopEntityDao.class);
        registerDaoClass(SystemMessageEntityDao.class);
        registerDaoClass(ActivityMessageEntityDao.class);
        registerDaoClass(UserMessageEntityDao.class);
        registerDaoClass(LocalUnreadMessageEnityDao.class);
        registerDaoClass(WeatherEntityDao.class);
        registerDaoClass(BuslineNoticeEntityDao.class);
        registerDaoClass(AppGlobalConfigEntityDao.class);
    }

    public DaoSession newSession() {
        // Session scope means that loading the same key twice within one session can return the
        // same object instead of a fresh copy.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables on first open.
     */
    public static class DevOpenHelper extends DatabaseOpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false is correct here because onCreate runs on a new file, where no table can exist
            // yet.
            createAllTables(db, false);
        }
    }
}

/*
 * Maps AppGlobalConfigEntity to a four-column SQLite table for greenDAO's AbstractDao, in the same
 * create, bind, read and key pattern as ActivityMessageEntityDao. The Properties ordinals 0 to 3
 * follow the column order _id, MAIN_TYPE, SUB_TYPE, CONFIG, and that order drives both the bind
 * indices and the cursor offsets.
 */
package com.midanor.publictransport.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.midanor.publictransport.greendao.entity.AppGlobalConfigEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "APP_GLOBAL_CONFIG_ENTITY" (written in the form greenDAO's generator gives).
 */
public class AppGlobalConfigEntityDao extends AbstractDao<AppGlobalConfigEntity, Long> {

    public static final String TABLENAME = "APP_GLOBAL_CONFIG_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MainType = new Property(1, String.class, "mainType", false, "MAIN_TYPE");
        public final static Property SubType = new Property(2, String.class, "subType", false, "SUB_TYPE");
        public final static Property Config = new Property(3, String.class, "config", false, "CONFIG");
    }

    public AppGlobalConfigEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // The IF NOT EXISTS clause is added only when asked, so a repeat create with ifNotExists
        // false fails on an existing table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_GLOBAL_CONFIG_ENTITY\" (\"_id\" INTEGER PRIMARY KEY ,"
                + "\"MAIN_TYPE\" TEXT,\"SUB_TYPE\" TEXT,\"CONFIG\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppGlobalConfigEntity entity) {
        // Cleared so that a reused statement keeps none of the last entity's strings.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The values are in column order, and value i binds to parameter i + 2 because parameter 1
        // is _id; e.g. subType (i = 1) goes to parameter 3. Null values are skipped and stay NULL.
        String[] values = {entity.getMainType(), entity.getSubType(), entity.getConfig()};
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                stmt.bindString(i + 2, values[i]);
            }
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppGlobalConfigEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL _id at offset gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public AppGlobalConfigEntity readEntity(Cursor cursor, int offset) {
        // The text columns follow at offset + 1 to offset + 3 and are read with getString
        // directly, with no isNull check.
        return new AppGlobalConfigEntity(readKey(cursor, offset), cursor.getString(offset + 1),
                cursor.getString(offset + 2), cursor.getString(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, AppGlobalConfigEntity entity, int offset) {
        // This form reuses the first reader and copies each field, so both readers stay in step at
        // the cost of one extra object per row.
        AppGlobalConfigEntity read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setMainType(read.getMainType());
        entity.setSubType(read.getSubType());
        entity.setConfig(read.getConfig());
    }

    @Override
    protected final Long updateKeyAfterInsert(AppGlobalConfigEntity entity, long rowId) {
        // Writes the new row id back so the entity can be updated later.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppGlobalConfigEntity entity) {
        // A null entity gives a null key.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(AppGlobalConfigEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class update rows in place.
        return true;
    }
}

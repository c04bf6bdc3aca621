/*
 * Stores NearbyStopEntity objects as rows with an id and a nullable NAME text column, through
 * greenDAO's AbstractDao hooks. bindValues writes the entity into statement slots 1 and 2. readKey
 * and readEntity read _id at the cursor offset and NAME one column after it. The Property
 * ordinals, the CREATE TABLE column order and these offsets all describe the same layout and have
 * to change together.
 */
package com.midanor.publictransport.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.midanor.publictransport.greendao.entity.NearbyStopEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NEARBY_STOP_ENTITY" (written in the form greenDAO's generator gives).
 */
public class NearbyStopEntityDao extends AbstractDao<NearbyStopEntity, Long> {

    public static final String TABLENAME = "NEARBY_STOP_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1, column NAME. It may be null because the column has no NOT NULL constraint.
         */
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
    }

    public NearbyStopEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // When ifNotExists is false the table must not exist yet, or execSQL fails.
        db.execSQL("CREATE TABLE " + constraint + "\"NEARBY_STOP_ENTITY\" (\"_id\" INTEGER PRIMARY KEY ,\"NAME\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NearbyStopEntity entity) {
        // The statement may already hold values from an earlier entity, so clearing it ensures
        // that unbound slots are NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // When id is null, _id is left NULL and SQLite gives the row the next rowid.
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NearbyStopEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public NearbyStopEntity readEntity(Cursor cursor, int offset) {
        // Example: at offset 2, _id is read from column 2 and NAME from column 3. A NULL NAME
        // becomes a null name.
        return new NearbyStopEntity(readKey(cursor, offset), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, NearbyStopEntity entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(NearbyStopEntity entity, long rowId) {
        // Returns the new rowid and also stores it in the entity, so the object and the row share
        // one key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NearbyStopEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NearbyStopEntity entity) {
        // Needs a non-null entity; getKey is the null-tolerant form.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Maps UserMessageEntity objects to a table holding an id and one nullable DATA text column.
 * greenDAO's AbstractDao calls bindValues to fill statement slots 1 (_id) and 2 (DATA) when
 * writing. It calls readKey and readEntity to read those columns back from a cursor at the given
 * offset and the next column. The Property ordinals, the CREATE TABLE text and these offsets
 * describe one layout and must change together.
 */
package com.midanor.publictransport.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.midanor.publictransport.greendao.entity.UserMessageEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_MESSAGE_ENTITY" (written in the form greenDAO's generator gives).
 */
public class UserMessageEntityDao extends AbstractDao<UserMessageEntity, Long> {

    public static final String TABLENAME = "USER_MESSAGE_ENTITY";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 maps the data field to column DATA, which may be null.
         */
        public final static Property Data = new Property(1, String.class, "data", false, "DATA");
    }

    public UserMessageEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Use true for ifNotExists whenever the table might already exist; false fails in that
        // case.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_MESSAGE_ENTITY\" (\"_id\" INTEGER PRIMARY KEY ,\"DATA\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserMessageEntity entity) {
        // Values are only bound when they are non-null, so clearing first ensures that a null
        // field becomes NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            // A null id lets SQLite choose the rowid on insert.
            stmt.bindLong(1, id);
        }
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(2, data);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserMessageEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UserMessageEntity readEntity(Cursor cursor, int offset) {
        // Example: at offset 0, a row (9, NULL) produces id 9 and data null.
        return new UserMessageEntity(readKey(cursor, offset), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, UserMessageEntity entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setData(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(UserMessageEntity entity, long rowId) {
        // After an insert, the entity receives SQLite's rowid as its id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserMessageEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserMessageEntity entity) {
        // Throws NullPointerException for a null entity; getKey returns null for one instead.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

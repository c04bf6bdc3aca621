/*
 * Maps BuslineNoticeEntity objects to rows of a two-column SQLite table, and greenDAO's
 * AbstractDao calls the overridden hooks here. On a write, bindValues copies an entity into a
 * prepared statement, with slot 1 for _id and slot 2 for NOTICE_ID. On a read, readKey and
 * readEntity take a cursor position, expecting _id at that offset and NOTICE_ID one column after
 * it. The ordinals in Properties, the column order in the CREATE TABLE text and these offsets must
 * stay in step.
 */
package com.midanor.publictransport.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.midanor.publictransport.greendao.entity.BuslineNoticeEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BUSLINE_NOTICE_ENTITY" (written in the form greenDAO's generator gives).
 */
public class BuslineNoticeEntityDao extends AbstractDao<BuslineNoticeEntity, Long> {

    public static final String TABLENAME = "BUSLINE_NOTICE_ENTITY";

    public static class Properties {
        /**
         * Ordinal 0 and primary key, column _id; it is a nullable Long so a new entity can exist
         * before it has a key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive int, so the column is NOT NULL and is always bound; an entity cannot store a
         * missing notice id.
         */
        public final static Property NoticeId = new Property(1, int.class, "noticeId", false, "NOTICE_ID");
    }

    public BuslineNoticeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With ifNotExists false the statement fails when the table already exists;
        // DaoMaster.DevOpenHelper passes false only for a newly created database file.
        db.execSQL("CREATE TABLE " + constraint + "\"BUSLINE_NOTICE_ENTITY\" (\"_id\" INTEGER PRIMARY KEY ,\"NOTICE_ID\" INTEGER NOT NULL );");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BuslineNoticeEntity entity) {
        // Clearing first keeps values from a previous entity out of a statement that is used
        // again. A null id leaves slot 1 as NULL, so SQLite picks the next rowid for the INTEGER
        // PRIMARY KEY.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNoticeId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BuslineNoticeEntity entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public BuslineNoticeEntity readEntity(Cursor cursor, int offset) {
        // Example: at offset 0, a row (7, 42) gives an entity with id 7 and noticeId 42.
        return new BuslineNoticeEntity(readKey(cursor, offset), cursor.getInt(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, BuslineNoticeEntity entity, int offset) {
        entity.setId(readKey(cursor, offset));
        entity.setNoticeId(cursor.getInt(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(BuslineNoticeEntity entity, long rowId) {
        // Writes SQLite's new row id back into the entity, so an object that has just been
        // inserted carries its key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BuslineNoticeEntity entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(BuslineNoticeEntity entity) {
        // Unlike getKey, this does not accept null and throws NullPointerException on a null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}

/*
 * Keeps text per type in the lost table, one name and type pair per row. saveItem adds a row and
 * removeByType deletes all rows of one type. getType1Name and getType2Name return the name of the
 * first row of type 1 or 2, or "" when none exists. Calling removeByType before saveItem keeps one
 * row per type. Each call opens and closes a writable database.
 */
package com.midanor.publictransport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midanor.publictransport.database2.LostDbHelper;

public class LostStore {
    private LostDbHelper helper;

    public LostStore(Context context) {
        helper = new LostDbHelper(context);
    }

    public String getType1Name() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("lost", new String[]{"name"}, "type=?", new String[]{"1"}, null, null, null);
        String name = "";
        if (cursor != null) {
            if (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
        }
        db.close();
        return name;
    }

    /**
     * Same lookup as getType1Name but for rows of type 2.
     */
    public String getType2Name() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("lost", new String[]{"name"}, "type=?", new String[]{"2"}, null, null, null);
        String name = "";
        if (cursor != null) {
            if (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
        }
        db.close();
        return name;
    }

    /**
     * Inserts without replacing, so an older row of the same type may still be the one the getters
     * return.
     */
    public void saveItem(String string,int type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", string);
        values.put("type", type);

        db.insert("lost", null, values);
        db.close();
    }

    /**
     * The int is bound as its decimal text, so 1 deletes the rows queried by getType1Name.
     */
    public void removeByType(int type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("lost", "type=?", new String[]{"" + type});
        db.close();
    }
}

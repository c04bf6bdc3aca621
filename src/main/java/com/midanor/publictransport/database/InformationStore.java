/*
 * Holds text in the name column of the information table. save adds a row and clear deletes all
 * rows. load walks every row and returns the name of the last one read, or "" when the table is
 * empty. Calling clear before save keeps a single row, so load returns the latest text. Each call
 * opens and closes a writable database.
 */
package com.midanor.publictransport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midanor.publictransport.database2.InformationDbHelper;

public class InformationStore {
    private InformationDbHelper helper;

    public InformationStore(Context context) {
        helper = new InformationDbHelper(context);
    }

    public void clear() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("information", null, null);
        db.close();
    }

    public void save(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);

        db.insert("information", null, values);
        db.close();
    }

    /**
     * The loop overwrites name on every row, so only the last row read is returned.
     */
    public String load() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("information", new String[]{"name"}, null, null, null, null, null);
        String name = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
            cursor.close();
        }

        db.close();
        return name;
    }
}

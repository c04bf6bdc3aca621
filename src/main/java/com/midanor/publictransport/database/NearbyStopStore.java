/*
 * Holds nearby-stop text in the name column of the nearbystop table. save adds a row, load returns
 * the name of the first row or "", and clear deletes all rows. Calling clear before save keeps
 * load returning the latest text. Each call opens and closes a writable database.
 */
package com.midanor.publictransport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midanor.publictransport.database2.NearbyStopDbHelper;

public class NearbyStopStore {
    private NearbyStopDbHelper helper;

    public NearbyStopStore(Context context) {
        helper = new NearbyStopDbHelper(context);
    }

    /**
     * Only inserts, so clear must run first or load keeps returning the earlier first row.
     */
    public void save(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);

        db.insert("nearbystop", null, values);
        db.close();
    }

    /**
     * Stops after the first row, unlike the stores that read to the last row.
     */
    public String load() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("nearbystop", new String[]{"name"}, null, null, null, null, null);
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

    public void clear() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("nearbystop", null, null);
        db.close();
    }
}

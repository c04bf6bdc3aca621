/*
 * Keeps line data text by name in the busline table. saveData adds a name and data row. getData
 * returns the data of the first row the query yields for that name, or "" when none matches. Each
 * call opens and closes a writable database.
 */
package com.midanor.publictransport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midanor.publictransport.database2.BuslineDbHelper;

public class BusLineStore {
    private BuslineDbHelper helper;

    public BusLineStore(Context context, String key) {
        helper = new BuslineDbHelper(context, key);
    }

    public String getData(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("busline", new String[]{"data"}, "name=?", new String[]{name}, null, null, null);
        String data = "";
        if (cursor != null) {
            if (cursor.moveToNext()) {
                data = cursor.getString(cursor.getColumnIndex("data"));
            }
            cursor.close();
        }
        db.close();
        return data;
    }

    /**
     * Inserts without deleting earlier rows for the same name, so getData may return an older row
     * if the name is saved again.
     */
    public void saveData(String name, String data) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("data", data);

        db.insert("busline", null, values);
        db.close();
    }
}

/*
 * Holds feedback text in the name column of the feedback table. save adds a row and clear deletes
 * all rows. getLast visits every row and returns the name of the last one, or "" when the table is
 * empty. Calling clear before save keeps one row, so getLast returns the latest text. Each call
 * opens and closes a writable database.
 */
package com.midanor.publictransport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midanor.publictransport.database2.FeedbackDbHelper;

public class FeedbackStore {
    private FeedbackDbHelper helper;

    public FeedbackStore(Context context, String key) {
        helper = new FeedbackDbHelper(context, key);
    }

    public void clear() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("feedback", null, null);
        db.close();
    }

    public void save(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);

        db.insert("feedback", null, values);
        db.close();
    }

    /**
     * Each row overwrites the result, so the value left after the loop comes from the last row the
     * cursor reached.
     */
    public String getLast() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("feedback", new String[]{"name"}, null, null, null, null, null);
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

/*
 * Opens or creates a SQLite file whose name joins feedback, the key and .db, with one table of
 * rows holding only a name. Version is 1; onUpgrade has no steps.
 */
package com.midanor.publictransport.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table "feedback" in a database of its own per key.
 */
public class FeedbackDbHelper extends SQLiteOpenHelper {

    public FeedbackDbHelper(Context context, String key) {
        // One database per key: the per-user stores pass the user id here.
        super(context, "feedback" + key + ".db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A null key still works, because Java string concatenation writes null into the file
        // name.
        db.execSQL("create table feedback (id integer primary key autoincrement, name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

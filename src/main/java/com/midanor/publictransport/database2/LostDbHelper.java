/*
 * Opens or creates the single file lost.db, which takes no key and so is shared across users, with
 * one table of named rows that carry an integer type. Version is 1.
 */
package com.midanor.publictransport.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table "lost".
 */
public class LostDbHelper extends SQLiteOpenHelper {

    public LostDbHelper(Context context) {
        super(context, "lost.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table lost (id integer primary key autoincrement, name text, type integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

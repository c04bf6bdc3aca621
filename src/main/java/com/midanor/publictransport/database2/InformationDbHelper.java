/*
 * Opens or creates the single file information.db, which takes no key, so every user shares it,
 * with one table of name rows. Version is 1; onUpgrade has no steps.
 */
package com.midanor.publictransport.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table "information".
 */
public class InformationDbHelper extends SQLiteOpenHelper {

    public InformationDbHelper(Context context) {
        super(context, "information.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table information (id integer primary key autoincrement, name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

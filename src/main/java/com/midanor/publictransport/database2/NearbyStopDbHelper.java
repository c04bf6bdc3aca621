/*
 * Opens or creates the single file nearbystop.db, which takes no key and so is shared across
 * users, with one table of name rows. Version is 1; onUpgrade has no steps.
 */
package com.midanor.publictransport.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Table "nearbystop".
 */
public class NearbyStopDbHelper extends SQLiteOpenHelper {

    public NearbyStopDbHelper(Context context) {
        super(context, "nearbystop.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table nearbystop (id integer primary key autoincrement, name text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}

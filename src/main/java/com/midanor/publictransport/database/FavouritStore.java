/*
 * Keeps favourites as Gson-encoded FavouritInfo text in the favourit table, one row for type 1 and
 * one for type 2. The name column holds the JSON. addItem, removeItem and containsItem choose the
 * row from the bean's type, decode it and fall back to an empty FavouritInfo on null. They then
 * work on the item list. addItem and removeItem write the result back with removeByType followed
 * by saveItem. A type other than 1 or 2 reads as "", which decodes to null and so starts from an
 * empty list.
 */
package com.midanor.publictransport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.database2.FavouritDbHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FavouritStore {
    private FavouritDbHelper helper;

    public FavouritStore(Context context, String key) {
        helper = new FavouritDbHelper(context, key);
    }

    /**
     * Returns the name text of the first row with type 2, or "" when there is none; getType1Name
     * does the same for type 1.
     */
    public String getType2Name() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("favourit", new String[]{"name"}, "type=?", new String[]{"2"}, null, null, null);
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

    public String getType1Name() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("favourit", new String[]{"name"}, "type=?", new String[]{"1"}, null, null, null);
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
     * The int is bound as its decimal text, the same form the getters query with, so 2 deletes the
     * rows read by getType2Name.
     */
    public void removeByType(int type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("favourit", "type=?", new String[]{"" + type});
        db.close();
    }

    /**
     * Inserts alongside any existing row of the same type, so callers delete by type first to keep
     * one row per type.
     */
    public void saveItem(String string,int type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", string);
        values.put("type", type);

        db.insert("favourit", null, values);
        db.close();
    }

    /**
     * A null bean is ignored. The bean is put first without a containment check, so adding an
     * equal bean twice stores it twice.
     */
    public void addItem(FavouritInfo.ItemsBean bean) {
        if (bean == null) {
            return;
        }

        String string = "";
        int type = bean.getType();
        if (type == 1) {
            string = getType1Name();
        } else if (type == 2) {
            string = getType2Name();
        }

        Gson gson = new Gson();
        FavouritInfo info = gson.fromJson(string, FavouritInfo.class);
        if (info == null) {
            info = new FavouritInfo();
        }

        List<FavouritInfo.ItemsBean> itemsBeanList = info.getItems();
        if (itemsBeanList == null) {
            itemsBeanList = new ArrayList<>();
            info.setItems(itemsBeanList);
        }

        info.getItems().add(0, bean);

        String json = gson.toJson(info);
        // Deleting the type's row before inserting leaves exactly one row for that type.
        removeByType(type);
        saveItem(json,type);
    }

    /**
     * Null beans are ignored, and the type picks which stored list is edited.
     */
    public void removeItem(FavouritInfo.ItemsBean bean) {
        if (bean == null) {
            return;
        }
        String string = "";
        int type = bean.getType();
        if (type == 1) {
            string = getType1Name();
        } else if (type == 2) {
            string = getType2Name();
        }

        Gson gson = new Gson();
        FavouritInfo info = gson.fromJson(string, FavouritInfo.class);
        if (info == null) {
            info = new FavouritInfo();
        }

        List<FavouritInfo.ItemsBean> itemsBeanList = info.getItems();
        if (itemsBeanList == null) {
            info.setItems(new ArrayList<>());
        }

        if (info.getItems().contains(bean)) {
            itemsBeanList.remove(bean);
        }

        // When the list ends up empty, "" is stored instead of JSON; that text later decodes to
        // null and reads back as an empty list.
        String json = info.getItems().size() > 0 ? gson.toJson(info) : "";
        removeByType(type);
        saveItem(json, type);
    }

    /**
     * Returns false when the type's row is missing, empty or has no item list.
     */
    public boolean containsItem(FavouritInfo.ItemsBean bean) {
        String string = "";
        int type = bean.getType();
        if (type == 1) {
            string = getType1Name();
        } else if (type == 2) {
            string = getType2Name();
        }

        Gson gson = new Gson();
        FavouritInfo info = gson.fromJson(string, FavouritInfo.class);
        if (info == null) {
            info = new FavouritInfo();
        }

        // Matching uses ItemsBean equality.
        List<FavouritInfo.ItemsBean> itemsBeans = info.getItems();
        if (itemsBeans != null && itemsBeans.contains(bean)) {
            return true;
        } else {
            return false;
        }
    }
}

/*
 * Keeps a list of saved positions as one Gson-encoded CommonPositionInfo held in the name column
 * of the addPosition table. Each list operation reads that text with loadName and decodes it. It
 * substitutes an empty CommonPositionInfo and item list when either decodes to null. It changes
 * the items in memory, then replaces the stored text with clearAll followed by saveName, which
 * keeps one row in the table. Every database call opens a writable database from the helper and
 * closes it before returning.
 */
package com.midanor.publictransport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midanor.publictransport.bean.CommonPositionInfo;
import com.midanor.publictransport.database2.AddPositionDbHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddPositionStore {
    private AddPositionDbHelper helper;

    public AddPositionStore(Context context, String key) {
        helper = new AddPositionDbHelper(context, key);
    }

    /**
     * Returns the name column of the first row the query yields, or "" when the table has no rows;
     * with the one-row layout this is the whole JSON list.
     */
    public String loadName() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("addPosition", new String[]{"name"}, null, null, null, null, null);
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
     * Only inserts and never deletes, so callers run clearAll first to keep loadName reading the
     * current list.
     */
    public void saveName(String string) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", string);

        db.insert("addPosition", null, values);
        db.close();
    }

    /**
     * Returns early when containsItem already finds an item with the same type and name.
     * Otherwise, for a bean of type 1 or 2, it drops every stored item of that type, puts the bean
     * first and writes the list back. Example: stored [A type 1, B type 3] plus a new C of type 1
     * gives [C, B]; a new D of type 3 removes nothing and gives [D, A, B].
     */
    public void addItem(CommonPositionInfo.ItemsBean bean) {
        if (containsItem(bean)) {
            return;
        }

        String string = loadName();
        Gson gson = new Gson();
        CommonPositionInfo info = gson.fromJson(string, CommonPositionInfo.class);
        if (info == null) {
            info = new CommonPositionInfo();
        }

        List<CommonPositionInfo.ItemsBean> itemsBeanList = info.getItems();
        if (itemsBeanList == null) {
            itemsBeanList = new ArrayList<>();
            info.setItems(itemsBeanList);
        }

        // 同类型的位置只保留一个；
        Iterator it = itemsBeanList.iterator();
        // Removing through the iterator lets items leave the list during the loop without a
        // ConcurrentModificationException.
        while (it.hasNext()) {
            CommonPositionInfo.ItemsBean temp = (CommonPositionInfo.ItemsBean) it.next();
            int type = bean.getType();
            if (type == 1 && temp.getType() == 1) {
                it.remove();
            }
            if (type == 2 && temp.getType() == 2) {
                it.remove();
            }
        }

        // Index 0 keeps the most recently added position at the front.
        info.getItems().add(0, bean);
        String json = gson.toJson(info);
        // The table must be cleared before saving; clearing after saveName would delete the new
        // text as well.
        clearAll();
        saveName(json);
    }

    private void syncItems(CommonPositionInfo.ItemsBean bean) {
        String string = loadName();
        Gson gson = new Gson();
        CommonPositionInfo info = gson.fromJson(string, CommonPositionInfo.class);
        if (info == null) {
            info = new CommonPositionInfo();
        }

        List<CommonPositionInfo.ItemsBean> itemsBeanList = info.getItems();
        if (itemsBeanList == null) {
            itemsBeanList = new ArrayList<>();
            info.setItems(itemsBeanList);
        }

        String json = gson.toJson(info);
        clearAll();
        saveName(json);
    }

    /**
     * Matches rows whose name column equals the argument exactly; since that column holds the
     * whole JSON list, the argument is compared against the full document.
     */
    public boolean existsName(String name) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("addPosition", null, "name=?", new String[]{name}, null, null, null);
        boolean exists = false;
        if (cursor != null) {
            while (cursor.moveToNext())
                exists = true;

            cursor.close();
        }

        db.close();



        return exists;
    }

    //check if exist type
    public boolean existsType(int type) {
        // The int is bound as its decimal text, so 2 is queried as "2"; the result is true as soon
        // as one row matches.
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("addPosition", null, "type=?", new String[]{"" + type}, null, null, null);
        boolean exists = false;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                exists = true;
            }
            cursor.close();
        }

        db.close();
        return exists;
    }

    /**
     * Removal relies on ItemsBean equality against the freshly decoded copies, and the list is
     * written back even when nothing matched.
     */
    public void removeItem(CommonPositionInfo.ItemsBean bean) {
        String string = loadName();
        Gson gson = new Gson();
        CommonPositionInfo info = gson.fromJson(string, CommonPositionInfo.class);
        if (info == null) {
            info = new CommonPositionInfo();
        }

        List<CommonPositionInfo.ItemsBean> itemsBeanList = info.getItems();
        if (itemsBeanList == null) {
            itemsBeanList = new ArrayList<>();
            info.setItems(itemsBeanList);
        }

        if (info.getItems().contains(bean)) {
            itemsBeanList.remove(bean);
        }

        String json = gson.toJson(info);
        clearAll();
        saveName(json);
    }

    /**
     * Compares type and name rather than bean equality; an empty store gives false.
     */
    public boolean containsItem(CommonPositionInfo.ItemsBean bean) {
        String string = loadName();
        Gson gson = new Gson();
        CommonPositionInfo info = gson.fromJson(string, CommonPositionInfo.class);
        if (info == null) {
            info = new CommonPositionInfo();
        }

        List<CommonPositionInfo.ItemsBean> itemsBeans = info.getItems();
        if (itemsBeans == null) {
            itemsBeans = new ArrayList<>();
            info.setItems(itemsBeans);
        }

        boolean sExists = false;
        for (CommonPositionInfo.ItemsBean tmp : itemsBeans) {
            // The loop does not stop at the first hit; the OR with the earlier result keeps true
            // once any item has matched.
            sExists = (tmp.getType() == bean.getType() && tmp.getName().equals(bean.getName())) || sExists;
        }

        return sExists;
    }

    /**
     * Deletes every row; the write path calls this before each saveName.
     */
    public void clearAll() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("addPosition", null, null);
        db.close();
    }
}

/*
 * Keeps history entries as one Gson-encoded HistoryInfo in the name column of the history table.
 * Each change reads the text with loadRaw and decodes it, falling back to an empty HistoryInfo and
 * item list on null. It then edits the items and replaces the stored text with clear followed by
 * saveRaw. addHistory first calls moveToFront, so a repeated entry moves to the front instead of
 * being stored twice.
 */
package com.midanor.publictransport.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.database2.HistoryDbHelper;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryStore {
    private HistoryDbHelper helper;

    public HistoryStore(Context context, String key) {
        helper = new HistoryDbHelper(context, key);
    }

    /**
     * When moveToFront finds a match it has already saved the list, so this returns at once.
     * Otherwise the new bean goes to index 0, keeping the list newest first.
     */
    public void addHistory(HistoryInfo.ItemsBean bean) {
        boolean hasItem = moveToFront(bean);
        if (hasItem) {
            return;
        }

        String string = loadRaw();
        Gson gson = new Gson();
        HistoryInfo info = gson.fromJson(string, HistoryInfo.class);
        if (info == null) {
            info = new HistoryInfo();
        }

        List<HistoryInfo.ItemsBean> itemsBeanList = info.getItems();
        if (itemsBeanList == null) {
            itemsBeanList = new ArrayList<>();
            info.setItems(itemsBeanList);
        }

        info.getItems().add(0, bean);

        String json = gson.toJson(info);
        clear();
        saveRaw(json);
    }

    /**
     * Removes every item with the same content and type, then inserts the given bean once at the
     * front, collapsing duplicates. For example, [X, A, X2], where X2 matches X, with bean X gives
     * [X, A]. Nothing is written when no item matches, and the return value tells the caller
     * whether it did.
     */
    private boolean moveToFront(HistoryInfo.ItemsBean bean) {
        String string = loadRaw();
        Gson gson = new Gson();
        HistoryInfo info = gson.fromJson(string, HistoryInfo.class);
        if (info == null) {
            info = new HistoryInfo();
        }

        List<HistoryInfo.ItemsBean> itemsBeanList = info.getItems();
        if (itemsBeanList == null) {
            itemsBeanList = new ArrayList<>();
            info.setItems(itemsBeanList);
        }

        List<HistoryInfo.ItemsBean> items = info.getItems();
        boolean hasItem = false;

        Iterator it = items.iterator();
        while (it.hasNext()) {
            HistoryInfo.ItemsBean item = (HistoryInfo.ItemsBean) it.next();
            // equals is called on the bean's content, so the bean's content must be non-null.
            if (bean.getContent().equals(item.getContent()) && bean.getType() == item.getType()) {
                hasItem = true;
                it.remove();
            }
        }

        // Only writes when a match was moved; without a match addHistory does the insert and save
        // itself.
        if (hasItem) {
            items.add(0, bean);
            String json = gson.toJson(info);
            clear();
            saveRaw(json);
        }

        return hasItem;
    }

    /**
     * Only inserts, so callers clear first to keep loadRaw reading the current list.
     */
    public void saveRaw(String string) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", string);

        db.insert("history", null, values);
        db.close();
    }

    /**
     * Returns the name column of the first row, or "" when the table is empty.
     */
    public String loadRaw() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.query("history", new String[]{"name"}, null, null, null, null, null);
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
        db.delete("history", null, null);
        db.close();
    }

    /**
     * Removes every item with that id (there may be none) and writes the list back in either case.
     */
    public void removeById(int id) {
        String string = loadRaw();
        Gson gson = new Gson();
        HistoryInfo info = gson.fromJson(string, HistoryInfo.class);
        if (info == null) {
            info = new HistoryInfo();
        }

        List<HistoryInfo.ItemsBean> items = info.getItems();
        if (items == null) {
            items = new ArrayList<>();
            info.setItems(items);
        }
        Iterator it = items.iterator();
        while (it.hasNext()) {
            HistoryInfo.ItemsBean item = (HistoryInfo.ItemsBean) it.next();
            if (item.getId() == id) {
                it.remove();
            }
        }

        String json = gson.toJson(info);
        clear();
        saveRaw(json);
    }

    /**
     * Removal relies on ItemsBean equality with the decoded copies; the list is saved again even
     * if nothing was removed.
     */
    public void removeHistory(HistoryInfo.ItemsBean bean) {
        String string = loadRaw();
        Gson gson = new Gson();
        HistoryInfo info = gson.fromJson(string, HistoryInfo.class);
        if (info == null) {
            info = new HistoryInfo();
        }

        List<HistoryInfo.ItemsBean> itemsBeanList = info.getItems();
        if (itemsBeanList == null) {
            itemsBeanList = new ArrayList<>();
            info.setItems(itemsBeanList);
        }

        if (info.getItems().contains(bean)) {
            itemsBeanList.remove(bean);
        }

        String json = gson.toJson(info);
        clear();
        saveRaw(json);
    }
}

/*
 * Adapts a caller-owned ArrayList to Android's BaseAdapter. The count, item lookup and id all come
 * straight from that list, so subclasses only need to build the view for each row.
 */
package com.midanor.publictransport.base;

import android.widget.BaseAdapter;

import java.util.ArrayList;

// 以ArrayList为数据源的适配器基类；
public abstract class ArrayListAdapter<T> extends BaseAdapter {
    public static final int DEFAULT_MAX_SIZE = 1000;
    /**
     * The constructor stores the caller's list as is, without copying it, so the caller's later
     * changes show up directly in getCount and getItem.
     */
    public ArrayList<T> items;

    public ArrayListAdapter(ArrayList<T> items)
    {
        this.items = items;
    }

    public int getCount()
    {
        return this.items.size();
    }

    public int getItemViewType(int position)
    {
        return super.getItemViewType(position);
    }

    public int getViewTypeCount()
    {
        return super.getViewTypeCount();
    }

    public T getItem(int position)
    {
        return this.items.get(position);
    }

    /**
     * The id is simply the position, so an item's id changes when items before it are inserted or
     * removed.
     */
    public long getItemId(int position) { return position; }

}

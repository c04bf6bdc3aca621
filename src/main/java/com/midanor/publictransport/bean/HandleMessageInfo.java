/*
 * Bundles one page of messages with a total count and a loadMore flag. All three are set through
 * the setters, and until then they read as false, 0 and null.
 */
package com.midanor.publictransport.bean;

import java.util.ArrayList;

/**
 * A page of messages for the message list (built by HandleMessagePresenterImpl).
 */
public class HandleMessageInfo {
    private boolean loadMore;
    private int total;
    /**
     * Kept as the list the setter received, not a copy, so later changes by the caller show
     * through getLists.
     */
    private ArrayList<InformationInfo.ItemsBean> lists;

    public boolean isLoadMore() {
        return loadMore;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<InformationInfo.ItemsBean> getLists() {
        return lists;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLists(ArrayList<InformationInfo.ItemsBean> lists) {
        this.lists = lists;
    }
}

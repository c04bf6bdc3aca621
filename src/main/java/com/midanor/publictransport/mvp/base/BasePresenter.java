/*
 * Holds a view only through a WeakReference, so a detached or collected view reads back as null
 * from getView(), which callers test before touching the view.
 */
package com.midanor.publictransport.mvp.base;

import android.util.Log;

import com.midanor.publictransport.utils.SpUtils;

import java.lang.ref.WeakReference;

public class BasePresenter <T extends BaseView> {

    protected WeakReference<T> weakView;

    public void attachView(T view) {
        weakView = new WeakReference<>(view);
    }

    /**
     * A second call does nothing, because weakView is set to null after it is cleared.
     */
    public void detachView() {
        if (null != weakView) {
            weakView.clear();
            weakView = null;
            Log.i("BasePresenter", "已经GC...");
        }
    }

    public T getView() {
        return weakView != null ? weakView.get() : null;
    }

    // A stored user id of 0 means no user is logged in.
    public boolean isLoggedOut() {
       return SpUtils.getInt("user_id", 0) == 0;
    }
}

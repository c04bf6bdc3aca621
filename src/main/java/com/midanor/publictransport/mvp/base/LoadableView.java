/*
 * Adds showing a short message and ending a loading state to the base view marker.
 */
package com.midanor.publictransport.mvp.base;

public interface LoadableView extends BaseView {
    void showToast(String msg);

    void dismissLoading();
}

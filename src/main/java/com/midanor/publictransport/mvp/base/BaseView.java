/*
 * A marker type with no methods; every view contract extends it so it fits BasePresenter.
 */
package com.midanor.publictransport.mvp.base;

public interface BaseView {
}

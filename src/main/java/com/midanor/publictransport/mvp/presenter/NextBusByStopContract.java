/*
 * Declares the same shape as NextBusByRouteContract: one presenter request taking a parameter map
 * and one view callback receiving NextBusByRouteStopIdInfo.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.HashMap;

public interface  NextBusByStopContract {
    abstract class Presenter extends BasePresenter {
        abstract void loadNextBus(HashMap<String, String> params);
    }

    interface View2 extends BaseView {
        void showNextBus(NextBusByRouteStopIdInfo values);
    }
}

/*
 * Declares the bus-line contract. It pairs an abstract presenter base with a view interface. The
 * presenter base has package-private abstract hooks that take a detail result or load detail and
 * next-bus data from a parameter map. The view interface shows an AMap bus line, the line detail
 * and next-bus info.
 */
package com.midanor.publictransport.mvp.presenter;

import com.amap.api.services.busline.BusLineItem;
import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.HashMap;

public interface BuslineContract {
    abstract class BuslinePresenterBase extends BasePresenter {
        abstract void onBuslineDetail(BuslineDetailInfo buslineDetailInfo);

        abstract void loadBuslineDetail(HashMap<String, String> param);

        abstract void loadNextBus(HashMap<String, String> param);
    }

    interface BuslineView extends BaseView {
        void showBusLine(BusLineItem busLine);

        void showBuslineDetail(BuslineDetailInfo buslineDetailInfo);

        void showNextBus(NextBusByRouteStopIdInfo info);
    }
}

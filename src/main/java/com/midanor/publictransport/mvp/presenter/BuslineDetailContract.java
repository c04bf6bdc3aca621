/*
 * Pairs a bus line detail view with its presenter: loadBuslineDetail takes a line id, and the view
 * gets a loading flag and one route to show.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface BuslineDetailContract {
    interface BuslineDetailView extends BaseView {
        void showLoading(boolean isLoading);

        void showRouteDetail(BuslineDetailInfo.ItemsBean.RoutesBean currentRoute);
    }

    abstract class BuslineDetailPresenter extends BasePresenter {
        abstract void loadBuslineDetail(String lineId);
    }
}

/*
 * Pairs the view callbacks in View2 with the requests in Presenter for bus line data. Requests
 * take ids, route ids or HashMap request parameters, and results come back as the matching Info
 * beans.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.AddFavouritInfo;
import com.midanor.publictransport.bean.AlertInfo;
import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.bean.BuslineInformationInfo;
import com.midanor.publictransport.bean.BuslineNoticeInfo;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.bean.PayInfo;
import com.midanor.publictransport.bean.RouteActivityInfo;
import com.midanor.publictransport.bean.TimetableInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.HashMap;

public interface BusLineContract {

    /**
     * Besides one result method per kind of data, it has loading, failure and deletion callbacks;
     * setLoading takes a flag while hideLoading takes none.
     */
    interface View2 extends BaseView {
        void showNextBus(NextBusByRouteStopIdInfo nextBusByRouteStopIdInfo);

        void setLoading(boolean b);

        void showAlertDeleted();

        void showFavouriteDeleted();

        void showLoadFailed();

        void showAlert(AlertInfo alertInfo);

        void showTimetable(TimetableInfo timetable);

        void showBuslineInformation(BuslineInformationInfo buslineInformation);

        void showAddFavourite(AddFavouritInfo addFavourit);

        void showBuslineNotice(BuslineNoticeInfo buslineNotice);

        void showRouteActivity(RouteActivityInfo routeActivity);

        void hideLoading();

        void showPay(PayInfo payInfo);

        void showBuslineDetail(BuslineDetailInfo buslineDetail);
    }

    /**
     * Every method is abstract with package access, so a subclass must be in this package to
     * implement them. BasePresenter is used as a raw type.
     */
    abstract class Presenter extends BasePresenter{
        abstract void loadBuslineInformation(int id);

        abstract void addFavourite(int type, String content);

        abstract void selectPayItem(PayInfo.ItemBean itemBean);

        abstract void loadNotice(String routeId);

        /**
         * Takes request parameters as a map, as addAlert, loadNextBus and loadBuslineDetail do.
         */
        abstract void loadPayUrl(HashMap<String,String> map);

        /**
         * isFirst marks a first load, which shows the loading indicator, as it does in loadNextBus.
         */
        abstract void loadBuslineDetail(HashMap<String,String> map,boolean isFirst);

        abstract void deleteAlert(int id);

        abstract void loadTimetable(String routeId);

        abstract void addAlert(HashMap<String,String> map);

        abstract void loadNextBus(HashMap<String,String> map,boolean isFirst);

        abstract void loadRouteActivity(String routeId);

        abstract void deleteFavourite(int id);

        abstract void markNoticeRead(int noticeId);
    }
}

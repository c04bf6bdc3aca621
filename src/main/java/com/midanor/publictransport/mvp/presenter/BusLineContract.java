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

/**
 * Contract for the bus line screen. One view has many show methods, and the presenter declares the
 * line, favourite and payment actions.
 */
public interface BusLineContract {

    interface View2 extends BaseView {
        void showNextBus(NextBusByRouteStopIdInfo nextBusByRouteStopIdInfo);

        void setLoading(boolean b);

        void showEmpty();

        void showNetworkError();

        void showContent();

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
     * None of these methods has an access modifier, so each is package-private. Only a class in
     * this package can implement them; a subclass elsewhere cannot override them and stays
     * abstract.
     */
    abstract class Presenter extends BasePresenter{
        abstract void selectItem(int position);

        abstract void loadDetail(int id,String type);

        abstract void selectPayItem(PayInfo.ItemBean itemBean);

        abstract void loadByName(String name);

        abstract void loadBusLines(HashMap<String,String> map);

        /**
         * The pay flag travels alongside the query map, as it does in saveBusLinesPage.
         */
        abstract void loadBusLinesPage(HashMap<String,String> map,boolean pay);

        abstract void removeItem(int id);

        abstract void removeByName(String fromName);

        abstract void saveBusLines(HashMap<String,String> map);

        abstract void saveBusLinesPage(HashMap<String,String> map,boolean pay);

        abstract void queryByName(String fromName);

        abstract void toggleFavourite(int id);

        abstract void cancelRequest(int id);
    }
}

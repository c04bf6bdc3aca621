/*
 * Declares the station screen contract. The presenter looks up a station's arrivals by stop id or
 * stop name, optionally with a loading indicator, loads bus line detail, records history, and adds
 * or removes favourites. The view receives the processed station info, bus line detail and
 * favourite results, plus request, success, failure and loading signals.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.AddFavouritInfo;
import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.bean.HandledBusStationInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.Map;

public interface StationContract {
    interface View2 extends BaseView {
        void showStationInfo(HandledBusStationInfo stationInfo);

        void showLoading(boolean loading);

        void showFavourite(AddFavouritInfo favouritInfo);

        void showBusLineDetail(BuslineDetailInfo buslineDetailInfo);

        void showSuccess();

        void showFailure();

        void showRequesting();
    }

    abstract class Presenter extends BasePresenter<View2> {
        abstract void loadStationById(Map<String, String> param, boolean showLoading);

        abstract void loadStationByName(Map<String, String> param, boolean showLoading);

        abstract void recordHistory(Map<String, String> params);

        abstract void addFavourite(int type, String content);

        abstract void removeFavourite(int id);

        abstract void loadBusLine(Map<String, String> param);
    }
}

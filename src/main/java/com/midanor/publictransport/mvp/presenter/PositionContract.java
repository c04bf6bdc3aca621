/*
 * Declares the contract between a screen of common positions and history entries and its
 * presenter. The presenter adds and removes both kinds of entries, loads each list in a cached and
 * a non-cached variant, and looks up the current location. The view receives the lists, a loading
 * flag, and either a location or a location failure.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CommonPositionInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.bean.LocationInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.ArrayList;
import java.util.Map;

public interface PositionContract {
    interface View2 extends BaseView {
        void showLoading(boolean loading);

        void onCommonPositionsLoaded(ArrayList<CommonPositionInfo.ItemsBean> item);

        void onHistoryLoaded(ArrayList<HistoryInfo.ItemsBean> item);

        /**
         * The current location is unknown (TransportPresenter.loadCurrentLocation).
         */
        void onLocationFailed();

        void onLocationLoaded(LocationInfo current);
    }

    abstract class Presenter extends BasePresenter<View2> {

        abstract void addCommonPosition(CommonPositionInfo.ItemsBean item);

        /**
         * History can be added either from raw request parameters or from a ready item, as in the
         * overload further down.
         */
        abstract void addHistory(Map<String, String> params);

        abstract void removeHistoryById(int id);

        /**
         * Common positions are removed by id; history entries by id or by passing the item itself.
         */
        abstract void removeCommonPosition(int id);

        abstract void addHistory(HistoryInfo.ItemsBean history);

        abstract void removeHistory(HistoryInfo.ItemsBean item);

        abstract void loadHistory();

        abstract void loadCachedCommonPositions();

        abstract void loadCurrentLocation();

        abstract void loadCachedHistory();

        abstract void loadCommonPositions();
    }
}

/*
 * Each data set has a server load and a cached load. The presenter also deletes history by id or
 * by item, deletes a favourite and adds history from a param map. The view receives lists, a
 * location, an empty state and a loading flag.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.bean.LocationInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Contract for the position-search screen (HomeSearchPresenter): favourite stops, search history
 * and the current location.
 */
public interface PlacesContract {
    interface View2 extends BaseView {
        void showFavourites(ArrayList<FavouritInfo.ItemsBean> favourites);

        void showHistory(ArrayList<HistoryInfo.ItemsBean> history);

        void showLoading(boolean loading);

        void showLocation(LocationInfo location);

        /** The current location is unknown. */
        void showEmpty();
    }

    abstract class Presenter extends BasePresenter<View2> {
        abstract void loadFavourites();

        abstract void loadCachedFavourites();

        abstract void loadHistory();

        abstract void loadCachedHistory();

        abstract void deleteHistoryById(int id);

        abstract void removeHistoryItem(HistoryInfo.ItemsBean item);

        abstract void deleteFavourite(FavouritInfo.ItemsBean item);

        /**
         * Takes a HashMap, where HistoryContract's map overload takes any Map.
         */
        abstract void addHistory(HashMap<String, String> map);

        abstract void loadCurrentLocation();
    }
}

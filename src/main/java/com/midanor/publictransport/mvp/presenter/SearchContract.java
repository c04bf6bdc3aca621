/*
 * Declares the search contract. The presenter searches bus lines and stops by keyword and manages
 * search history and favourites, with separate loadCached variants for history and favourites. The
 * view shows each result list and a loading state.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.bean.SearchBuslineInfo;
import com.midanor.publictransport.bean.SearchStopInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.ArrayList;
import java.util.Map;

public interface SearchContract {
    interface View2 extends BaseView {

        void showBuslineResults(ArrayList<SearchBuslineInfo.ItemsBean> results);

        void setLoading(boolean loading);

        void showStopResults(ArrayList<SearchStopInfo.ItemsBean> results);

        void showHistory(ArrayList<HistoryInfo.ItemsBean> results);

        void showFavourites(ArrayList<FavouritInfo.ItemsBean> results);
    }

    abstract class Presenter extends BasePresenter {
        abstract void searchBuslines(String keyword);

        /**
         * Takes a prepared parameter map instead of an item.
         */
        abstract void addHistory(Map<String, String> params);

        abstract void searchStops(String keyword);

        abstract void loadFavourites();

        abstract void loadCachedFavourites();

        abstract void loadHistory();

        abstract void loadCachedHistory();

        /**
         * Overload of addHistory that takes a single history item.
         */
        abstract void addHistory(HistoryInfo.ItemsBean item);

        abstract void deleteFavourite(FavouritInfo.ItemsBean item);

        /**
         * History can be deleted two ways: by item here, or by numeric id in deleteHistoryById.
         */
        abstract void deleteHistory(HistoryInfo.ItemsBean item);

        abstract void deleteHistoryById(int id);
    }
}

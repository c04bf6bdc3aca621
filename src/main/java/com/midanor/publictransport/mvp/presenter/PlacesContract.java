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
 * and the current location. As in HomeSearchPresenter, the method names don't tell what each one
 * does: loadHistory = favourites from the server, loadFavourites = cached favourites,
 * loadLocation = history from the server, loadCurrentLocation = cached history, selectStation =
 * delete history by id, removeHistoryItem = delete one history item, saveFavourite = delete a
 * favourite, queryHistory = record a search, loadNearbyStations = the current location.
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
        abstract void loadHistory();

        abstract void loadFavourites();

        abstract void loadLocation();

        abstract void loadCurrentLocation();

        abstract void selectStation(int id);

        abstract void removeHistoryItem(HistoryInfo.ItemsBean item);

        abstract void saveFavourite(FavouritInfo.ItemsBean item);

        abstract void queryHistory(HashMap<String, String> map);

        abstract void loadNearbyStations();
    }
}

/*
 * Declares the home screen contract. The presenter loads nearby stops, unread messages, notices,
 * cities, global config, weather and bus line information. The view shows each result, an empty
 * state, and its refresh and loading states.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.BuslineInformationInfo;
import com.midanor.publictransport.bean.CitiesInfo;
import com.midanor.publictransport.bean.HomeNoticeInfo;
import com.midanor.publictransport.bean.NearbyStopInfo;
import com.midanor.publictransport.bean.SimpleWeatherInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.ArrayList;

public interface HomeContract {
    interface View2 extends BaseView {
        void showNearbyStops(ArrayList<NearbyStopInfo.ItemsBean> data);

        void showBuslineInfo(BuslineInformationInfo info);

        void showNotice(HomeNoticeInfo noticeInfo);

        void showCities(CitiesInfo data,boolean isCache);

        void showWeather(SimpleWeatherInfo data);

        void showEmpty();

        void setRefreshing(boolean isLoading);

        void showUnreadMessage(boolean hasUnread);

        void hideLoading();

        /**
         * The view also declares loadCities, taking the same isCache flag as the presenter's
         * loadCities.
         */
        void loadCities(boolean isCache);
    }

    abstract class Presenter extends BasePresenter {
        abstract void loadNearbyStops();

        abstract void loadUnreadMessages();

        abstract void loadNotice();

        abstract void loadCities(boolean isCache);

        /**
         * loadGlobalConfig has no matching display method in the view.
         */
        abstract void loadGlobalConfig();

        abstract void loadCachedWeather();

        abstract void loadWeather();

        /**
         * The announcement with the given id.
         */
        abstract void loadBuslineInfo(int announcementId);
    }
}

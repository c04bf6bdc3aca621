/*
 * Declares the favourites contract. The presenter loads, lists, reads recent entries and deletes
 * favourites by type, and the view shows a FavouritInfo result and switches its loading state.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface FavouritContract {
    interface View2 extends BaseView {

        /**
         * In FavouritPresenter, only deleteFavourite passes resetPage as true.
         */
        void showFavouriteResult(FavouritInfo data, boolean resetPage);

        void setLoading(boolean isLoading);

        void hideLoading();
    }

    abstract class Presenter extends BasePresenter {
        abstract void loadFavourite(int type);

        abstract void loadFavouriteList();

        abstract void loadRecentFavourites();

        /**
         * id names the favourite to delete, and type selects which list is fetched again
         * afterwards.
         */
        abstract void deleteFavourite(String id,int type);
    }
}

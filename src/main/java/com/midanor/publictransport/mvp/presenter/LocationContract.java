/*
 * Pairs a location view with its presenter: loadLocation starts the load, and the view shows
 * either a LocationInfo or a no-location state.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.LocationInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface LocationContract {
    interface LocationView extends BaseView {
        void showLocation(LocationInfo locationInfo);

        void showNoLocation();
    }

    abstract class LocationPresenter extends BasePresenter {
        abstract void loadLocation();
    }
}

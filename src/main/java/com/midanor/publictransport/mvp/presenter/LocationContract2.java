/*
 * Pairs a view that displays a LocationInfo with an abstract presenter whose loadLocation is meant
 * to fetch a location and hand it to that view.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.LocationInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface LocationContract2 {
    interface View2 extends BaseView {
        void showLocation(LocationInfo locationInfo);
    }

    abstract class Presenter extends BasePresenter<View2> {
        abstract void loadLocation();
    }
}

/*
 * Declares the carbon-information contract, in which the presenter loads the data and the view
 * receives one CarbonInformation result to show.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CarbonInformation;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface CarbonContract3 {
    interface View2 extends BaseView {
        void showCarbonInfo(CarbonInformation information);
    }

    abstract class Presenter extends BasePresenter {
        abstract void loadCarbonInfo();
    }
}

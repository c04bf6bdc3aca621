/*
 * Pairs a view that shows carbon information, sign tips, city lists and a loading flag with a
 * presenter that loads these, signs and shares carbon, and loads global configuration.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CarbonInformation;
import com.midanor.publictransport.bean.CitiesInfo;
import com.midanor.publictransport.bean.SignTipInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface CarbonContract {

    interface CarbonView extends BaseView {
        void showCarbon(CarbonInformation carbonInfo);

        void setLoading(boolean isLoading);

        void showSignTip(SignTipInfo signTipInfo);

        void showCities(CitiesInfo citiesInfo);
    }

    /**
     * The abstract methods have package access, so only classes in this package can call them
     * through the contract type.
     */
    abstract class CarbonPresenter extends BasePresenter {
        abstract void signCarbon();

        abstract void loadCarbonInfo();

        abstract void shareCarbon();

        abstract void loadCities();

        abstract void loadGlobalConfig();
    }
}

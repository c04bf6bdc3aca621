package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.WeatherInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

/**
 * Declares the weather contract: the presenter can load or refresh weather, and the view either
 * shows a WeatherInfo or shows an error.
 */
public interface WeatherContract {
    abstract class Presenter extends BasePresenter {
        abstract void loadWeather();

        abstract void refreshWeather();
    }

    interface View2 extends BaseView {
        void showWeather(WeatherInfo weatherInfo);

        void showError();
    }
}

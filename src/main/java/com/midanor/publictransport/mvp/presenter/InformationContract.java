package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.bean.VersionInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.ArrayList;

/**
 * Pairs a home screen that shows an unread feedback flag, a list of ad items and a version prompt
 * with a presenter that loads each of them.
 */
public interface InformationContract {

    interface InformationView extends BaseView {

        void showUnreadFeedback(boolean hasUnread);

        /**
         * Receives the home ad items after the presenter's once-per-day filter.
         */
        void showItems(ArrayList<InformationInfo.ItemsBean> items);

        void showVersion(VersionInfo value);
    }

    /**
     * Extends the raw BasePresenter, so getView() returns a BaseView.
     */
    abstract class InformationPresenter extends BasePresenter {

        abstract void loadHomeAd();

        abstract void loadCities();

        abstract void checkFeedback();

        abstract void checkVersion();
    }

}

/*
 * Pairs a presenter base class with a view interface: the presenter declares carbon loading,
 * sign-tip and sharing actions, and the view takes loading state and new-message display.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.NewMessageShowInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface CarbonContract2 {

    /**
     * Its methods are package-private abstract, so only subclasses in this package can implement
     * them.
     */
    abstract class Presenter extends BasePresenter {
        abstract void loadCarbonInfo();

        abstract void loadSignTip();

        abstract void shareCarbon();
    }

    interface View2 extends BaseView {
        void setLoading(boolean loading);

        void showNewMessage(NewMessageShowInfo newMessageShowInfo);

        void setNewMessageVisible(boolean visible);
    }
}

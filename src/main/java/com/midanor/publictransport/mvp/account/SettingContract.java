package com.midanor.publictransport.mvp.account;

import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

/**
 * Groups the settings screen's view callbacks and the presenter operations that drive them.
 */
public interface SettingContract {
    interface SettingView extends BaseView {

        void setLoading(boolean loading);

        void close();

        /**
         * showMessage takes text for display, unlike the other contracts, which only signal
         * success or close.
         */
        void showMessage(String content);

        void showSuccess();

    }

    abstract class BaseSettingPresenter extends BasePresenter {

        abstract void login(String phoneNumber, String smsCode);
        /**
         * The caller supplies the user id for logout. The presenter does not read it from storage
         * itself.
         */
        abstract void logout(String userId);

     }

}

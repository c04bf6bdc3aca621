/*
 * Pairs a login view that can toggle a loading state and be told of success with a presenter whose
 * one operation logs in by phone and password.
 */
package com.midanor.publictransport.mvp.account;

import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface PasswordLoginContract {

    interface View2 extends BaseView {

        void showLoading(boolean show);

        void onLoginSuccess();
    }

    abstract class Presenter extends BasePresenter {

        /**
         * Package-private, so only presenters in this package can implement login.
         */
        abstract void login(String phone, String password);
    }

}

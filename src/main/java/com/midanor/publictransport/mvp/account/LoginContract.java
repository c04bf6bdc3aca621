/*
 * Declares the view callbacks and abstract presenter for the verification-code request and login;
 * LoginPresenter implements it and calls setLoading, showSuccess and close.
 */
package com.midanor.publictransport.mvp.account;

import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface LoginContract {
    interface LoginView extends BaseView {

        void setLoading(boolean loading);

        void close();

        void showSuccess();
    }

    abstract class BaseLoginPresenter extends BasePresenter {

        abstract void sendVerifyCode(String phoneNumber);
        abstract void login(String phoneNumber, String password,String verifyCode);

     }

}

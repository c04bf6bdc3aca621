/*
 * Declares the view callbacks and abstract presenter for changing the account phone number or
 * password; AccountPresenter implements it, driving the loading, close and success callbacks.
 */
package com.midanor.publictransport.mvp.account;

import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface AccountContract {
    interface AccountView extends BaseView {

        void setLoading(boolean loading);

        void close();

        void showSuccess();

    }

    abstract class BaseAccountPresenter extends BasePresenter {

        abstract void changePhone(String phoneNumber);
        abstract void changePassword(String oldPassword, String newPassword);

     }

}

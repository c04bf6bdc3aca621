/*
 * Declares the view callbacks and abstract presenter for updating the nickname; NicknamePresenter
 * implements it, using only loading and close.
 */
package com.midanor.publictransport.mvp.account;

import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface NicknameContract {
    interface NicknameView extends BaseView {

        void setLoading(boolean loading);

        void close();

    }

    abstract class BaseNicknamePresenter extends BasePresenter {

        abstract void updateNickname(String nickname);

    }

}

/*
 * Declares the paired view and presenter types for a screen that lists common positions and edits
 * the user's profile: the presenter loads positions, plain or cached, adds one, and changes
 * gender, birthday and avatar, reporting back through the View2 callbacks.
 */
package com.midanor.publictransport.mvp.account;

import com.midanor.publictransport.bean.CommonPositionInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.List;

public interface CommonPositionContract {


    interface View2 extends BaseView {

        void showPositions(List<CommonPositionInfo.ItemsBean> infoList);

        void showLoading(boolean show);

        void showUserInfo();

        void showBirthdaySaved();

        void showGenderSaved();

    }

    /**
     * The abstract methods have package access, so a subclass can only override them if it lives
     * in this package.
     */
    abstract class Presenter extends BasePresenter {

        abstract void changeGender(String gender);

        abstract void addPosition(CommonPositionInfo.ItemsBean itemsBean);

        abstract void changeBirthday(String birthday);

        abstract void loadUserInfo();

        abstract void changeAvatar(String imagePath);

        abstract void loadCommonPositions();

        abstract void loadCachedCommonPositions();
    }

}

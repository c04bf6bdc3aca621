package com.midanor.publictransport.mvp.account;

import com.midanor.publictransport.bean.CommonPositionInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.List;

public interface CommonPositionContract {


    interface View2 extends BaseView {

        void showPositions(List<CommonPositionInfo.ItemsBean> infoList);

        void showLoading(boolean show);

        void showEmpty();

        void showAddSuccess();

        void showDeleteSuccess();

    }

    abstract class Presenter extends BasePresenter {

        abstract void editPosition(String postition);

        abstract void addPosition(CommonPositionInfo.ItemsBean itemsBean);

        /**
         * Deletion takes only the item's id string, while adding takes the whole ItemsBean.
         */
        abstract void deletePosition(String itemId);

        /**
         * These abstract methods are package-private, so implementations must live in this
         * package.
         */
        abstract void loadPositions();

        abstract void searchPosition(String filter);

        abstract void loadMore();

        abstract void refresh();
    }

}

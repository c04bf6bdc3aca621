/*
 * Pairs a paged message list view with a presenter that loads messages from the network or from
 * the local cache.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.HandleMessageInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface HandleMessageContract {

    interface HandleMessageView extends BaseView {
        void onLoadStart();

        /**
         * isLoadMore tells the view whether the finished or failed load was a page added after the
         * first.
         */
        void onLoadFinished(boolean isLoadMore);

        void showMessages(HandleMessageInfo messageInfo);

        void showError(boolean isLoadMore);
    }

    abstract class HandleMessagePresenter extends BasePresenter {

        /**
         * pageNo and pageSize pick the page; isLoadMore marks pages after the first.
         */
        abstract void loadMessages(int pageNo, int pageSize, String messageType, boolean isLoadMore);

        abstract void loadFromCache(String messageType);
    }

}

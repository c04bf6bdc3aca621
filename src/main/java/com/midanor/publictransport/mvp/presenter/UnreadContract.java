/*
 * UnreadView adds no callbacks; the presenter only marks one message, given by id and type, as
 * read.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface UnreadContract {

    interface UnreadView extends BaseView {

    }

    abstract class UnreadPresenter extends BasePresenter {
        abstract void markAsRead(long id, int type);
    }
}

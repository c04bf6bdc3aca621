/*
 * Declares the feedback contract. The presenter pages feedback from the server or reads the saved
 * copy, and the view shows results, progress, errors and a login prompt.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.FeedbackInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface FeedbackContract {
    interface View2 extends BaseView {
        void showProgress();

        void showFeedbackResult(FeedbackInfo result, boolean isCached);

        /**
         * FeedbackPresenter passes its isCached flag here when loading, and false when showing
         * saved feedback.
         */
        void setLoading(boolean isCached);

        void setError(boolean isCached);

        void showLoginRequired();
    }

    abstract class Presenter extends BasePresenter {
        /**
         * page and count choose the slice to fetch; isCached is passed back to the view.
         */
        abstract void loadFeedbacks(int page, int count,boolean isCached);

        abstract void loadSavedFeedback();
    }
}

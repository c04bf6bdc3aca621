/*
 * Declares a presenter that submits a rating for an id, paired with a view that adds no callbacks
 * beyond BaseView.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface SubmitContract {
    interface View2 extends BaseView {
    }

    abstract class Presenter extends BasePresenter<View2> {
        abstract void submitRating(long id, int rating);
    }
}

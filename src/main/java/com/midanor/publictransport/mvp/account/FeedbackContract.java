/*
 * Declares the view callbacks and abstract presenter for sending feedback, with or without image
 * files given by path; FeedbackPresenter implements it, and its view offers only loading and
 * close.
 */
package com.midanor.publictransport.mvp.account;

import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.List;

public interface FeedbackContract {
    interface FeedbackView extends BaseView {

        void setLoading(boolean loading);

        void close();

    }

    abstract class BaseFeedbackPresenter extends BasePresenter {

        abstract void submitFeedback(String content, String type);
        abstract void submitFeedbackWithImages(String content, String type,List<String> imagePaths);

    }

}

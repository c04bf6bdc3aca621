/*
 * Sends a rating for an id to the feedback status endpoint on an io thread and observes the reply
 * on the main thread under the view's lifecycle binding. The view receives no callback for the
 * reply, and errors go to ApiErrorObserver, which is not overridden here.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class SubmitPresenter extends SubmitContract.Presenter {
    private SubmitContract.View2 view;

    public SubmitPresenter(SubmitContract.View2 view) {
        this.view = view;
    }

    @Override
    public void submitRating(long id, int rating) {
        // id and rating are passed unchanged; the view is used only for the lifecycle binding, not
        // to show results.
        ApiClient.getInstance().getBusApi().updateFeedbackStatus(id, rating)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<CommonResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull CommonResult result) {
                        if (getView() != null) {

                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}

/*
 * Tells the server that one user message, given by id and type, has been read. The request runs on
 * an io thread, returns on the main thread and is bound to the view's lifecycle. The CommonResult
 * reply goes to handleResult, and errors go to ApiErrorObserver's own onError, because this
 * observer does not override it.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UnreadPresenterImpl extends UnreadContract.UnreadPresenter {

    private UnreadContract.UnreadView view;

    public UnreadPresenterImpl(UnreadContract.UnreadView view) {
        this.view = view;
    }

    @Override
    public void markAsRead(long id, int type) {
        ApiClient.getInstance().getBusApi()
                .updateUserMessageStatus(id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver(){
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull Object value) {
                        handleResult((CommonResult) value);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleResult(@NonNull CommonResult value) {
                        if (getView() != null) {

                        }
                    }
                });
    }
}

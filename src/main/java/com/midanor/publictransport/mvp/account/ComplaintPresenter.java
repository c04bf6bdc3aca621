/*
 * Sends complaints through the user API and reflects request progress in the view. submitComplaint
 * posts type, line number, content and contact and closes the view on a result.
 * submitComplaintType posts only the type and calls showSuccess instead. Both run the request on
 * the io scheduler and handle results on the Android main thread. Each sets loading at
 * subscription and clears it on a result or an error, touching the view only while getView() is
 * non-null.
 */
package com.midanor.publictransport.mvp.account;

import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiTipObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ComplaintPresenter extends ComplaintContract.BaseComplaintPresenter {

    /**
     * Set once by the constructor; receives every callback and is passed to
     * RxLifecycleUtils.bindLifecycle for both requests.
     */
    private ComplaintContract.ComplaintView view;

    public ComplaintPresenter(ComplaintContract.ComplaintView view) {
        this.view = view;
    }

    @Override
    public void submitComplaint(String type, String lineNumber, String content, String contact) {

        // The four strings go to submitComplaint unchanged and in this order; none is checked or
        // trimmed here.
        ApiClient.getInstance().getUserApi()
                .submitComplaint(type,lineNumber,content,contact)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiTipObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if(getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // Any emitted item counts as success; the CommonResult cast is the only
                        // check on it, and its fields are not read.
                        handleResult((CommonResult) o);
                    }

                    public void handleResult(@NonNull CommonResult commonResult) {
                        if(getView() != null) {
                            view.setLoading(false);
                            view.close();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The base observer's error handling runs before the loading state is
                        // cleared.
                        super.onError(e);
                        if(getView() != null) {
                            view.setLoading(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    public void submitComplaintType(String type) {

        // Unlike submitComplaint, a result here leaves the view open and calls showSuccess.
        ApiClient.getInstance().getUserApi()
                .submitComplaintType(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiTipObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if(getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        handleResult((CommonResult) o);
                    }

                    public void handleResult(@NonNull CommonResult commonResult) {
                        if(getView() != null) {
                            view.setLoading(false);
                            view.showSuccess();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if(getView() != null) {
                            view.setLoading(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

}

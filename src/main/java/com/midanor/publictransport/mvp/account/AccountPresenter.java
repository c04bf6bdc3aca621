/*
 * Sends phone-number and password changes through the user API and reports their progress to the
 * view. Each request runs on the io scheduler and delivers its results on the Android main thread.
 * The observer turns the loading indicator on at subscription and off on a result or an error. A
 * successful phone change ends in showSuccess, a successful password change in close, and view
 * calls are made only while getView() is non-null.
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

public class AccountPresenter extends AccountContract.BaseAccountPresenter {

    /**
     * Set once by the constructor; receives every callback and is passed to
     * RxLifecycleUtils.bindLifecycle for both requests.
     */
    private AccountContract.AccountView view;

    public AccountPresenter(AccountContract.AccountView view) {
        this.view = view;
    }

    @Override
    public void changePhone(String phoneNumber) {

        ApiClient.getInstance().getUserApi()
                .changePhone(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiTipObserver() {
                    // Called once on subscription, on the thread that called changePhone, so
                    // loading is shown before any result can arrive.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if(getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    // The cast assumes each emitted item is a CommonResult; its fields are not
                    // read, so any emitted result counts as success.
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
                        // The base observer handles the error first, and the loading state is
                        // cleared afterwards.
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
    public void changePassword(String oldPassword, String newPassword) {

        // Same flow as changePhone, but a successful result closes the view instead of showing
        // success.
        ApiClient.getInstance().getUserApi()
                .changePassword(oldPassword,newPassword)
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
                            view.close();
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

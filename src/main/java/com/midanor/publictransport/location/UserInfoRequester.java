package com.midanor.publictransport.location;

import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.utils.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class UserInfoRequester {

    public UserInfoRequester() {

    }

    // 请求用户信息；
    public void requestUserInfo() {
        // A missing user_id falls back to 0 and is sent as "0". onError is not overridden here, so
        // it comes from ApiErrorObserver.
        ApiClient.getInstance().getUserApi().getUserInfo(String.valueOf(SpUtils.get("user_id", 0)))
                .subscribeOn(io.reactivex.h.a.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.e Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.e Object t) {
                        // Every emitted item is cast to CommonResult; any other type throws
                        // ClassCastException.
                        handleResult((CommonResult) t);
                    }

                    public void handleResult(@io.reactivex.annotations.e CommonResult result) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

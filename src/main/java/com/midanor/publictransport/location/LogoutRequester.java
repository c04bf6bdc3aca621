/*
 * Sends a logout request to the server carrying the stored user_id. The call runs on RxJava's io
 * scheduler and its callbacks run on the Android main thread. The response handlers here do
 * nothing, so the request is fire-and-forget and no caller can wait for it or learn its outcome.
 */
package com.midanor.publictransport.location;

import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.utils.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class LogoutRequester {

    public LogoutRequester() {

    }

    // 通知服务器登出；
    public void requestLogout() {
        // A missing user_id falls back to 0 and is sent as "0". onError is not overridden here, so
        // it comes from ApiErrorObserver.
        ApiClient.getInstance().getUserApi().logout(String.valueOf(SpUtils.get("user_id", 0)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiErrorObserver() {
                    // The Disposable is not kept, so this request cannot be cancelled from here
                    // once it has started.
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object t) {
                        // Every emitted item is cast to CommonResult; any other type throws
                        // ClassCastException.
                        handleResult((CommonResult) t);
                    }

                    // The CommonResult is received but not examined, so nothing changes locally
                    // whatever the server answers.
                    public void handleResult(@io.reactivex.annotations.NonNull CommonResult result) {

                    }

                    // Completion needs no action because nothing was set up that has to be
                    // released.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}

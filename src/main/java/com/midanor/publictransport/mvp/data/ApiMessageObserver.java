/*
 * RxJava observer base that reports API errors without ever prompting for session expiry. An
 * ApiException with code -108 is swallowed. Other ApiExceptions are shown as a toast of their
 * message, and any non-API throwable shows the network-error toast.
 */
package com.midanor.publictransport.mvp.data;

import android.text.TextUtils;

import com.midanor.publictransport.R;
import com.midanor.publictransport.mvp.utils.ApiException;
import com.midanor.publictransport.utils.AppUtils;

import io.reactivex.Observer;

public abstract class ApiMessageObserver<T> implements Observer<T> {
    @Override
    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
        if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            if (exception.getResultCode() != -108) {
                AppUtils.showToast(TextUtils.isEmpty(exception.getMessage())?"":exception.getMessage());
            }
        } else {
            AppUtils.showToastResId(R.string.net_error);
        }
    }
}

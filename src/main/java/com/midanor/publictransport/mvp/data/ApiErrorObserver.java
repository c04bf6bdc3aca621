/*
 * Base RxJava observer that handles onError for API calls in one place, leaving onSubscribe,
 * onNext and onComplete to subclasses. An ApiException with result code -108 triggers the
 * session-expired prompt. Any other ApiException is shown as a toast of its message, or an empty
 * string if it has none. Any other throwable shows the generic network-error toast.
 */
package com.midanor.publictransport.mvp.data;

import android.text.TextUtils;

import com.midanor.publictransport.R;
import com.midanor.publictransport.mvp.utils.ApiException;
import com.midanor.publictransport.mvp.utils.LogoutHelper;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.SpUtils;

import io.reactivex.Observer;

public abstract class ApiErrorObserver<T> implements Observer<T> {
    @Override
    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
        if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            if (exception.getResultCode() == -108) {
                // A -108 with no stored token is ignored silently, because there is no login
                // session to expire.
                if (!TextUtils.isEmpty(SpUtils.getString("user_token", ""))) {
                    LogoutHelper.getInstance().showOutOfTime();
                }
            } else {
                AppUtils.showToast(TextUtils.isEmpty(exception.getMessage())?"":exception.getMessage());
            }
        } else {
            AppUtils.showToastResId(R.string.net_error);
        }
    }
}

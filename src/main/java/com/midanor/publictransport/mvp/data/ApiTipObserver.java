/*
 * RxJava observer base like ApiErrorObserver, except that server error messages appear in a
 * ToastTipView with an error icon instead of a plain toast. Code -108 shows the session-expired
 * prompt only when a user token is stored. Non-API throwables still use the plain network-error
 * toast.
 */
package com.midanor.publictransport.mvp.data;

import android.text.TextUtils;

import com.midanor.publictransport.R;
import com.midanor.publictransport.mvp.utils.ApiException;
import com.midanor.publictransport.mvp.utils.LogoutHelper;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.SpUtils;
import com.midanor.publictransport.view.ToastTipView;

import io.reactivex.Observer;

public abstract class ApiTipObserver<T> implements Observer<T> {
    @Override
    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
        if (e instanceof ApiException) {
            ApiException exception = (ApiException) e;
            if (exception.getResultCode() == -108) {
                if (!TextUtils.isEmpty(SpUtils.getString("user_token", ""))) {
                    LogoutHelper.getInstance().showOutOfTime();
                }
            } else {
                String msg = TextUtils.isEmpty(exception.getMessage())?"":exception.getMessage();
                // The view is built on the application context obtained from AppUtils, so it does
                // not depend on any Activity still being alive.
                ToastTipView toastTipView = new ToastTipView(AppUtils.getContext());
                toastTipView.setTvtip(msg);
                toastTipView.setIvResId(R.drawable.toast_tip_error);
                toastTipView.show();
            }
        } else {
            AppUtils.showToastResId(R.string.net_error);
        }
    }
}

/*
 * Sends a phone number and the password's AppUtils.sha512Hex digest to the user API's login call,
 * running the request on the io scheduler and delivering results on the Android main thread, bound
 * to the view's lifecycle. Loading is shown when the subscription starts and hidden on the result
 * or on error. A result with an item marks AppState as logged in, writes the user fields to
 * SpUtils, posts a REFRESH_LOGIN RefreshHolder on the default EventBus and then calls
 * onLoginSuccess.
 */
package com.midanor.publictransport.mvp.account;

import com.midanor.publictransport.bean.PersonInfo;
import com.midanor.publictransport.dthybridengine.bean.RefreshType;
import com.midanor.publictransport.model.RefreshHolder;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.AppState;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

/**
 * Password login for a PasswordLoginContract view. On success it stores the same session fields as
 * SmsLoginPresenter.
 */
public class PasswordLoginPresenter extends PasswordLoginContract.Presenter {

    /**
     * Set once by the constructor; every callback checks getView() before calling it, so no view
     * method runs once getView returns null.
     */
    private PasswordLoginContract.View2 view;

    public PasswordLoginPresenter(PasswordLoginContract.View2 view) {
        this.view = view;
    }

    @Override
    public void login(String phone, String password) {
        // Only this digest is passed to the API; the plain password goes no further in this
        // method.
        String encryptedPassword = AppUtils.sha512Hex(password);
        // compose(bindLifecycle(view)) ties the request to the view, and observeOn makes onNext,
        // onError and onComplete run on the main thread where the view calls are made.
        ApiClient.getInstance().getUserApi().login(phone, encryptedPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        if (getView() != null) {
                            view.showLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object object) {
                        // login must emit a PersonInfo; any other type throws
                        // ClassCastException here.
                        PersonInfo personInfo = (PersonInfo) object;
                        handleLoginResult(personInfo);
                    }

                    public void handleLoginResult(@NonNull PersonInfo personInfo) {
                        if (getView() != null) {
                            view.showLoading(false);
                            // Without an item nothing is stored and the page stays open.
                            boolean hasPersonInfo = personInfo != null && personInfo.getItem() != null;
                            if (hasPersonInfo) {

                                PersonInfo.ItemBean itemBean = personInfo.getItem();
                                String avatar = itemBean.getAvatar();
                                String mobile = itemBean.getMobile();
                                String token = itemBean.getToken();
                                String nick = itemBean.getNick();
                                String birthday = itemBean.getBirthday();
                                int gender = itemBean.getGender();
                                int userId = itemBean.getUserId();

                                // State is updated and stored before the event is posted, so
                                // REFRESH_LOGIN handlers that read AppState or these SpUtils keys
                                // see the new session; the view is told last.
                                AppState.getInstance().loggedIn = true;
                                AppState.getInstance().hasUserInfo = true;

                                // These key names match the ones SmsLoginPresenter writes, so a
                                // rename here must be made in both presenters to keep the two
                                // login paths consistent.
                                SpUtils.put("user_id", userId);
                                SpUtils.put("user_icon_path", avatar);
                                SpUtils.put("user_nickname", nick);
                                SpUtils.put("user_token", token);
                                SpUtils.put("user_mobile", mobile);
                                SpUtils.put("user_birthday", birthday);
                                SpUtils.put("user_sex", gender);
                                EventBus.getDefault().post(new RefreshHolder(RefreshType.REFRESH_LOGIN));
                                view.onLoginSuccess();
                            }
                        }
                    }

                    // super.onError runs first for the shared error handling; this override only
                    // hides the loading state, so a failed login leaves the page open with no
                    // extra message.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (getView() != null) {
                            view.showLoading(false);
                        }
                    }

                    // Nothing to do here: loading was already cleared in handleLoginResult.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}

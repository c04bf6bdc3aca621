/*
 * Runs SMS-code login and logout against the user API for a SettingContract.SettingView, each
 * request subscribed on the io scheduler, observed on the main thread and bound to the view's
 * lifecycle. Login shows loading on subscribe, and a result with an item sets the AppState flags,
 * writes the same SpUtils keys as PasswordLoginPresenter, posts a REFRESH_LOGIN RefreshHolder and
 * calls showSuccess. Logout closes the view when the API emits a result. Both hide loading on
 * error, and login also shows the server's message for one result code.
 */
package com.midanor.publictransport.mvp.account;

import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.bean.PersonInfo;
import com.midanor.publictransport.dthybridengine.bean.RefreshType;
import com.midanor.publictransport.model.RefreshHolder;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.ApiException;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.AppState;
import com.midanor.publictransport.utils.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class SmsLoginPresenter extends SettingContract.BaseSettingPresenter {

    /**
     * Only used after a getView() check in every callback, so nothing is called on it once getView
     * returns null.
     */
    private SettingContract.SettingView view;

    public SmsLoginPresenter(SettingContract.SettingView view) {
        this.view = view;
    }

    @Override
    public void login(String phoneNumber, String smsCode) {
        // The SMS code is sent as given; unlike password login, nothing is hashed first.
        ApiClient.getInstance().getUserApi().loginByVerifyCode(phoneNumber, smsCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        if (getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object object) {
                        // loginByVerifyCode must emit a PersonInfo; any other type throws
                        // ClassCastException here.
                        PersonInfo personInfo = (PersonInfo) object;

                        handleLoginResult(personInfo);
                    }

                    public void handleLoginResult(@NonNull PersonInfo personInfo) {
                        if (getView() != null) {
                            view.setLoading(false);
                            // A null result, or one without an item, stores nothing and
                            // does not reach showSuccess.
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

                                // Flags and fields are written before the EventBus post so
                                // REFRESH_LOGIN handlers find the new session, and showSuccess
                                // comes last.
                                AppState.getInstance().loggedIn = true;
                                AppState.getInstance().hasUserInfo = true;

                                SpUtils.put("user_id", userId);
                                SpUtils.put("user_icon_path", avatar);
                                SpUtils.put("user_nickname", nick);
                                SpUtils.put("user_token", token);
                                SpUtils.put("user_mobile", mobile);
                                SpUtils.put("user_birthday", birthday);
                                SpUtils.put("user_sex", gender);
                                EventBus.getDefault().post(new RefreshHolder(RefreshType.REFRESH_LOGIN));
                                view.showSuccess();
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // super.onError handles the error first; loading is then cleared whatever
                        // the error type.
                        super.onError(e);
                        if (getView() != null) {
                            view.setLoading(false);
                            if (e instanceof ApiException) {
                                ApiException apiException = (ApiException) e;
                                // Only an ApiException whose result code is -111 has its error
                                // message shown; any other code or exception type adds nothing
                                // beyond super.onError.
                                if (apiException.getResultCode() == -111) {
                                    view.showMessage(apiException.getErrorMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sends the given id to the logout API; this method clears neither AppState nor the SpUtils
     * keys that login wrote, and posts no event.
     */
    @Override
    public void logout(String id) {
        ApiClient.getInstance().getUserApi().logout(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        if (getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object object) {
                        // logout must emit a CommonResult; any other type throws
                        // ClassCastException here.
                        CommonResult result = (CommonResult) object;
                        handleLogoutResult(result);
                    }

                    // The result's contents are not inspected: any emitted item hides loading and
                    // closes the view.
                    public void handleLogoutResult(@NonNull CommonResult result) {
                        if (getView() != null) {
                            view.setLoading(false);
                            view.close();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure the view stays open, with loading hidden after
                        // super.onError's handling.
                        super.onError(e);
                        if (getView() != null) {
                            view.setLoading(false);
                        }
                    }

                    // Loading and closing are handled in onNext and onError, so completion needs
                    // no work.
                    @Override
                    public void onComplete() {

                    }
                });
    }
}

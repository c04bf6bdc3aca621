/*
 * Runs the verification-code request and a two-step login through the user API, then records the
 * logged-in user. sendVerifyCode calls sendResetPasswordSecurityCode and shows success on a
 * result. login first calls resetPassword with the phone number, hashed password and code, and
 * calls the login endpoint only when that returns result 0. The returned profile is written to
 * AppState and SpUtils, an event is posted, and the view closes. Requests run on the io scheduler
 * and results on the Android main thread, with loading set at subscription and cleared on a result
 * or an error.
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
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.SpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter extends LoginContract.BaseLoginPresenter {

    /**
     * Set by the constructor; used for callbacks and for RxLifecycleUtils.bindLifecycle on both
     * requests.
     */
    private LoginContract.LoginView view;

    public LoginPresenter(LoginContract.LoginView view) {
        this.view = view;
    }

    @Override
    public void sendVerifyCode(String phoneNumber) {
        // The phone number is passed as given; a result of any kind is treated as success, since
        // the CommonResult is not read.
        ApiClient.getInstance().getUserApi()
                .sendResetPasswordSecurityCode(phoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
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
                        // The base observer handles the error before the loading state is cleared.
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
    public void login(String phoneNumber, String password,String verifyCode) {
        // The password is encoded with AppUtils.sha512Hex before sending. The second request encodes
        // the same input again.
        ApiClient.getInstance().getUserApi()
                .resetPassword(phoneNumber, AppUtils.sha512Hex(password),verifyCode)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<Object,ObservableSource<PersonInfo>>(){
                    @Override
                    public ObservableSource<PersonInfo> apply(@NonNull Object o) throws Exception {
                        return loadPersonInfo((CommonResult) o);
                    }

                    public ObservableSource<PersonInfo> loadPersonInfo(@NonNull CommonResult commonResult) throws Exception {
                        // Result 0 means go on to login; any other code, say 3, becomes an
                        // ApiException carrying that code and the server message and ends in
                        // onError, so no login request is made.
                        if(commonResult.getResult() == 0){
                            return ApiClient.getInstance().getUserApi().login(phoneNumber,AppUtils.sha512Hex(password));
                        } else{
                            return Observable.error(new ApiException(commonResult.getResult(), commonResult.getMessage()));
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if(getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // The cast assumes the login endpoint emits PersonInfo.
                        handlePersonInfo((PersonInfo) o);
                    }

                    public void handlePersonInfo(@NonNull PersonInfo personInfo) {
                        if(getView() != null) {
                            view.setLoading(false);
                            // The view is closed only when the profile has an item. Without one
                            // the login state and the stored values stay unchanged.
                            if (personInfo != null && personInfo.getItem() != null) {
                                PersonInfo.ItemBean item = personInfo.getItem();
                                String avatar = item.getAvatar();
                                String mobile = item.getMobile();
                                String token = item.getToken();
                                String nick = item.getNick();
                                String birthday = item.getBirthday();
                                int gender = item.getGender();
                                int userId = item.getUserId();

                                // Both flags are set before the values are stored and the event is
                                // posted, so code reacting to the event finds the user logged in.
                                AppState.getInstance().loggedIn = true;
                                AppState.getInstance().hasUserInfo = true;

                                // The profile is stored under these keys, with userId and gender
                                // as ints and the rest as strings; a later read must use the same
                                // key and type.
                                SpUtils.putInt("user_id", userId);
                                SpUtils.putString("user_icon_path", avatar);
                                SpUtils.putString("user_nickname", nick);
                                SpUtils.putString("user_token", token);
                                SpUtils.putString("user_mobile", mobile);
                                SpUtils.putString("user_birthday",birthday);
                                SpUtils.putInt("user_sex",gender);

                                // Posted only after the flags and values are written, so the event
                                // never precedes them; the view closes last.
                                EventBus.getDefault().post(new RefreshHolder(RefreshType.REFRESH_LOGIN));
                                view.close();
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors from either request, including the ApiException for a non-zero
                        // reset result, end here after the base observer handles them, and loading
                        // is cleared.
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

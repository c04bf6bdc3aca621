/*
 * Sends a new nickname through the user API's modifyUserInfo call and closes the view once a
 * result arrives. The request runs on the io scheduler and its results on the Android main thread.
 * Loading is set at subscription and cleared on a result or an error, and the view is touched only
 * while getView() is non-null.
 */
package com.midanor.publictransport.mvp.account;

import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class NicknamePresenter extends NicknameContract.BaseNicknamePresenter {

    private NicknameContract.NicknameView view;

    public NicknamePresenter(NicknameContract.NicknameView view) {
        this.view = view;
    }

    @Override
    public void updateNickname(String nickname) {
        // modifyUserInfo takes a field map; only the "nickName" key is sent, so other profile
        // fields are left out of this request.
        HashMap<String,String> nicknameMap = new HashMap<>();
        nicknameMap.put("nickName",nickname);
        ApiClient.getInstance().getUserApi()
                .modifyUserInfo(nicknameMap)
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
                        // Any emitted CommonResult closes the view; its result code is not checked
                        // here.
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
                        // The base observer handles the error before the loading state is cleared,
                        // and the view stays open.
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

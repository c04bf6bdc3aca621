/*
 * Loads next-bus data through the same bus API call that NextBusByRoutePresenter uses and shows it
 * on the view. It also adds a login check read from stored preferences. The request runs on io and
 * results arrive on the main thread. Only onNext reaches the view.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.SpUtils;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NextBusByStopPresenter extends NextBusByStopContract.Presenter {
    private NextBusByStopContract.View2 view;

    public NextBusByStopPresenter(NextBusByStopContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadNextBus(HashMap<String, String> params) {
        // The pipeline is identical to NextBusByRoutePresenter's; errors fall to ApiErrorObserver
        // with no view callback.
        ApiClient.getInstance()
                .getBusApi()
                .getNextBusByRouteStopId(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<NextBusByRouteStopIdInfo>bindLifecycle(view))
                .subscribe(
                        new ApiErrorObserver<NextBusByRouteStopIdInfo>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull NextBusByRouteStopIdInfo nextBusByRouteStopIdInfo) {
                                handleNextBus(nextBusByRouteStopIdInfo);
                            }

                            private void handleNextBus(@NonNull NextBusByRouteStopIdInfo info) {
                                if (getView() != null) {
                                    view.showNextBus(info);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
    }

    /**
     * A stored user_id of 0 counts as logged out, and so does no stored value, since the default
     * is 0. Any other id, including a negative one, counts as logged in; for example, 42 gives
     * false.
     */
    @Override
    public boolean isLoggedOut() {
        int user_id = SpUtils.getInt("user_id", 0);
        return user_id == 0;
    }
}

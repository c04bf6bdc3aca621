/*
 * Fetches next-bus data from the bus API with caller-built parameters and shows it on the view.
 * The request runs on the io scheduler and the result is delivered on the main thread. Before
 * subscribing, the stream passes through RxLifecycleUtils.bindLifecycle with the view.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class NextBusByRoutePresenter extends NextBusByRouteContract.Presenter {

    /**
     * Held from construction and used both for the lifecycle binding and for the result callback.
     */
    private NextBusByRouteContract.View2 view;

    public NextBusByRoutePresenter(NextBusByRouteContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadNextBus(HashMap<String, String> params) {
        // There is no onError override, so a failed request is left to ApiErrorObserver and the
        // view gets no call.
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

                            // Data reaches the view only when getView() is non-null; otherwise the
                            // result is dropped.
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
}

/*
 * Fetches carbon information from the bus API on an io thread and hands it to the view on the main
 * thread. The chain is bound to the view's lifecycle through RxLifecycleUtils. Each result reaches
 * showCarbonInfo only while getView() returns non-null.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CarbonInformation;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiMessageObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CarbonPresenter2 extends CarbonContract3.Presenter {
    /**
     * View set once by the constructor and called by the observer callbacks below.
     */
    private CarbonContract3.View2 view;

    public CarbonPresenter2(CarbonContract3.View2 view) {
        this.view = view;
    }

    @Override
    public void loadCarbonInfo() {
        ApiClient.getInstance()
                .getBusApi()
                .getCarbonInformation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiMessageObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        // The observer is raw, so each emitted item is cast to CarbonInformation
                        // before it is handed on.
                        handleCarbonInfo((CarbonInformation) object);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    public void handleCarbonInfo(@NonNull CarbonInformation information) {
                        if (getView() != null) {
                            view.showCarbonInfo(information);
                        }
                    }


                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are handled only by ApiMessageObserver; the view gets no call for
                        // them here.
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }
}

/*
 * Reads the current location from LocalDataStore on an io thread, delivers it on the Android main
 * thread, and passes it to the view given at construction. The stream is tied to that view's
 * lifecycle through RxLifecycleUtils. Subscription, errors and completion have empty handlers, so
 * a failed read leaves the view unchanged and shows nothing.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.LocationInfo;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class LocationPresenter extends LocationContract2.Presenter {
    private LocationContract2.View2 view;

    public LocationPresenter(LocationContract2.View2 view) {
        this.view = view;
    }

    @Override
    public void loadLocation() {
        LocalDataStore.getInstance().loadCurrentLocation()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new Observer<LocationInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull LocationInfo locationInfo) {
                        // Checks the base presenter's view before using the constructor field, and
                        // drops a null location instead of passing it on.
                        if (getView() != null) {
                            if (locationInfo != null) {
                                view.showLocation(locationInfo);
                            }
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}

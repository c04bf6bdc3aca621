/*
 * Reads the current location from LocalDataStore on an io thread, switches to the main thread,
 * binds the stream to the view's lifecycle, and forwards the result to the view held since
 * construction.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.LocationInfo;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Loads the stored current location into a LocationView. Unlike
 * HomeSearchPresenter.loadCurrentLocation, it shows no loading indicator.
 */
public class LocationPresenterImpl extends LocationContract.LocationPresenter {

    private LocationContract.LocationView mView;

    public LocationPresenterImpl(LocationContract.LocationView mView) {
        this.mView = mView;
    }

    @Override
    public void loadLocation() {
        LocalDataStore.getInstance().loadCurrentLocation().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.<LocationInfo>bindLifecycle(mView)).subscribe(new Observer<LocationInfo>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull LocationInfo locationInfo) {
                onLocationLoaded(locationInfo);
            }

            // A null location and an error both end in showNoLocation, so the view shows the same
            // empty state whether nothing was stored or the read failed; when getView() is null,
            // neither reaches the view.
            public void onLocationLoaded(@NonNull LocationInfo locationInfo) {
                if (getView() != null) {
                    if (locationInfo != null) {
                        mView.showLocation(locationInfo);
                    } else {
                        mView.showNoLocation();
                    }
                }
            }

            // A plain Observer, not ApiErrorObserver, so errors get no shared handling; they only
            // switch the view to its no-location state.
            @Override
            public void onError(@NonNull Throwable e) {
                if (getView() != null) {
                    mView.showNoLocation();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}

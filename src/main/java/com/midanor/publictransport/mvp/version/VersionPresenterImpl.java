/*
 * Checks for a newer app version for a version string the caller passes in, using the version API
 * rather than the bus API, and shows a loading state around the request. The view gets
 * showLoading(true) at subscribe, then either showLoading(false) followed by showVersion, or only
 * showLoading(false) after an error. Every view call requires getView() to return a live view, so
 * attachView must come first.
 */
package com.midanor.publictransport.mvp.version;

import com.midanor.publictransport.bean.VersionInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class VersionPresenterImpl extends VersionContract.VersionPresenter {

    private VersionContract.VersionView view;

    public VersionPresenterImpl(VersionContract.VersionView view) {
        this.view = view;
    }

    @Override
    public void checkVersion(String currentVersion) {
        ApiClient.getInstance().getVersionApi()
                .checkNewVersion("Android", currentVersion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver(){
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        // Loading starts only if a view is attached at subscribe time.
                        if (getView() != null) {
                            view.showLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object value) {
                        handleVersion((VersionInfo) value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // ApiErrorObserver's onError runs first and then the loading state is
                        // cleared; the view gets no showVersion call.
                        super.onError(e);
                        if (getView() != null) {
                            view.showLoading(false);
                        }
                    }

                    // Loading is cleared only on a value or an error, not on completion.
                    @Override
                    public void onComplete() {

                    }

                    private void handleVersion(@NonNull VersionInfo value) {
                        // Unlike the home screen check, the VersionInfo is passed on without
                        // checking its result code, so the view decides whether to prompt.
                        if (getView() != null) {
                            view.showLoading(false);
                            view.showVersion(value);
                        }
                    }
                });
    }
}

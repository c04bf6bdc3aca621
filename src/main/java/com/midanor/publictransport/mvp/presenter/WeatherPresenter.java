/*
 * Shows weather from two sources that share the LocalDataStore cache. loadWeather reads the cached
 * WeatherInfo, while refreshWeather fetches from the bus API and writes the result into that cache
 * before showing it. Both read or fetch on the io scheduler, log their thread name and switch to
 * the main thread. Both pass through RxLifecycleUtils.bindLifecycle and end in either showWeather
 * or showError on the view.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.WeatherInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class WeatherPresenter extends WeatherContract.Presenter {
    private WeatherContract.View2 view;

    public WeatherPresenter(WeatherContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadWeather() {

        // Every value the cache emits goes to showWeather, so a source that emits more than once
        // updates the view each time.
        LocalDataStore.getInstance().loadWeather()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<WeatherInfo>() {
                    @Override
                    public void accept(WeatherInfo weatherInfo) throws Exception {
                        logLocalRead(weatherInfo);
                    }

                    // Runs on the io thread because it sits before observeOn, so the logged name
                    // is that of the io scheduler thread.
                    private void logLocalRead(WeatherInfo value) throws Exception {
                        Logger.logDebug("getWeather", "本地数据" + "  ThreadName=" + Thread.currentThread().getName());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<WeatherInfo>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<WeatherInfo>() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull WeatherInfo value) {
                        showLocalWeather(value);
                    }

                    private void showLocalWeather(@io.reactivex.annotations.NonNull WeatherInfo localWeather) {
                        if (getView() != null) {
                            // Logged again after observeOn, so comparing the two log lines shows
                            // the thread switch.
                            Logger.logDebug("getWeather", "显示本地数据" + "  ThreadName=" + Thread.currentThread().getName());
                            view.showWeather(localWeather);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (getView() != null) {
                            view.showError();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void refreshWeather() {
        ApiClient.getInstance()
                .getBusApi()
                .getWeather()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<WeatherInfo>() {
                    @Override
                    public void accept(WeatherInfo weatherInfo) throws Exception {
                        cacheWeather(weatherInfo);
                    }

                    // The write is skipped when getView() is null, so a fetched value is then
                    // neither cached nor shown. If saveWeather throws, the value is not shown and
                    // onError runs instead.
                    private void cacheWeather(WeatherInfo weatherInfo) throws Exception {
                        if (getView() != null) {
                            Logger.logDebug("getWeather", "服务器拉取数据");
                            LocalDataStore.getInstance().saveWeather(weatherInfo);
                            Logger.logDebug("getWeather", "缓存到本地数据" + " ThreadName=" + Thread.currentThread().getName());
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<WeatherInfo>bindLifecycle(view))
                .subscribe(
                        new ApiErrorObserver<WeatherInfo>() {
                            @Override
                            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@io.reactivex.annotations.NonNull WeatherInfo weatherInfo) {
                                showServerWeather(weatherInfo);
                            }

                            // Runs on the main thread, after the cache write has finished.
                            private void showServerWeather(@io.reactivex.annotations.NonNull WeatherInfo weatherInfo) {
                                if (getView() != null) {
                                    Logger.logDebug("getWeather", "显示服务器数据" + "  ThreadName=" + Thread.currentThread().getName());
                                    view.showWeather(weatherInfo);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                if (getView() != null) {
                                    view.showError();
                                }
                            }
                        }
                );
    }
}

/*
 * Drives a carbon-coin screen by issuing API requests through ApiClient's bus API and pushing
 * results to a view held from construction. Each request runs on the RxJava io scheduler, switches
 * to the Android main thread and is bound to the view's lifecycle through RxLifecycleUtils. An
 * observer subclass then handles the result and any error. Side effects happen inside stream
 * operators: sharing sets a stored flag and reloads carbon data, city loading updates CityManager,
 * and config loading saves through GlobalConfigSync. A dialog field keeps the latest
 * unsupported-city dialog so it can be replaced.
 */
package com.midanor.publictransport.mvp.presenter;

import android.app.Activity;
import android.view.View;

import com.midanor.publictransport.bean.AppGlobalConfigInfo;
import com.midanor.publictransport.bean.CarbonInformation;
import com.midanor.publictransport.bean.CitiesInfo;
import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.bean.SignInfo;
import com.midanor.publictransport.bean.SignTipInfo;
import com.midanor.publictransport.fragment.MoreFragment;
import com.midanor.publictransport.listener.ViewPressListener;
import com.midanor.publictransport.location.GlobalConfigSync;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.data.ApiMessageObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.SpUtils;
import com.midanor.publictransport.view.AlertDialog2;

import java.util.HashMap;
import java.util.List;

public class CarbonPresenter extends CarbonContract.CarbonPresenter {

    /**
     * The view every result is sent to; it is also what each request's lifecycle is bound to, and
     * it is checked for being a MoreFragment when the dialog is shown.
     */
    private CarbonContract.CarbonView view;
    /**
     * The last unsupported-city dialog created; kept so that one still showing is dismissed before
     * a new one replaces it.
     */
    private AlertDialog2 dialog;

    public CarbonPresenter(CarbonContract.CarbonView view) {
        this.view = view;
    }

    /**
     * Sends a sign-in request with an empty parameter map, converts the SignInfo reply into a
     * SignTipInfo and shows it as a tip, with the loading indicator on from subscription until a
     * result or error arrives.
     */
    @Override
    public void signCarbon() {
        HashMap<String, String> param = new HashMap<>();
        ApiClient.getInstance().getBusApi().signCarbon(param)
                .map(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        return toSignTipInfo((SignInfo) o);
                    }

                    // A null reply or a null item still yields an empty SignTipInfo rather than an
                    // error, so onNext receives an object to show either way.
                    public SignTipInfo toSignTipInfo(@io.reactivex.annotations.NonNull SignInfo signInfo) throws Exception {
                        boolean validInfo = signInfo != null && signInfo.getItem() != null;
                        SignTipInfo info = new SignTipInfo();
                        if (validInfo) {
                            SignInfo.ItemBean item = signInfo.getItem();
                            info.setCarbonCount(item.getSignCarbonCoinCount());
                            info.setCarbonPreDay(item.getAccumulatedSignDays());
                            info.setCarbonRewDay(item.getNextAccumulatedRewardDay());
                            info.setAccumulatedReward(item.getAccumulatedReward());
                        }
                        return info;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                        // Each view call in these observers is skipped when getView() returns
                        // null.
                        if (getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleSignTip((SignTipInfo) o);
                    }

                    public void handleSignTip(@io.reactivex.annotations.NonNull SignTipInfo signTipInfo) {
                        if (getView() != null) {
                            view.setLoading(false);
                            view.showSignTip(signTipInfo);
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // The base ApiErrorObserver handling runs first; the loading indicator is
                        // then cleared so it does not stay on after a failed sign-in.
                        super.onError(e);
                        if (getView() != null) {
                            view.setLoading(false);
                        }
                    }

                    // Nothing to do here: loading is already cleared in onNext or onError.
                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Fetches carbon information and hands it to the view without a loading indicator; errors go
     * to ApiErrorObserver's own handling because onError is not overridden.
     */
    @Override
    public void loadCarbonInfo() {
        ApiClient.getInstance().getBusApi().getCarbonInformation()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleCarbon((CarbonInformation) o);
                    }

                    public void handleCarbon(@io.reactivex.annotations.NonNull CarbonInformation carbonInformation) {
                        if (getView() != null) {
                            view.showCarbon(carbonInformation);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Reports a share, then chains a reload of carbon information so the view receives fresh
     * carbon data once the share call emits a result; the share reply itself is never shown.
     */
    @Override
    public void shareCarbon() {
        ApiClient.getInstance().getBusApi().shareCarbonCoin()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new io.reactivex.functions.Function() {
                    @Override
                    public Object apply(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        return shareAndReload((CommonResult) o);
                    }

                    public io.reactivex.ObservableSource<CarbonInformation> shareAndReload(@io.reactivex.annotations.NonNull CommonResult carbonInformation) throws Exception {
                        // The share is recorded in SpUtils under carbon_share before the reload is
                        // issued, whatever the CommonResult contains.
                        SpUtils.putBoolean("carbon_share", true);
                        return ApiClient.getInstance().getBusApi().getCarbonInformation();
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiMessageObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleCarbon((CarbonInformation) o);
                    }

                    public void handleCarbon(@io.reactivex.annotations.NonNull CarbonInformation carbonInformation) {
                        if (getView() != null) {
                            view.showCarbon(carbonInformation);
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Looks up cities for the coordinates held by CityManager, stores the chosen city back into
     * CityManager, then shows the full reply, with loading on between subscription and result.
     */
    @Override
    public void loadCities() {
        ApiClient.getInstance().getBusApi().getCities(CityManager.getInstance().getLatitude(), CityManager.getInstance().getLongitude())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        updateCity((CitiesInfo) o);
                    }

                    public void updateCity(@io.reactivex.annotations.NonNull CitiesInfo citiesInfo) throws Exception {
                        final boolean validInfo = citiesInfo != null && citiesInfo.getItem() != null;
                        if (validInfo) {
                            CitiesInfo.ItemBean.CurrentCityBean bean;
                            CitiesInfo.ItemBean itemBean = citiesInfo.getItem();
                            bean = itemBean.getCurrentCity();
                            // The supported flag is true only when the server returned a current
                            // city; the fallback below does not change it.
                            CityManager.getInstance().setCurrentCitySupported(bean != null);
                            if (bean != null) {
                                CityManager.getInstance()
                                        .setCityLatitude(bean.getLatitude())
                                        .setCityLongitude(bean.getLongitude())
                                        .setCityCode(bean.getCode())
                                        .setCityName(bean.getName());
                            } else {
                                // Fall back to the first supported city
                                List<CitiesInfo.ItemBean.SupportCitiesBean> citiesBeanList = itemBean.getSupportCities();
                                // Example: with no current city and supported cities [A, B], A's
                                // coordinates, code and name are stored while the supported flag
                                // stays false; a null or empty list, or a null first entry, leaves
                                // CityManager's city fields as they were.
                                if (citiesBeanList != null && !citiesBeanList.isEmpty() && citiesBeanList.get(0) != null) {
                                    CitiesInfo.ItemBean.SupportCitiesBean supportCity = citiesBeanList.get(0);
                                    CityManager.getInstance()
                                            .setCityLatitude(supportCity.getLatitude())
                                            .setCityLongitude(supportCity.getLongitude())
                                            .setCityCode(supportCity.getCode())
                                            .setCityName(supportCity.getName());
                                }
                            }
                        }
                    }
                })
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                        // The loading indicator shown on subscribe is cleared in both handleCities
                        // and onError.
                        if (getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleCities((CitiesInfo) o);
                    }

                    public void handleCities(@io.reactivex.annotations.NonNull CitiesInfo citiesInfo) {
                        if (getView() != null) {
                            view.setLoading(false);
                            view.showCities(citiesInfo);
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        super.onError(e);
                        if (getView() != null) {
                            view.setLoading(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches the app's global configuration and saves it; the view receives nothing from this
     * request.
     */
    @Override
    public void loadGlobalConfig() {
        ApiClient.getInstance().getBusApi().getGlobalConfig()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        saveConfig((AppGlobalConfigInfo) o);
                    }

                    public void saveConfig(@io.reactivex.annotations.NonNull AppGlobalConfigInfo configInfo) throws Exception {
                        if (getView() != null) {
                            new GlobalConfigSync().saveGlobalConfig(configInfo);
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleConfig((AppGlobalConfigInfo) o);
                    }

                    // Left empty: all work on the config is done in saveConfig.
                    public void handleConfig(@io.reactivex.annotations.NonNull AppGlobalConfigInfo appGlobalConfigInfo) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shows a one-button notice about the supported area, only when the view is a MoreFragment
     * whose activity is present and not finishing; otherwise nothing happens.
     */
    public void showUnsupportedCityDialog() {
        if (view instanceof MoreFragment) {
            Activity activity = ((MoreFragment) view).activity;
            if (activity != null && !activity.isFinishing()) {
                // Dismisses an earlier dialog that is still showing, so repeated calls do not
                // stack two of them.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Both listeners are empty, so pressing a button runs no extra code here.
                dialog = new AlertDialog2(activity, 1, "提示", "目前只支持杭州地区",
                        "我知道了", "", null, new ViewPressListener() {
                    @Override
                    public void onConfirm(View view) {
                    }

                    @Override
                    public void onCancel(View view) {
                    }
                }
                );
                dialog.setCancelable(true);
                dialog.show();
            }
        }
    }
}

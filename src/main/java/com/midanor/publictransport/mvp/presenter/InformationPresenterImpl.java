/*
 * Runs a home screen's background checks: whether any feedback has unread replies, whether a newer
 * app version exists, which city to use for the device location, and which home ad items to show.
 * Each request runs on an io thread and reports on the main thread. checkFeedback, loadHomeAd and
 * checkVersion stop at the activity's DESTROY event, and loadCities uses bindLifecycle instead.
 * checkVersion falls back to loadHomeAd when the version request fails. Two SpUtils keys, holding
 * the first ad's create time and the moment ads were last shown, let loadHomeAd show the same ad
 * at most once per calendar day.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CitiesInfo;
import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.bean.UnReadFeedbackInfo;
import com.midanor.publictransport.bean.VersionInfo;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.SpUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

public class InformationPresenterImpl extends InformationContract.InformationPresenter {

    /**
     * A strong reference set at construction; getView() on the weak reference decides whether it
     * is called.
     */
    private InformationContract.InformationView view;

    public InformationPresenterImpl(InformationContract.InformationView view) {
        this.view = view;
    }

    @Override
    public void checkFeedback() {
        ApiClient.getInstance().getBusApi()
                .getUnreadFeedbacks()
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull Object value) throws Exception {
                        return hasUnreadFeedback((UnReadFeedbackInfo) value);
                    }

                    // True when the result code is 0 and at least one non-null item has type
                    // "feedback" with an unread count above zero. Any other result code, or a null
                    // item list, gives false. Example: items {feedback, 0} and {feedback, 2} give
                    // true, while a single {other, 5} gives false.
                    private Boolean hasUnreadFeedback(@NonNull UnReadFeedbackInfo value) throws Exception {
                        boolean hasValue = value != null && value.getResult() == 0
                                && value.getItems() != null;
                        boolean hasUnread = false;
                        if (hasValue) {
                            for (UnReadFeedbackInfo.ItemsBean item : value.getItems()) {
                                // The loop goes on after a match, but the answer stays the same
                                // because hasUnread is only ever set to true.
                                if (item != null && "feedback".equals(item.getType())
                                        && item.getUnreadNum() > 0) {
                                    hasUnread = true;
                                }
                            }
                        }
                        return hasUnread;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindUntilEvent(view, ActivityEvent.DESTROY))
                .subscribe(new Observer() {
                               @Override
                               public void onSubscribe(@NonNull Disposable disposable) {

                               }

                               @Override
                               public void onNext(@NonNull Object value) {
                                   handleUnread((Boolean) value);
                               }

                               @Override
                               public void onError(@NonNull Throwable e) {
                                   // Any error, including a failed cast, reaches the view as no
                                   // unread feedback.
                                   if (getView() != null) {
                                       view.showUnreadFeedback(false);
                                   }
                               }

                               @Override
                               public void onComplete() {

                               }

                               private void handleUnread(@NonNull Boolean value) {
                                   if (getView() != null) {
                                       view.showUnreadFeedback(value);
                                   }
                               }
                           }
                );
    }

    @Override
    public void loadHomeAd() {
        // Requests the home ads and lets the response through only if it should be shown today. It
        // then records the first ad's create time and hands all items to the view. When the filter
        // drops a response, nothing reaches the observer, so the view is not called and neither
        // stored time changes.
        ApiClient.getInstance().getBusApi()
                .getHomeActivities()
                .subscribeOn(Schedulers.io())
                .filter(new Predicate<InformationInfo>() {
                    // Passes a new ad, or a known ad that was last shown on another day.
                    @Override
                    public boolean test(@NonNull InformationInfo value) throws Exception {
                        // Example: the stored home_ad_new_time equals the first item's createTime
                        // and home_ad_update_time is earlier today, so year, month and day all
                        // match and the response is dropped. If it was last shown yesterday, the
                        // day differs and it passes. A createTime that differs from the stored one
                        // (0 when nothing is stored) always passes.
                        boolean hasShowUpdate = false;
                        // A missing or empty item list, or a null first item, fails here, so such
                        // a response is never shown and never overwrites the stored ad time.
                        boolean isNewAD = value != null && value.getItems() != null
                                && !value.getItems().isEmpty()
                                && value.getItems().get(0) != null;

                        if (isNewAD) {
                            long latestAdTime = SpUtils.getLong("home_ad_new_time", 0L);
                            if (value.getItems().get(0).getCreateTime() == latestAdTime) {
                                long showUpdateTime = SpUtils.getLong("home_ad_update_time", 0L);
                                // The comparison is by calendar date in the device's default time
                                // zone, not by elapsed hours: shown at 23:50 and checked at 00:10
                                // counts as a new day.
                                Calendar today = Calendar.getInstance();
                                Calendar showDay = Calendar.getInstance();
                                showDay.setTimeInMillis(showUpdateTime);
                                hasShowUpdate = today.get(Calendar.YEAR) != showDay.get(Calendar.YEAR)
                                        || today.get(Calendar.MONTH) != showDay.get(Calendar.MONTH)
                                        || today.get(Calendar.DAY_OF_MONTH)
                                        != showDay.get(Calendar.DAY_OF_MONTH);
                            } else {
                                hasShowUpdate = true;
                            }
                        }
                        return hasShowUpdate;
                    }
                })
                .map(new Function<Object, ArrayList<InformationInfo.ItemsBean>>() {
                    @Override
                    public ArrayList<InformationInfo.ItemsBean> apply(@NonNull Object value) throws Exception {
                        return toAdItems((InformationInfo) value);
                    }

                    // Every item is copied into the new list, but only the first item's createTime
                    // is stored.
                    private ArrayList<InformationInfo.ItemsBean> toAdItems(@NonNull InformationInfo value) throws Exception {
                        ArrayList<InformationInfo.ItemsBean> adItems = new ArrayList<>();
                        boolean hasValue = value != null && value.getItems() != null;
                        if (hasValue) {
                            adItems.addAll(value.getItems());
                        }
                        // Written on the io thread before the view is checked, so the create time
                        // is recorded even if nothing is shown afterward. The 0 fallback covers
                        // lists the filter already drops.
                        SpUtils.putLong("home_ad_new_time",
                                hasValue && !value.getItems().isEmpty()
                                        && value.getItems().get(0) != null
                                        ? value.getItems().get(0).getCreateTime() : 0L);
                        return adItems;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindUntilEvent(view, ActivityEvent.DESTROY))
                .subscribe(new ApiErrorObserver() {

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull Object value) {
                        handleAds((ArrayList<InformationInfo.ItemsBean>) value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Only ApiErrorObserver's handling runs; the view gets no ad callback on
                        // failure.
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleAds(@NonNull ArrayList<InformationInfo.ItemsBean> value) {
                        if (getView() != null) {
                            // The last-shown time is saved only when the items actually reach an
                            // attached view, so a response that arrives after the view is gone can
                            // still be shown later that day.
                            SpUtils.putLong("home_ad_update_time", Calendar.getInstance().getTimeInMillis());
                            view.showItems(value);
                        }
                    }
                });
    }

    @Override
    public void loadCities() {
        // Sends the device coordinates held by CityManager and writes the resolved city back into
        // CityManager; the view itself receives nothing.
        ApiClient.getInstance().getBusApi()
                .getCities(CityManager.getInstance().getLatitude(),
                        CityManager.getInstance().getLongitude())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object value) throws Exception {
                        applyCity((CitiesInfo) value);
                    }

                    private void applyCity(@NonNull CitiesInfo value) throws Exception {
                        // CityManager is left unchanged when no view is attached or the response
                        // has no item.
                        boolean hasValue = getView() != null && value != null
                                && value.getItem() != null;
                        if (hasValue) {
                            CitiesInfo.ItemBean.CurrentCityBean currentCity = value.getItem().getCurrentCity();
                            // setCurrentCitySupported gets whether the response named a current
                            // city, before any coordinates are copied.
                            CityManager.getInstance().setCurrentCitySupported(currentCity != null);
                            if (currentCity != null) {
                                // Latitude, longitude, code and name all come from the same city
                                // object.
                                CityManager.getInstance().setCityLatitude(currentCity.getLatitude())
                                        .setCityLongitude(currentCity.getLongitude())
                                        .setCityCode(currentCity.getCode())
                                        .setCityName(currentCity.getName());
                            } else {
                                // Fall back to the first supported city.
                                List<CitiesInfo.ItemBean.SupportCitiesBean> supportCities
                                        = value.getItem().getSupportCities();
                                // If the supported list is missing, empty or starts with null, the
                                // previous city values stay in place, while the supported flag has
                                // already been set to false.
                                if (supportCities != null && !supportCities.isEmpty()
                                        && supportCities.get(0) != null) {
                                    CitiesInfo.ItemBean.SupportCitiesBean firstCity = supportCities.get(0);
                                    CityManager.getInstance().setCityLatitude(firstCity.getLatitude())
                                            .setCityLongitude(firstCity.getLongitude())
                                            .setCityCode(firstCity.getCode())
                                            .setCityName(firstCity.getName());
                                }
                            }
                        }
                    }
                })
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver(){

                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NonNull Object value) {
                        handleCities((CitiesInfo) value);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleCities(@NonNull CitiesInfo value) {

                    }
                });
    }

    @Override
    public void checkVersion() {
        // Sends the platform name and this app's version name. A result of 0 makes the view show
        // the version, any other result does nothing, and a failed request moves on to loadHomeAd.
        ApiClient.getInstance().getBusApi()
                .checkNewVersion("Android", AppUtils.getVersionName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindUntilEvent(view, ActivityEvent.DESTROY))
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull Object value) {
                        handleVersion((VersionInfo) value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // loadHomeAd starts only from this error path and only while the view is
                        // attached; a successful check, whether or not it prompts, does not load
                        // ads here.
                        if (getView() != null) {
                            loadHomeAd();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleVersion(@NonNull VersionInfo value) {
                        // A result code of 0 means the VersionInfo is handed to the view
                        // unchanged.
                        boolean needPrompt = value != null && value.getResult() == 0;
                        if (getView() != null && needPrompt) {
                            view.showVersion(value);
                        }
                    }
                });
    }
}

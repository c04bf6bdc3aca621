/*
 * Drives a bus-line screen: each load or action method sends one request through ApiClient's bus
 * API, runs it on an IO thread, gets its callbacks on the Android main thread and passes the
 * parsed result to the view given to the constructor. Each request path builds its own anonymous
 * ApiErrorObserver, whose onNext casts the emitted object to the expected bean and hands it to a
 * local handler. Every handler checks getView() before touching the view. Several paths call
 * setLoading(true) on subscribe and setLoading(false) on success or error. The non-network helpers
 * pick a payment route, record a read notice in the local greenDAO store and look up the distance
 * to the next bus's stop.
 */
package com.midanor.publictransport.mvp.presenter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.midanor.publictransport.R;
import com.midanor.publictransport.app.MyApplication;
import com.midanor.publictransport.bean.AddFavouritInfo;
import com.midanor.publictransport.bean.AlertInfo;
import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.bean.BuslineInformationInfo;
import com.midanor.publictransport.bean.BuslineNoticeInfo;
import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.bean.PayInfo;
import com.midanor.publictransport.bean.RouteActivityInfo;
import com.midanor.publictransport.bean.TimetableInfo;
import com.midanor.publictransport.greendao.entity.BuslineNoticeEntity;
import com.midanor.publictransport.greendao.gen.BuslineNoticeEntityDao;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

public class BuslinePresenter extends BusLineContract.Presenter{
    /**
     * Set once in the constructor and used by every callback, though the handlers check getView()
     * rather than this field before using it.
     */
    private BusLineContract.View2 view;

    public BuslinePresenter(BusLineContract.View2 view) {
        this.view = view;
    }

    /**
     * Fetches bus positions for the line. isFirst separates the first load, which drives the
     * loading indicator, from later calls, which update the detail without toggling it. For
     * example, with isFirst false a repeat call only hides any loading and then shows new detail
     * or a load-failed state.
     */
    @Override
    public void loadBuslineDetail(HashMap<String, String> param, boolean isFirst) {
        // subscribeOn(Schedulers.io()) runs the request off the main thread, and
        // observeOn(AndroidSchedulers.mainThread()) returns every callback below to it, so view
        // calls happen on the UI thread; each network method in this class uses the same chain.
        ApiClient.getInstance().getBusApi().getBusPositions(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        if (getView() != null) {
                            // hideLoading runs on every subscription; setLoading(true) follows it
                            // only for the first load.
                            view.hideLoading();
                            if (isFirst) {
                                view.setLoading(true);
                            }
                        }
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object object) {
                        // The cast assumes the stream emits BuslineDetailInfo; any other type
                        // would throw ClassCastException here.
                        handleBuslineDetail((BuslineDetailInfo) object);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        // The base observer handles the error first. The view is then told the
                        // load failed on every call, but the indicator is reset only when this
                        // call was the one that set it.
                        super.onError(e);
                        if (getView() != null) {
                            view.showLoadFailed();
                            if (isFirst) {
                                view.setLoading(false);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // On success the first load clears its indicator before handing over the
                    // detail; later loads go straight to showBuslineDetail.
                    public void handleBuslineDetail(@io.reactivex.annotations.NonNull BuslineDetailInfo buslineDetailPageInfo) {
                        if (getView() != null) {
                            if (isFirst) {
                                view.setLoading(false);
                            }
                            view.showBuslineDetail(buslineDetailPageInfo);
                        }
                    }
                });
    }

    @Override
    public void loadNotice(String code) {
        // Fetches the notices for the route code without a loading indicator; failures go only to
        // the base observer's onError and leave the view unchanged.
        ApiClient.getInstance().getBusApi().getAnnouncementByRoute(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object object) {
                        handleBuslineNotice((BuslineNoticeInfo) object);
                    }


                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleBuslineNotice(@io.reactivex.annotations.NonNull BuslineNoticeInfo info) {
                        if (getView() != null) {
                            view.showBuslineNotice(info);
                        }
                    }
                });
    }

    /**
     * The timetable request keeps the loading indicator on for the whole request; handleTimetable
     * or onError turns it off, whichever ends the request.
     */
    @Override
    public void loadTimetable(String code) {
        ApiClient.getInstance().getBusApi().getTimetable(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        if (getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object object) {
                        handleTimetable((TimetableInfo) object);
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

                    public void handleTimetable(@io.reactivex.annotations.NonNull TimetableInfo info) {
                        if (getView() != null) {
                            view.setLoading(false);
                            view.showTimetable(info);
                        }
                    }
                });
    }

    /**
     * Requests the payment options for the given parameters and passes the PayInfo to the view;
     * its PayInfo.ItemBean entries are the type that selectPayItem routes.
     */
    @Override
    public void loadPayUrl(HashMap<String, String> param) {
        ApiClient.getInstance().getBusApi().getPayUrl(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object object) {
                        handlePay((PayInfo) object);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handlePay(@io.reactivex.annotations.NonNull PayInfo info) {
                        if (getView() != null) {
                            view.showPay(info);
                        }
                    }
                });
    }

    /**
     * Fetches one announcement by its numeric id, with the same on/off loading pattern as
     * loadTimetable.
     */
    @Override
    public void loadBuslineInformation(int id) {
        ApiClient.getInstance().getBusApi().getAnnouncementById(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        if (getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object object) {
                        handleBuslineInformation((BuslineInformationInfo) object);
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

                    public void handleBuslineInformation(@io.reactivex.annotations.NonNull BuslineInformationInfo info) {
                        if (getView() != null) {
                            view.setLoading(false);
                            view.showBuslineInformation(info);
                        }
                    }
                });
    }

    /**
     * Creates an alert from the parameter map, with no loading indicator; errors are left to the
     * base observer.
     */
    @Override
    public void addAlert(HashMap<String, String> param) {
        ApiClient.getInstance().getBusApi().addAlert(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object object) {
                        handleAlert((AlertInfo) object);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleAlert(@io.reactivex.annotations.NonNull AlertInfo info) {
                        if (getView() != null) {
                            view.showAlert(info);
                        }
                    }


                });
    }

    @Override
    public void deleteAlert(int id) {
        ApiClient.getInstance().getBusApi().deleteAlert(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object object) {
                        handleCommonResult((CommonResult) object);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Any CommonResult that is emitted counts as success: its contents are not
                    // read before showAlertDeleted is called.
                    public void handleCommonResult(@io.reactivex.annotations.NonNull CommonResult result) {
                        if (getView() != null) {
                            view.showAlertDeleted();
                        }
                    }
                });
    }

    /**
     * Adds a favourite of the given type and content, showing the loading indicator until the
     * AddFavouritInfo result or an error arrives.
     */
    @Override
    public void addFavourite(int type, String content) {
        ApiClient.getInstance().getBusApi().addFavourite(type, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        if (getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object object) {
                        handleAddFavourite((AddFavouritInfo) object);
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

                    public void handleAddFavourite(@io.reactivex.annotations.NonNull AddFavouritInfo info) {
                        if (getView() != null) {
                            view.setLoading(false);
                            view.showAddFavourite(info);
                        }
                    }
                });
    }

    @Override
    public void deleteFavourite(int lineId) {
        // The API takes the line id as a string, so String.valueOf converts the int; for example,
        // 42 becomes "42".
        ApiClient.getInstance().getBusApi().deleteFavourite(String.valueOf(lineId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        if (getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object result) {
                        handleCommonResult((CommonResult) result);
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

                    // As in deleteAlert, the emitted CommonResult is not inspected: loading is
                    // cleared and the favourite is reported as deleted.
                    public void handleCommonResult(@io.reactivex.annotations.NonNull CommonResult result) {
                        if (getView() != null) {
                            view.setLoading(false);
                            view.showFavouriteDeleted();
                        }
                    }
                });
    }

    /**
     * Requests the next bus for a route stop. As in loadBuslineDetail, isFirst decides whether the
     * loading indicator is toggled, so repeat calls with isFirst false refresh the arrival data
     * without it.
     */
    @Override
    public void loadNextBus(HashMap<String, String> param, boolean isFirst) {
        ApiClient.getInstance().getBusApi().getNextBusByRouteStopId(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        if (getView() != null && isFirst) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object object) {
                        // The handler below clears the first load's indicator before showing the
                        // arrival data.
                        handleNextBus((NextBusByRouteStopIdInfo) object);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        super.onError(e);
                        if (isFirst) {
                            view.setLoading(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleNextBus(@io.reactivex.annotations.NonNull NextBusByRouteStopIdInfo nextBusByRouteStopIdInfo) {
                        if (getView() != null) {
                            if (isFirst) {
                                view.setLoading(false);
                            }
                            view.showNextBus(nextBusByRouteStopIdInfo);
                        }
                    }
                });
    }

    /**
     * Routes a chosen payment item by its type: 2 opens the URL through openAlipay, and 1 hands it
     * to PageRouter.navigateToBridge. A null item, a null or empty URL, or any other type does
     * nothing; for example, type 3 with a valid URL is ignored.
     */
    @Override
    public void selectPayItem(PayInfo.ItemBean item) {
        if (item != null) {
            int type = item.getType();
            String url = item.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (type == 2) {
                    openAlipay(url);
                } else if (type == 1) {
                    PageRouter.navigateToBridge(url);
                }
            }
        }
    }

    /**
     * Works only on the local store, with no network call: it inserts a row that carries the
     * notice id, using the DAO from the application's DaoSession.
     */
    @Override
    public void markNoticeRead(int noticeId) {
        BuslineNoticeEntityDao buslineNoticeEntityDao = MyApplication.getInstance().getDaoSession().getBuslineNoticeEntityDao();
        BuslineNoticeEntity buslineNoticeEntity = new BuslineNoticeEntity();
        buslineNoticeEntity.setNoticeId(noticeId);
        buslineNoticeEntityDao.insert(buslineNoticeEntity);
        // Stores the notice id, then deletes the stored entries matched by the Id condition
        List<BuslineNoticeEntity> list = buslineNoticeEntityDao.queryBuilder().where(BuslineNoticeEntityDao.Properties.Id.ge(100)).list();
        // ge(100) is inclusive and filters on the Id property, not on noticeId. Rows with Id 100
        // or higher are removed, including the row just inserted if its Id falls in that range,
        // while Id 99 stays. deleteInTx removes the whole list in one transaction.
        if (list != null) {
            buslineNoticeEntityDao.deleteInTx(list);
        }
    }

    @Override
    public void loadRouteActivity(String code) {
        // Fetches the activity info for the route code and shows it; no loading indicator is used,
        // and errors go no further than the base observer.
        ApiClient.getInstance().getBusApi().getRouteActivity(code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                        if (getView() != null) {

                        }
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object object) {
                        handleRouteActivity((RouteActivityInfo) object);


                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                        super.onError(e);


                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleRouteActivity(@io.reactivex.annotations.NonNull RouteActivityInfo info) {
                        if (getView() != null) {
                            view.showRouteActivity(info);
                        }
                    }
                });
    }

    /**
     * Opens the payment URL in an external app when the package checked here is installed;
     * otherwise it shows the R.string.noAiPay toast. The Intent has no action or component set and
     * carries only the parsed URI.
     */
    private void openAlipay(String url) {
        if (AppUtils.isPackageInstalled("com.eg.android.AlipayGphone")) {
            try {
                Uri uri = Uri.parse(url);
                Intent it = new Intent();
                it.setData(uri);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an
                // Activity.
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppUtils.getContext().startActivity(it);
            } catch (Exception e) {
                // Any failure, such as no app handling the URI, is logged and swallowed, so the
                // user sees no message.
                com.orhanobut.logger.Logger.e("ActivityNotFoundException", e.getMessage());
            }
        } else {
            AppUtils.showToastResId(R.string.noAiPay);
        }
    }


    /**
     * Returns the distance stored on the stop the next bus is heading to. It returns 0 when any
     * link is missing: a null item, null next-bus data, a null stop list, a seqNo outside 1..size,
     * or a null stop entry. Because 0 is also the fallback, a caller cannot tell a real zero
     * distance from missing data.
     */
    public int getNextStopDistance(BuslineDetailInfo.ItemsBean.RoutesBean item) {
        int result = 0;
        if (item == null) {
            return result;
        }
        BuslineDetailInfo.ItemsBean.RoutesBean.NextBusesBean nextBus = item.getNextBuses();
        if (nextBus == null) {
            return result;
        }
        int nextStopSeqNo = nextBus.getSeqNo();

        List<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean> stopsBeanList = item.getStops();
        if (stopsBeanList == null) {
            return result;
        }
        // seqNo is 1-based
        int index = nextStopSeqNo;
        // For example, with 5 stops, seqNo 3 reads stops.get(2), while seqNo 0 or 6 returns 0
        // instead of throwing IndexOutOfBoundsException.
        if (index < 1 || index > stopsBeanList.size()) {
            return result;
        }

        BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean stopsBean = stopsBeanList.get(index - 1);
        if (stopsBean != null) {
            int distance = stopsBean.getDistance();
            result = distance;
        }
        return result;
    }
}

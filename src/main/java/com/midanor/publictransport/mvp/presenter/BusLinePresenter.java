/*
 * Shows a bus line on a map with its detail data, and separately fetches next-bus info for a stop.
 * loadBuslineDetail requests the line detail, keeps it in lineDetail and passes it to
 * onBuslineDetail, which reads the first route of the first item. If that route has no AMap id,
 * loadCustomPoints joins the stops' track coordinates into one point list. Otherwise
 * searchBusLineById starts an AMap bus line search, and its callback onBusLineSearched emits the
 * first matching line. Both paths finish with view.showBusLine and then
 * view.showBuslineDetail(lineDetail), so lineDetail must be set before onBuslineDetail runs.
 */
package com.midanor.publictransport.mvp.presenter;

import android.text.TextUtils;

import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.midanor.publictransport.R;
import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.bean.NextBusByRouteStopIdInfo;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

/**
 * 公交线路
 */
public class BusLinePresenter extends BuslineContract.BuslinePresenterBase implements BusLineSearch.OnBusLineSearchListener {
    /**
     * Receives every result; each call on it below is made only after a getView() check returns
     * non-null.
     */
    private BuslineContract.BuslineView view;
    /**
     * Detail from the latest loadBuslineDetail response that arrived while getView() was non-null.
     * Both drawing paths read it when they finish, whichever path drew the line.
     */
    private BuslineDetailInfo lineDetail;
    public BusLinePresenter(BuslineContract.BuslineView view) {
        this.view = view;
    }

    @Override
    public void loadBuslineDetail(HashMap<String, String> params) {
        // params go to getBusPositions unchanged; the request runs on the io scheduler and the
        // result is delivered on the main thread, so lineDetail is written from the main thread.
        ApiClient.getInstance().getBusApi().getBusPositions(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        onDetailLoaded((BuslineDetailInfo) o);
                    }

                    public void onDetailLoaded(@NonNull BuslineDetailInfo detailInfo) {
                        if (getView() != null) {
                            // Assigned before onBuslineDetail because both drawing paths read
                            // lineDetail when they finish; a response received while getView() is
                            // null is dropped, assignment included.
                            lineDetail = detailInfo;
                            onBuslineDetail(detailInfo);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void loadNextBus(HashMap<String, String> params) {
        // Next-bus request for a route stop; the response goes straight to showNextBus and does
        // not touch lineDetail.
        ApiClient.getInstance().getBusApi().getNextBusByRouteStopId(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {

                        }
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        onNextBus((NextBusByRouteStopIdInfo) o);
                    }

                    public void onNextBus(@NonNull NextBusByRouteStopIdInfo nextBusByRouteStopIdInfo) {
                        if (getView() != null) {
                            view.showNextBus(nextBusByRouteStopIdInfo);
                        }

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onBuslineDetail(BuslineDetailInfo detailInfo) {
        // Follows items[0].routes[0].route; if any link in that chain is null or a list is empty,
        // no line is drawn and showBuslineDetail is not called either.
        if (detailInfo != null && detailInfo.getItems() != null && !detailInfo.getItems().isEmpty()
                && detailInfo.getItems().get(0) != null && detailInfo.getItems().get(0).getRoutes() != null
                && !detailInfo.getItems().get(0).getRoutes().isEmpty() && detailInfo.getItems().get(0).getRoutes().get(0) != null
                && detailInfo.getItems().get(0).getRoutes().get(0).getRoute() != null) {
            BuslineDetailInfo.ItemsBean.RoutesBean.RouteBean routeBean =
                    detailInfo.getItems().get(0).getRoutes().get(0).getRoute();
            // TextUtils.isEmpty treats a null id and an empty id alike, so both take the
            // custom-points path.
            if (TextUtils.isEmpty(routeBean.getAmapId())) {
                //自定义画线
                loadCustomPoints(detailInfo.getItems().get(0).getRoutes().get(0));
                Logger.logDebug("getBusLinePoints", " 使用自己的点");
            } else {
                //使用高德的线路数据
                searchBusLineById(routeBean.getAmapId());
                Logger.logDebug("getBusLinePoints", " 使用高德的线");
            }
        }
    }


    /**
     * Joins every stop's track, in stop order, into one point list and draws it as a single
     * BusLineItem. Mapping runs on the io scheduler, and each point is appended on the main
     * thread. The list is drawn only in onComplete. When stops is null nothing is drawn, and an
     * error drops the partial list without calling the view.
     */
    private void loadCustomPoints(BuslineDetailInfo.ItemsBean.RoutesBean routeBean) {
        List<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean> stops = routeBean.getStops();
        if (stops != null) {
            // Filled only in onNext on the main thread after observeOn, and read in onComplete on
            // that same thread.
            final List<LatLonPoint> points = new ArrayList<>();
            Observable.fromIterable(stops)
                    .subscribeOn(Schedulers.io())
                    .filter(new Predicate<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean>() {
                        @Override
                        public boolean test(BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean stopsBean) throws Exception {
                            // A stop with a null track adds no points; a stop with an empty track
                            // also adds none, through the flatMap below.
                            return stopsBean.getTrack() != null;
                        }
                    })
                    .map(new Function<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean, List<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.TrackBean>>() {
                        @Override
                        public List<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.TrackBean> apply(BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean stopsBean) throws Exception {
                            return stopsBean.getTrack();
                        }
                    })
                    .flatMap(new Function<List<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.TrackBean>, ObservableSource<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.TrackBean>>() {
                        @Override
                        public ObservableSource<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.TrackBean> apply(List<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.TrackBean> trackBeans) throws Exception {
                            return Observable.fromIterable(trackBeans);
                        }
                    })
                    .map(new Function<BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.TrackBean, LatLonPoint>() {
                        @Override
                        public LatLonPoint apply(BuslineDetailInfo.ItemsBean.RoutesBean.StopsBean.TrackBean trackBean) throws Exception {
                            // LatLonPoint takes latitude first, then longitude. Example: stops
                            // with 3 and 2 track entries give 5 points in that order, because each
                            // inner fromIterable emits all of its items before flatMap moves to
                            // the next list.
                            return new LatLonPoint(trackBean.getLat(),trackBean.getLng());
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.bindUntilEvent(view, ActivityEvent.DESTROY))
                    .subscribe(new Observer<LatLonPoint>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(LatLonPoint latLonPoint) {
                            onPoint(latLonPoint);
                        }

                        public void onPoint(LatLonPoint point) {
                            // A point that arrives while getView() is null is not added to the
                            // list.
                            if (getView() != null) {
                                Logger.logDebug("getCustomerPoints", "onNextThread = " + Thread.currentThread().getName());
                                points.add(point);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            if (getView() != null) {

                                // Only the direction coordinates are set, so the view gets the
                                // same type as from the AMap path.
                                BusLineItem busLineItem = new BusLineItem();
                                busLineItem.setDirectionsCoordinates(points);
                                // The line is shown first and the detail second, the same order as
                                // in onBusLineItem.
                                view.showBusLine(busLineItem);
                                view.showBuslineDetail(lineDetail);
                                Logger.logDebug("getCustomerPoints", "onCompleteThread = " + Thread.currentThread().getName());
                            }
                        }
                    });
        }
    }

    /**
     * Starts an asynchronous AMap search by line id within the current city code. This presenter
     * is the listener, so the result arrives in onBusLineSearched. Only page 0 of at most 10 lines
     * is requested, and later only the first line is used.
     */
    private void searchBusLineById(String id) {
        String city = CityManager.getInstance().getCityCode();
        BusLineQuery query = new BusLineQuery(id, BusLineQuery.SearchType.BY_LINE_ID, city);
        query.setPageSize(10);
        query.setPageNumber(0);
        BusLineSearch busLineSearch = new BusLineSearch(AppUtils.getContext(), query);
        busLineSearch.setOnBusLineSearchListener(this);
        busLineSearch.searchBusLineAsyn();
    }


    @Override
    public void onBusLineSearched(BusLineResult result, int resultCode) {
        // The search result is wrapped by createBusLineObservable so that success, an empty result
        // and failure all reach one observer on the main thread.
        createBusLineObservable(result, resultCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindUntilEvent(view, ActivityEvent.DESTROY))
                .subscribe(new Observer<BusLineItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BusLineItem busLineItem) {
                        onBusLineItem(busLineItem);
                    }

                    public void onBusLineItem(BusLineItem busLineItem) {
                        if (getView() != null) {
                            view.showBusLine(busLineItem);
                            view.showBuslineDetail(lineDetail);
                            Logger.logDebug("getBusLineResultObservable", "onNextThread = " + Thread.currentThread().getName());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is shown as a toast of the exception message, or of an empty
                        // string if there is no message; lineDetail is not shown in this case.
                        if (getView() != null) {
                            String error = "";
                            if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                                error = e.getMessage();
                            }
                            AppUtils.showToast(error);
                            Logger.logDebug("getBusLineResultObservable", "onErrorThread = " + Thread.currentThread().getName());
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Emits the first bus line and then completes when resultCode is CODE_AMAP_SUCCESS and the
     * result has at least one line. A null or empty line list fails with a fixed message; any
     * other code or a null result fails with the net_error string. Example: success with two lines
     * emits only lines[0].
     */
    private Observable<BusLineItem> createBusLineObservable(final BusLineResult result, final int resultCode) {
        return Observable.create(new ObservableOnSubscribe<BusLineItem>() {
            @Override
            public void subscribe(ObservableEmitter<BusLineItem> e) throws Exception {
                if (resultCode == AMapException.CODE_AMAP_SUCCESS && result != null) {
                    ArrayList<BusLineItem> lineItems = (ArrayList<BusLineItem>) result.getBusLines();
                    if (lineItems != null && !lineItems.isEmpty()) {
                        // Nothing is emitted once the subscription is disposed.
                        if (!e.isDisposed()) {
                            e.onNext(lineItems.get(0));
                            e.onComplete();
                        }
                        Logger.logDebug("getBusLineResultObservable", "Thread = " + Thread.currentThread().getName());
                    } else if (!e.isDisposed()) {
                        e.onError(new RuntimeException("暂无此线路地图"));
                    }
                } else if (!e.isDisposed()) {
                    e.onError(new RuntimeException(AppUtils.getString(R.string.net_error)));
                }
            }
        });
    }
}

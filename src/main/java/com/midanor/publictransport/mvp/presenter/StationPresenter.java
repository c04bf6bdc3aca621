/*
 * Drives the station screen: each public request method starts one RxJava call through ApiClient
 * on an io thread, observes it on the main thread under the view's lifecycle binding, and reports
 * through the view passed to the constructor. The two station lookups flatten a BusStationInfo
 * response into a HandledBusStationInfo holding the station name, favourite state and one
 * BusStationSimpleInfo per route name, with forward and reverse directions merged by
 * collectRoutes. History goes to LocalDataStore when no user id is stored and to the server
 * otherwise.
 */
package com.midanor.publictransport.mvp.presenter;

import android.text.TextUtils;

import com.midanor.publictransport.bean.AddFavouritInfo;
import com.midanor.publictransport.bean.AddHistoryInfo;
import com.midanor.publictransport.bean.BusStationInfo;
import com.midanor.publictransport.bean.BusStationSimpleInfo;
import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.bean.HandledBusStationInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class StationPresenter extends StationContract.Presenter {
    /**
     * View given at construction; every callback checks getView() from BasePresenter before
     * calling it.
     */
    private StationContract.View2 view;

    public StationPresenter(StationContract.View2 view) {
        this.view = view;
    }

    @Override
    public void loadBusLine(Map<String, String> param) {
        // Uses the same endpoint as RouteDetailPresenter, but passes the whole BuslineDetailInfo
        // to the view without narrowing it.
        ApiClient.getInstance().getBusApi().getBusPositions(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<BuslineDetailInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {
                            view.showLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull BuslineDetailInfo buslineDetailInfo) {
                        if (getView() != null) {
                            view.showLoading(false);
                            view.showBusLineDetail(buslineDetailInfo);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // ApiErrorObserver handles the error first; the view only has its loading
                        // indicator cleared.
                        super.onError(e);
                        if (getView() != null) {
                            view.showLoading(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void loadStationById(Map<String, String> param, boolean showLoading) {
        // Here map comes before subscribeOn; subscribeOn still puts the network call and this
        // mapping on the io thread, because it acts on the subscription wherever it sits in the
        // chain.
        ApiClient.getInstance().getBusApi().getNextBusByStopId(param)
                .map(new Function<Object, HandledBusStationInfo>() {
                    @Override
                    public HandledBusStationInfo apply(@NonNull Object o) throws Exception {
                        // Cast of the untyped response; any other body type fails with
                        // ClassCastException and ends in onError.
                        return toStationInfo((BusStationInfo) o);
                    }

                    private HandledBusStationInfo toStationInfo(@NonNull BusStationInfo stationInfo)
                            throws Exception {
                        HandledBusStationInfo info = new HandledBusStationInfo();

                        // Guards are chained so each get(0) runs only after its list was checked
                        // non-null and non-empty.
                        boolean hasItem = stationInfo != null && stationInfo.getItems() != null &&
                                !stationInfo.getItems().isEmpty() && stationInfo.getItems().get(0) != null;

                        boolean hasStop = hasItem &&
                                stationInfo.getItems().get(0).getStops() != null &&
                                !stationInfo.getItems().get(0).getStops().isEmpty() &&
                                stationInfo.getItems().get(0).getStops().get(0) != null;

                        // Favourite data is read only from the first stop's inner stop object, so
                        // later stops never affect favouritId or the favourite flag.
                        boolean hasStopStop = hasStop &&
                                stationInfo.getItems().get(0).getStops().get(0).getStop() != null;

                        // Without that object the id falls back to 0 and the flag to false.
                        info.setFavouritId(hasStopStop ?
                                stationInfo.getItems().get(0).getStops().get(0).getStop().getFavoriteId() : 0);
                        info.setFavourit(hasStopStop &&
                                stationInfo.getItems().get(0).getStops().get(0).getStop().isFavorite());
                        // A null or empty stop name becomes an empty string, so the name set here
                        // is never null.
                        info.setStationName(hasItem && !TextUtils.isEmpty(stationInfo.getItems().get(0).getStopName()) ?
                                stationInfo.getItems().get(0).getStopName() : "");

                        // Routes are gathered from every stop of the first item, not only the
                        // first stop; null stops are skipped.
                        List<BusStationInfo.ItemsBean.StopsBean> stops = hasItem ?
                                stationInfo.getItems().get(0).getStops() : null;
                        ArrayList<BusStationSimpleInfo> simpleInfos = new ArrayList<>();
                        if (stops != null) {
                            for (BusStationInfo.ItemsBean.StopsBean stop : stops) {
                                if (stop != null) {
                                    List<BusStationInfo.ItemsBean.StopsBean.RoutesBean> routes =
                                            stop.getRoutes();
                                    collectRoutes(routes, simpleInfos);
                                }
                            }
                        }

                        // Uses BusStationSimpleInfo's natural ordering through its compareTo; the
                        // by-name lookup leaves this step out.
                        Collections.sort(simpleInfos);
                        info.setBusStationSimpleInfo(simpleInfos);
                        return info;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<HandledBusStationInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // showRequesting is sent on every lookup, but the loading indicator is
                        // shown and later hidden only when the caller passed showLoading as true.
                        if (getView() != null) {
                            view.showRequesting();
                            if (showLoading) {
                                view.showLoading(true);
                            }
                        }
                    }

                    @Override
                    public void onNext(@NonNull HandledBusStationInfo stationInfo) {
                        if (getView() != null) {
                            if (showLoading) {
                                view.showLoading(false);
                            }
                            view.showStationInfo(stationInfo);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (getView() != null) {
                            // Failure is reported before the loading indicator is cleared; a
                            // successful lookup has no matching success call.
                            view.showFailure();
                            if (showLoading) {
                                view.showLoading(false);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Same mapping as loadStationById, except that the list is not sorted.
     */
    @Override
    public void loadStationByName(Map<String, String> param, boolean showLoading) {
        // Uses the stop-name endpoint; its toStationInfo duplicates the one above, so a change to
        // either mapping has to be repeated in the other.
        ApiClient.getInstance().getBusApi().getNextBusByStopName(param)
                .map(new Function<Object, HandledBusStationInfo>() {
                    @Override
                    public HandledBusStationInfo apply(@NonNull Object o) throws Exception {
                        return toStationInfo((BusStationInfo) o);
                    }

                    private HandledBusStationInfo toStationInfo(@NonNull BusStationInfo stationInfo)
                            throws Exception {
                        HandledBusStationInfo info = new HandledBusStationInfo();

                        boolean hasItem = stationInfo != null && stationInfo.getItems() != null &&
                                !stationInfo.getItems().isEmpty() && stationInfo.getItems().get(0) != null;

                        boolean hasStop = hasItem &&
                                stationInfo.getItems().get(0).getStops() != null &&
                                !stationInfo.getItems().get(0).getStops().isEmpty() &&
                                stationInfo.getItems().get(0).getStops().get(0) != null;

                        boolean hasStopStop = hasStop &&
                                stationInfo.getItems().get(0).getStops().get(0)
                                        .getStop() != null;

                        info.setFavouritId(hasStopStop ?
                                stationInfo.getItems().get(0).getStops().get(0).getStop().getFavoriteId() : 0);
                        info.setFavourit(hasStopStop &&
                                stationInfo.getItems().get(0).getStops().get(0)
                                        .getStop().isFavorite());
                        info.setStationName(hasItem &&
                                !TextUtils.isEmpty(stationInfo.getItems().get(0).getStopName()) ?
                                stationInfo.getItems().get(0).getStopName() : "");

                        List<BusStationInfo.ItemsBean.StopsBean> stops = hasItem ?
                                stationInfo.getItems().get(0).getStops() : null;
                        ArrayList<BusStationSimpleInfo> simpleInfos = new ArrayList<>();
                        if (stops != null) {
                            for (BusStationInfo.ItemsBean.StopsBean stop : stops) {
                                if (stop != null) {
                                    List<BusStationInfo.ItemsBean.StopsBean.RoutesBean> routes =
                                            stop.getRoutes();
                                    collectRoutes(routes, simpleInfos);
                                }
                            }
                        }

                        // The list keeps the order in which route names first appear across the
                        // stops.
                        info.setBusStationSimpleInfo(simpleInfos);
                        return info;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<HandledBusStationInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {
                            view.showRequesting();
                            if (showLoading) {
                                view.showLoading(true);
                            }
                        }
                    }

                    @Override
                    public void onNext(@NonNull HandledBusStationInfo stationInfo) {
                        if (getView() != null) {
                            if (showLoading) {
                                view.showLoading(false);
                            }
                            view.showStationInfo(stationInfo);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (getView() != null) {
                            view.showFailure();
                            if (showLoading) {
                                view.showLoading(false);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void recordHistory(Map<String, String> params) {
        // When logged out, history is kept only on the device as a type 1 item holding the content
        // parameter; when logged in, the params go to the server unchanged.
        if (isLoggedOut()) {
            HistoryInfo.ItemsBean data = new HistoryInfo.ItemsBean();
            data.setType(1);
            // params must not be null here; a missing content key stores a null content.
            data.setContent(params.get("content"));
            LocalDataStore.getInstance().saveHistoryItem(data);
        } else {
            // The server reply is ignored and the view is not notified; errors go only to
            // ApiErrorObserver, which this observer does not override.
            ApiClient.getInstance().getBusApi().addHistory(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.bindLifecycle(view))
                    .subscribe(new ApiErrorObserver<AddHistoryInfo>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull AddHistoryInfo addHistoryInfo) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Reads the stored user id with a default of 0, so a missing key also counts as logged out.
     */
    @Override
    public boolean isLoggedOut() {
        // a stored user id of 0 means nobody is logged in
        int id = SpUtils.getInt("user_id", 0);
        return id == 0;
    }

    @Override
    public void addFavourite(int type, String content) {
        // type and content are passed straight to the API, and the reply object goes to
        // showFavourite, which is how the view learns the new favourite state.
        ApiClient.getInstance().getBusApi().addFavourite(type, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<AddFavouritInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {
                            view.showLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull AddFavouritInfo addFavouritInfo) {
                        if (getView() != null) {
                            view.showLoading(false);
                            view.showFavourite(addFavouritInfo);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // ApiErrorObserver handles the error; the view is only told that loading
                        // ended, not that the add failed.
                        super.onError(e);
                        if (getView() != null) {
                            view.showLoading(false);
                        }
                    }
                });
    }

    @Override
    public void removeFavourite(int id) {
        // The id is sent as its decimal string, e.g. 42 becomes "42"; success triggers showSuccess
        // without passing anything from the CommonResult.
        ApiClient.getInstance().getBusApi().deleteFavourite(String.valueOf(id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<CommonResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {
                            view.showLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull CommonResult commonResult) {
                        if (getView() != null) {
                            view.showLoading(false);
                            view.showSuccess();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (getView() != null) {
                            view.showLoading(false);
                        }
                    }
                });
    }


    /**
     * Merges routes into simpleInfos by route name: a name seen for the first time gets a new
     * entry, and a repeated name updates the existing entry's forward or reverse slot. For example
     * routes A/4 then A/5 give one entry titled A with both slots set, while a later A/4 replaces
     * the earlier forward route. The duplicate check uses contains, so it relies on
     * BusStationSimpleInfo.equals agreeing with the title comparison in the loop below.
     */
    private void collectRoutes(List<BusStationInfo.ItemsBean.StopsBean.RoutesBean> routes,
                               ArrayList<BusStationSimpleInfo> simpleInfos) {
        if (routes != null) {
            for (BusStationInfo.ItemsBean.StopsBean.RoutesBean route : routes) {
                // A null route or null inner route still yields an entry with an empty title, and
                // such routes are merged under that title with no direction set.
                boolean hasRoute = route != null && route.getRoute() != null;

                BusStationSimpleInfo info = new BusStationSimpleInfo();
                info.title = hasRoute && !TextUtils.isEmpty(route.getRoute().getRouteName()) ?
                        route.getRoute().getRouteName() : "";
                // Each new entry starts with isForward true, whichever direction slot gets filled.
                info.isForward = true;
                // direction 4 is stored as the forward route, 5 as the reverse one
                if (!simpleInfos.contains(info)) {
                    // Directions other than 4 and 5 still add the entry but leave both slots
                    // empty.
                    if (hasRoute && route.getRoute().getDirection() == 4) {
                        info.forward = route;
                    } else if (hasRoute && route.getRoute().getDirection() == 5) {
                        info.reverse = route;
                    }
                    simpleInfos.add(info);
                } else {
                    // Every entry whose title matches is updated, not just the first.
                    for (BusStationSimpleInfo simpleInfo : simpleInfos) {
                        if (simpleInfo.title.equals(info.title)) {
                            if (hasRoute && route.getRoute().getDirection() == 4) {
                                simpleInfo.forward = route;
                            } else if (hasRoute && route.getRoute().getDirection() == 5) {
                                simpleInfo.reverse = route;
                            }
                        }
                    }
                }
            }
        }
    }

}

/*
 * Fetches one bus line for a route id and shows only its first route on the view. The request runs
 * on an io thread, the response is narrowed to items[0].routes[0] there, and the result arrives on
 * the main thread under the view's lifecycle binding. The view gets showLoading(true) on subscribe
 * and showLoading(false) on a result or an error, with the error first passed to ApiErrorObserver.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.BuslineDetailInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RouteDetailPresenter extends BuslineDetailContract.BuslineDetailPresenter {
    private BuslineDetailContract.BuslineDetailView view;

    public RouteDetailPresenter(BuslineDetailContract.BuslineDetailView view) {
        this.view = view;
    }

    @Override
    public void loadBuslineDetail(String routeId) {
        // The API takes its arguments as a parameter map, and only routeId is sent.
        Map<String, String> params = new HashMap<>();
        params.put("routeId", routeId);
        ApiClient.getInstance().getBusApi().getBusPositions(params)
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, BuslineDetailInfo.ItemsBean.RoutesBean>() {
                    @Override
                    public BuslineDetailInfo.ItemsBean.RoutesBean apply(
                            @NonNull Object o) throws Exception {
                        // The response is typed as Object and cast here, so a body of any other
                        // type fails with ClassCastException and reaches onError.
                        return toRoute((BuslineDetailInfo) o);
                    }

                    public BuslineDetailInfo.ItemsBean.RoutesBean toRoute(
                            @NonNull BuslineDetailInfo info)
                            throws Exception {
                        // Each guard short-circuits before the next get(0), so a null or empty
                        // list at any level gives null instead of an exception; for example items
                        // = [] makes hasItem false and the method returns null.
                        boolean hasItem = info != null && info.getItems() != null &&
                                !info.getItems().isEmpty() && info.getItems().get(0) != null;

                        boolean hasRoutes = hasItem &&
                                info.getItems().get(0).getRoutes() != null &&
                                !info.getItems().get(0).getRoutes().isEmpty() &&
                                info.getItems().get(0).getRoutes().get(0) != null;

                        return hasRoutes ? info.getItems().get(0).getRoutes().get(0) : null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<BuslineDetailInfo.ItemsBean.RoutesBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {
                            view.showLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull BuslineDetailInfo.ItemsBean.RoutesBean routesBean) {
                        if (getView() != null) {
                            view.showLoading(false);
                            view.showRouteDetail(routesBean);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // ApiErrorObserver handles the error first; this override only clears the
                        // loading indicator.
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
}

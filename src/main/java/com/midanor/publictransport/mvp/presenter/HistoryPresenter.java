/*
 * Records a search in history and picks a path by isLoggedOut(). When it returns true, the entry
 * is saved through LocalDataStore and no request is made. Otherwise it is posted with the bus
 * API's addHistory, subscribed on the io scheduler, delivered on the main thread and disposed when
 * the view's activity reaches DESTROY. The reply is received but never shown, so the view is only
 * used for the lifecycle binding.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.AddHistoryInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HistoryPresenter extends HistoryContract.HistoryContractPresenter {

    /**
     * Used only to bind request lifetimes; no view method is ever called on it.
     */
    private HistoryContract.HistoryContractView view;

    public HistoryPresenter(HistoryContract.HistoryContractView view) {
        this.view = view;
    }

    @Override
    public void addHistory(Map<String, String> params) {
        // Logged out, only the content survives. Coordinates and other params in the map are not
        // stored, and a map without a content key stores null.
        if (isLoggedOut()) {
            HistoryInfo.ItemsBean itemsBean = new HistoryInfo.ItemsBean();
            // Type is fixed to 1 here, whatever the params hold.
            itemsBean.setType(1);
            itemsBean.setContent(params.get("content"));
            LocalDataStore.getInstance().saveHistoryItem(itemsBean);
        } else {
            // Logged in, the caller's map goes to addHistory as given; nothing is added or checked
            // here.
            ApiClient.getInstance().getBusApi().addHistory(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.bindUntilEvent(view, ActivityEvent.DESTROY))
                    .subscribe(new ApiErrorObserver() {
                        // Empty, so the request shows no loading state and the Disposable is not
                        // kept; only the DESTROY binding can end it.
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull Object o) {
                            // The observer is untyped, so the reply arrives as Object and is cast
                            // to AddHistoryInfo before the empty handler runs.
                            onAddHistory((AddHistoryInfo) o);
                        }

                        // The response is not used; a successful add needs no view update.
                        public void onAddHistory(@NonNull AddHistoryInfo info) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    @Override
    public void addHistory(HistoryInfo.ItemsBean item) {
        // Logged out: the item is stored locally as it is, with no request.
        if (isLoggedOut()) {
            // The item is handed to saveHistoryItem with whatever type it has; unlike the map
            // overload, the type is not forced to 1.
            LocalDataStore.getInstance().saveHistoryItem(item);
        } else {

            // Every field is sent as text through String.valueOf, so a null content or coordinate
            // object goes out as the text null.
            HashMap<String, String> params = new HashMap<>();
            // Numbers become decimal text, so a type of 1 is sent as "1".
            params.put("type", String.valueOf(item.getType()));
            params.put("content", String.valueOf(item.getContent()));
            params.put("departureLatitude", String.valueOf(item.getDepartureLatitude()));
            params.put("departureLongitude", String.valueOf(item.getDepartureLongitude()));
            params.put("destinationLatitude", String.valueOf(item.getDestinationLatitude()));
            params.put("destinationLongitude", String.valueOf(item.getDestinationLongitude()));

            // Same request, threading and DESTROY binding as the map overload.
            ApiClient.getInstance().getBusApi().addHistory(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.bindUntilEvent(view, ActivityEvent.DESTROY))
                    .subscribe(new ApiErrorObserver() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull Object o) {
                            onAddHistory((AddHistoryInfo) o);
                        }

                        public void onAddHistory(@NonNull AddHistoryInfo info) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }
}

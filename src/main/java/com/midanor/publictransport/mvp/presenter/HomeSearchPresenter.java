/*
 * Drives the home search screen's favourites, search history and current location. Each action is
 * one RxJava chain that reads from the bus API or LocalDataStore, writes server lists back to
 * LocalDataStore, and delivers to PlacesContract.View2 on the main thread, bound to the view's
 * lifecycle. History chains keep only items of type 1 before showing them. Deletes and history
 * saves branch on isLoggedOut(): logged-out users change LocalDataStore directly, while logged-in
 * users call the server and, on result 0, fetch the whole list again. Every callback that touches
 * the view checks getView() first, so results that arrive after the view is gone are dropped.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.AddHistoryInfo;
import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.bean.LocationInfo;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.ApiException;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.AppState;
import com.midanor.publictransport.utils.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds one View2 for its lifetime; each chain checks getView() to decide whether to act, then
 * calls mView for the update.
 */
public class HomeSearchPresenter extends PlacesContract.Presenter {

    /**
     * The view given at construction; it receives every result and is also the view each chain's
     * lifecycle binding is built from.
     */
    private PlacesContract.View2 mView;

    public HomeSearchPresenter(PlacesContract.View2 mView) {
        this.mView = mView;
    }

    @Override
    public void loadFavourites() {
        // Created on each call and captured by the chain: doOnNext fills it on the io thread and
        // onNext hands it to the view, so repeated calls never share or accumulate items.
        final ArrayList<FavouritInfo.ItemsBean> favourites = new ArrayList();
        // getFavourites(2) fetches the list, doOnNext writes it to LocalDataStore under the same 2
        // and collects its items, and only after that does observeOn move delivery to the main
        // thread.
        ApiClient.getInstance().getBusApi().getFavourites(2).subscribeOn(Schedulers.io()).doOnNext(new Consumer<FavouritInfo>() {
            @Override
            public void accept(@NonNull FavouritInfo favouritInfo) throws Exception {
                cacheFavourites(favouritInfo);
            }

            public void cacheFavourites(@NonNull FavouritInfo favouritInfo) throws Exception {
                // When getView() is null, both the cache write and the collection are skipped,
                // leaving the list empty.
                if (getView() != null) {
                    LocalDataStore.getInstance().saveFavourite(favouritInfo, 2);
                    // A null body or null items leaves the list empty, and the view then receives
                    // an empty list rather than nothing.
                    if (favouritInfo != null && favouritInfo.getItems() != null) {
                        favourites.addAll(favouritInfo.getItems());
                    }
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.<FavouritInfo>bindLifecycle(mView)).subscribe(new ApiErrorObserver<FavouritInfo>() {
            // The Disposable is not kept; disposal is left to the composed lifecycle binding.
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull FavouritInfo favouritInfo) {
                // The emitted FavouritInfo is not used here; the view gets the list that doOnNext
                // filled.
                onFavouritesLoaded(favouritInfo);
            }

            public void onFavouritesLoaded(@NonNull FavouritInfo favouritInfo) {
                if (getView() != null) {
                    mView.showFavourites(favourites);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Errors go to ApiErrorObserver only; no view state changes, since this load never
                // turned a loading indicator on.
                super.onError(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 加载收藏
     */
    @Override
    public void loadCachedFavourites() {
        // Same list pattern as loadFavourites, filled from the local draft instead of the server.
        final ArrayList<FavouritInfo.ItemsBean> favourites = new ArrayList();
        // Unlike loadFavourites, this chain writes nothing back to the store, because the data was
        // read from it.
        LocalDataStore.getInstance().loadFavouriteDraft().doOnNext(new Consumer<FavouritInfo>() {
            @Override
            public void accept(@NonNull FavouritInfo favouritInfo) throws Exception {
                cacheFavourites(favouritInfo);
            }

            // Only the collection is gated on the view here; there is no store write to skip.
            public void cacheFavourites(@NonNull FavouritInfo favouritInfo) throws Exception {
                if (getView() != null) {
                    if (favouritInfo != null && favouritInfo.getItems() != null) {
                        favourites.addAll(favouritInfo.getItems());
                    }
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.<FavouritInfo>bindLifecycle(mView)).subscribe(new ApiErrorObserver<FavouritInfo>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull FavouritInfo favouritInfo) {
                onFavouritesLoaded(favouritInfo);
            }

            public void onFavouritesLoaded(@NonNull FavouritInfo favouritInfo) {
                // As in loadFavourites, the list filled in doOnNext is shown, not the emitted
                // object.
                if (getView() != null) {
                    mView.showFavourites(favourites);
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

    /**
     * 加载历史记录
     */
    @Override
    public void loadHistory() {
        // getHistory runs on io, doOnNext saves the full unfiltered response, then map reduces it
        // to type 1 items, so the cache keeps every type while the view sees only type 1.
        ApiClient.getInstance().getBusApi().getHistory().subscribeOn(Schedulers.io()).doOnNext(new Consumer<HistoryInfo>() {
            @Override
            public void accept(@NonNull HistoryInfo historyInfo) throws Exception {
                cacheHistory(historyInfo);
            }

            public void cacheHistory(@NonNull HistoryInfo historyInfo) throws Exception {
                // With no view there is no cache write, but the map step still runs and
                // onHistoryLoaded then drops its result.
                if (getView() != null) {
                    LocalDataStore.getInstance().saveHistory(historyInfo);
                }
            }
        }).map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
            @Override
            public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                // map runs after doOnNext, so changing the filter cannot change what is cached.
                return filterHistory(historyInfo);
            }

            public ArrayList<HistoryInfo.ItemsBean> filterHistory(@NonNull HistoryInfo historyInfo) throws Exception {
                ArrayList<HistoryInfo.ItemsBean> result = new ArrayList<>();

                // A null response, null items or an empty list all yield an empty result, and null
                // entries are skipped. Example: entries of type 1, type 2, a null entry and type 1
                // give a two-item list in the original order.
                if (historyInfo != null && historyInfo.getItems() != null && !historyInfo.getItems().isEmpty()) {
                    for (HistoryInfo.ItemsBean item : historyInfo.getItems()) {
                        if (item != null && item.getType() == 1) {
                            result.add(item);
                        }
                    }
                }

                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(mView)).subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeen) {
                onHistoryLoaded(itemsBeen);
            }

            // The filtered list is passed on as it is, even when it is empty.
            public void onHistoryLoaded(@NonNull ArrayList<HistoryInfo.ItemsBean> history) {
                if (getView() != null) {
                    mView.showHistory(history);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Errors go to ApiErrorObserver only; nothing is cached and the view is not
                // called.
                super.onError(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 从本地加载历史记录
     */
    @Override
    public void loadCachedHistory() {
        // Reads the stored history on io and applies the type 1 filter, writing nothing back, so
        // no request reaches the bus API.
        LocalDataStore.getInstance().loadHistory().subscribeOn(Schedulers.io()).map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
            @Override
            public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                // Same type 1 filter as in loadHistory.
                return filterHistory(historyInfo);
            }

            public ArrayList<HistoryInfo.ItemsBean> filterHistory(@NonNull HistoryInfo historyInfo) throws Exception {
                ArrayList<HistoryInfo.ItemsBean> result = new ArrayList<>();

                if (historyInfo != null && historyInfo.getItems() != null && !historyInfo.getItems().isEmpty()) {
                    for (HistoryInfo.ItemsBean item : historyInfo.getItems()) {
                        if (item != null && item.getType() == 1) {
                            result.add(item);
                        }
                    }
                }

                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(mView)).subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeen) {
                onHistoryLoaded(itemsBeen);
            }

            public void onHistoryLoaded(@NonNull ArrayList<HistoryInfo.ItemsBean> history) {
                // Shown without a loading indicator, as with the other plain loads.
                if (getView() != null) {
                    mView.showHistory(history);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // A failed store read reaches ApiErrorObserver, and the view is not called.
                super.onError(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 删除历史记录
     *
     * @param id 通过id删除
     */
    @Override
    public void deleteHistoryById(int id) {
        // Logged out, the item is removed from LocalDataStore and the stored list reloaded;
        // otherwise the server deletes it, and the new list is fetched, cached and shown.
        if (isLoggedOut()) {
            // Called before the reload chain is built and subscribed, so the reload reads the
            // store after this removal call.
            LocalDataStore.getInstance().removeHistoryById(id);

            LocalDataStore.getInstance().loadHistory().subscribeOn(Schedulers.io()).map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                @Override
                public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                    // Same type 1 filter as in loadHistory.
                    return filterHistory(historyInfo);
                }

                public ArrayList<HistoryInfo.ItemsBean> filterHistory(@NonNull HistoryInfo historyInfo) throws Exception {
                    ArrayList<HistoryInfo.ItemsBean> result = new ArrayList<>();

                    if (historyInfo != null && historyInfo.getItems() != null && !historyInfo.getItems().isEmpty()) {
                        for (HistoryInfo.ItemsBean item : historyInfo.getItems()) {
                            if (item != null && item.getType() == 1) {
                                result.add(item);
                            }
                        }
                    }

                    return result;
                }
            }).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(mView)).subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    // Loading turns on as soon as the chain is subscribed; onHistoryLoaded and
                    // onError both turn it off again.
                    if (getView() != null) {
                        mView.showLoading(true);
                    }
                }

                @Override
                public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeen) {
                    onHistoryLoaded(itemsBeen);
                }

                public void onHistoryLoaded(@NonNull ArrayList<HistoryInfo.ItemsBean> history) {
                    if (getView() != null) {
                        mView.showLoading(false);

                        mView.showHistory(history);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    // super.onError runs first so that ApiErrorObserver handles the error, then
                    // the indicator is cleared if the view remains.
                    super.onError(e);
                    if (getView() != null) {
                        mView.showLoading(false);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // The deleteHistory result decides whether the history is fetched again.
            ApiClient.getInstance().getBusApi().deleteHistory(id).subscribeOn(Schedulers.io()).flatMap(new Function<CommonResult, ObservableSource<HistoryInfo>>() {
                @Override
                public ObservableSource<HistoryInfo> apply(@NonNull CommonResult commonResult) throws Exception {
                    return fetchHistory(commonResult);
                }

                public ObservableSource<HistoryInfo> fetchHistory(@NonNull CommonResult commonResult) throws Exception {
                    // Example: result 0 chains into getHistory; result 5 becomes ApiException(5,
                    // message), which skips the cache write and the filter and lands in onError,
                    // where the loading indicator is cleared.
                    if (commonResult.getResult() == 0) {
                        return ApiClient.getInstance().getBusApi().getHistory();
                    } else {
                        return Observable.error(new ApiException(commonResult.getResult(), commonResult.getMessage()));
                    }
                }
            }).doOnNext(new Consumer<HistoryInfo>() {
                @Override
                public void accept(@NonNull HistoryInfo historyInfo) throws Exception {
                    cacheHistory(historyInfo);
                }

                public void cacheHistory(@NonNull HistoryInfo historyInfo) throws Exception {
                    if (getView() != null) {
                        // Reached only after a delete with result 0, so the cache is refreshed
                        // from the list fetched after the delete.
                        LocalDataStore.getInstance().saveHistory(historyInfo);
                    }
                }
            }).map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                @Override
                public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                    return filterHistory(historyInfo);
                }

                public ArrayList<HistoryInfo.ItemsBean> filterHistory(@NonNull HistoryInfo historyInfo) throws Exception {
                    ArrayList<HistoryInfo.ItemsBean> result = new ArrayList<>();

                    if (historyInfo != null && historyInfo.getItems() != null && !historyInfo.getItems().isEmpty()) {
                        for (HistoryInfo.ItemsBean item : historyInfo.getItems()) {
                            if (item != null && item.getType() == 1) {
                                result.add(item);
                            }
                        }
                    }

                    return result;
                }
            }).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(mView)).subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    if (getView() != null) {
                        mView.showLoading(true);
                    }
                }

                @Override
                public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeen) {
                    onHistoryLoaded(itemsBeen);
                }

                public void onHistoryLoaded(@NonNull ArrayList<HistoryInfo.ItemsBean> history) {
                    if (getView() != null) {
                        mView.showLoading(false);
                        // Only this logged-in delete path sets historyChanged; the other loads
                        // leave it unchanged.
                        AppState.getInstance().historyChanged = true;

                        mView.showHistory(history);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    super.onError(e);
                    if (getView() != null) {
                        mView.showLoading(false);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 删除某一历史搜索
     *
     * @param item
     */
    @Override
    public void removeHistoryItem(HistoryInfo.ItemsBean item) {
        // Same split as deleteHistoryById. Locally the item itself is removed; on the server it is
        // deleted by item.getId().
        if (isLoggedOut()) {
            LocalDataStore.getInstance().removeHistoryItem(item);

            // The reload mirrors the logged-out path of deleteHistoryById: loading turns on at
            // subscribe and off on a result or an error.
            LocalDataStore.getInstance().loadHistory().subscribeOn(Schedulers.io()).map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                @Override
                public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                    return filterHistory(historyInfo);
                }

                public ArrayList<HistoryInfo.ItemsBean> filterHistory(@NonNull HistoryInfo historyInfo) throws Exception {
                    ArrayList<HistoryInfo.ItemsBean> result = new ArrayList<>();

                    if (historyInfo != null && historyInfo.getItems() != null && !historyInfo.getItems().isEmpty()) {
                        // This loop's item is local to filterHistory and shadows the method
                        // parameter, which is not used inside this class.
                        for (HistoryInfo.ItemsBean item : historyInfo.getItems()) {
                            if (item != null && item.getType() == 1) {
                                result.add(item);
                            }
                        }
                    }

                    return result;
                }
            }).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(mView)).subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    if (getView() != null) {
                        mView.showLoading(true);
                    }
                }

                @Override
                public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeen) {
                    onHistoryLoaded(itemsBeen);
                }

                public void onHistoryLoaded(@NonNull ArrayList<HistoryInfo.ItemsBean> history) {
                    if (getView() != null) {
                        mView.showLoading(false);

                        mView.showHistory(history);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    super.onError(e);
                    if (getView() != null) {
                        mView.showLoading(false);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            // item.getId() is read on the calling thread when this line runs, so a null item
            // throws here before any request is made.
            ApiClient.getInstance().getBusApi().deleteHistory(item.getId()).subscribeOn(Schedulers.io()).flatMap(new Function<CommonResult, ObservableSource<HistoryInfo>>() {
                @Override
                public ObservableSource<HistoryInfo> apply(@NonNull CommonResult commonResult) throws Exception {
                    return fetchHistory(commonResult);
                }

                public ObservableSource<HistoryInfo> fetchHistory(@NonNull CommonResult commonResult) throws Exception {
                    // Same result 0 rule as in deleteHistoryById.
                    if (commonResult.getResult() == 0) {
                        return ApiClient.getInstance().getBusApi().getHistory();
                    } else {
                        return Observable.error(new ApiException(commonResult.getResult(), commonResult.getMessage()));
                    }
                }
            }).doOnNext(new Consumer<HistoryInfo>() {
                @Override
                public void accept(@NonNull HistoryInfo historyInfo) throws Exception {
                    cacheHistory(historyInfo);
                }

                public void cacheHistory(@NonNull HistoryInfo historyInfo) throws Exception {
                    if (getView() != null) {
                        // The same cache refresh as in the server path of deleteHistoryById,
                        // reached only after result 0.
                        LocalDataStore.getInstance().saveHistory(historyInfo);
                    }
                }
            }).map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                @Override
                public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                    return filterHistory(historyInfo);
                }

                public ArrayList<HistoryInfo.ItemsBean> filterHistory(@NonNull HistoryInfo historyInfo) throws Exception {
                    ArrayList<HistoryInfo.ItemsBean> result = new ArrayList<>();

                    if (historyInfo != null && historyInfo.getItems() != null && !historyInfo.getItems().isEmpty()) {
                        // As in the logged-out branch, the loop variable shadows the method's item
                        // parameter.
                        for (HistoryInfo.ItemsBean item : historyInfo.getItems()) {
                            if (item != null && item.getType() == 1) {
                                result.add(item);
                            }
                        }
                    }

                    return result;
                }
            }).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(mView)).subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                    if (getView() != null) {
                        mView.showLoading(true);
                    }
                }

                @Override
                public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeen) {
                    onHistoryLoaded(itemsBeen);
                }

                public void onHistoryLoaded(@NonNull ArrayList<HistoryInfo.ItemsBean> history) {
                    if (getView() != null) {
                        mView.showLoading(false);

                        mView.showHistory(history);
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    super.onError(e);
                    if (getView() != null) {
                        mView.showLoading(false);
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * 删除收藏
     */
    @Override
    public void deleteFavourite(FavouritInfo.ItemsBean item) {

        // Fresh on each call, as in loadFavourites; it ends up holding the server list fetched
        // after the delete.
        final ArrayList<FavouritInfo.ItemsBean> favourites = new ArrayList();
        // The id is converted with String.valueOf for the delete call; a null item throws here
        // before any request.
        ApiClient.getInstance().getBusApi().deleteFavourite(String.valueOf((item.getId()))).
                subscribeOn(Schedulers.io()).flatMap(new Function<CommonResult, ObservableSource<? extends FavouritInfo>>() {

            @Override
            public ObservableSource<? extends FavouritInfo> apply(@NonNull CommonResult commonResult) throws Exception {
                return deleteFavourite(commonResult);
            }

            public ObservableSource<? extends FavouritInfo> deleteFavourite(@NonNull CommonResult commonResult) throws Exception {
                Logger.logDebug("HomeSearchPresenter", "deleteFavourit flatMap1--" + Thread.currentThread().getName());
                // Result 0 fetches favourites again with getFavourites(2); any other result
                // becomes an ApiException that bypasses the cache write and reaches onError.
                if (commonResult.getResult() == 0) {
                    return ApiClient.getInstance().getBusApi().getFavourites(2);
                } else {
                    return Observable.error(new ApiException(commonResult.getResult(), commonResult.getMessage()));
                }
            }
        }).doOnNext(new Consumer<FavouritInfo>() {
            @Override
            public void accept(@NonNull FavouritInfo favouritInfo) throws Exception {
                cacheFavourites(favouritInfo);
            }

            public void cacheFavourites(@NonNull FavouritInfo favouritInfo) throws Exception {
                if (getView() != null) {
                    // Same cache write as in loadFavourites, with the same argument 2.
                    LocalDataStore.getInstance().saveFavourite(favouritInfo, 2);
                    if (favouritInfo != null && favouritInfo.getItems() != null) {
                        favourites.addAll(favouritInfo.getItems());
                    }
                }
                Logger.logDebug("HomeSearchPresenter", "deleteFavourit doOnNext2--" + Thread.currentThread().getName());
            }
        }).observeOn(AndroidSchedulers.mainThread()).compose(RxLifecycleUtils.<FavouritInfo>bindLifecycle(mView)).subscribe(new ApiErrorObserver<FavouritInfo>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // The indicator turned on here is cleared in both onFavouriteDeleted and onError.
                if (getView() != null) {
                    mView.showLoading(true);
                }
            }

            @Override
            public void onNext(@NonNull FavouritInfo favouritInfo) {
                onFavouriteDeleted(favouritInfo);
            }

            // Shows the post-delete list collected in doOnNext, not the argument.
            public void onFavouriteDeleted(@NonNull FavouritInfo favouritInfo) {
                if (getView() != null) {
                    Logger.logDebug("HomeSearchPresenter", "deleteFavourit onNext--" + Thread.currentThread().getName());
                    mView.showLoading(false);

                    mView.showFavourites(favourites);
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {
                super.onError(e);
                if (getView() != null) {
                    mView.showLoading(false);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 保存搜索记录
     *
     * @param map
     */
    @Override
    public void addHistory(HashMap<String, String> map) {
        // Logged out, only the content entry of the map is kept, saved as a new type 1 item so
        // that it passes the history filter; logged in, the whole map is sent to addHistory.
        if (isLoggedOut()) {
            HistoryInfo.ItemsBean itemsBean = new HistoryInfo.ItemsBean();
            itemsBean.setType(1);
            // map.get returns null when the key is absent, and the null is then set as the
            // content.
            itemsBean.setContent(map.get("content"));

            // No reload follows, so this call does not update the view.
            LocalDataStore.getInstance().saveHistoryItem(itemsBean);
        } else {
            // Bound with bindUntilEvent to ActivityEvent.DESTROY, rather than with bindLifecycle
            // like the other chains.
            ApiClient.getInstance().getBusApi().addHistory(map).subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    compose(RxLifecycleUtils.<AddHistoryInfo>bindUntilEvent(mView, ActivityEvent.DESTROY)).
                    subscribe(new ApiErrorObserver<AddHistoryInfo>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override

                        public void onNext(@NonNull AddHistoryInfo addHistoryInfo) {
                            onHistoryAdded(addHistoryInfo);
                        }

                        // The server's AddHistoryInfo is ignored; nothing is cached or shown.
                        public void onHistoryAdded(@NonNull AddHistoryInfo result) {

                        }

                        // No onError override here, so failures are handled entirely by
                        // ApiErrorObserver.
                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    public void loadCurrentLocation() {
        // Reads the stored location on io; unlike LocationPresenterImpl, it shows a loading
        // indicator and uses showEmpty for the empty case.
        LocalDataStore.getInstance().loadCurrentLocation().subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                compose(RxLifecycleUtils.<LocationInfo>bindLifecycle(mView)).
                subscribe(new Observer<LocationInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {
                            mView.showLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull LocationInfo locationInfo) {
                        onLocationLoaded(locationInfo);
                    }

                    public void onLocationLoaded(@NonNull LocationInfo locationInfo) {
                        if (getView() != null) {
                            mView.showLoading(false);

                            // A null location and a failed read both end in showEmpty after the
                            // indicator is cleared.
                            if (locationInfo != null) {
                                mView.showLocation(locationInfo);
                            } else {
                                mView.showEmpty();
                            }
                        }
                    }

                    // A plain Observer rather than ApiErrorObserver, so this method does all the
                    // error handling and nothing is passed on to shared error code.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (getView() != null) {
                            mView.showLoading(false);

                            mView.showEmpty();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}

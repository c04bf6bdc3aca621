/*
 * Serves the search screen: busline and stop searches, favourites and history, each built as an
 * RxJava chain whose result reaches the view only through its observer. Favourites always come as
 * two reads in a fixed order, and each chain gathers both reads' items into its own list before
 * one display call. History shown to the view is always filtered to type 1 entries, whether it is
 * read from the server or from the local store. History deletions and adds pick a local or server
 * path by isLoggedOut(), and server deletions re-fetch and re-cache the list only when the result
 * code is 0.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.AddHistoryInfo;
import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.bean.SearchBuslineInfo;
import com.midanor.publictransport.bean.SearchStopInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.utils.ApiException;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.AppState;
import com.midanor.publictransport.utils.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter for the search screen behind SearchContract.View2. Each request runs on the io
 * scheduler, delivers on the main thread and is bound to the view's lifecycle. Every callback
 * checks getView() before touching the stored view, and local caching is skipped whenever it
 * returns null.
 */
public class SearchPresenter extends SearchContract.Presenter{

    private SearchContract.View2 view;

    /**
     * The view is kept for the presenter's whole life and used both for UI calls and for lifecycle
     * binding.
     */
    public SearchPresenter(SearchContract.View2 view){
        this.view = view;
    }



    /**
     * Each call starts its own request and nothing cancels an earlier one, so results of
     * overlapping searches reach the view in the order their responses arrive. lineName is passed
     * on unchecked, empty or null included.
     */
    @Override
    public void searchBuslines(String lineName) {
        // Maps the response to a list of items so the view never sees the wrapper object or a null
        // list.
        ApiClient.getInstance()
                .getBusApi()
                .findBuslineByName(lineName)
                .subscribeOn(Schedulers.io())
                .map(new Function<SearchBuslineInfo, ArrayList<SearchBuslineInfo.ItemsBean>>() {
                    // Runs on the io scheduler because it sits before observeOn, so the list is
                    // built off the main thread.
                    @Override
                    public ArrayList<SearchBuslineInfo.ItemsBean> apply(@NonNull SearchBuslineInfo searchBuslineInfo)
                            throws Exception {
                        ArrayList<SearchBuslineInfo.ItemsBean> highwayItems = new ArrayList<>();
                        // Always returns a list, empty when the response or its items are null or
                        // empty, because an RxJava 2 map may not return null. The view therefore
                        // receives an empty list instead of no call at all.
                        if (searchBuslineInfo != null
                                && searchBuslineInfo.getItems() != null
                                && !searchBuslineInfo.getItems().isEmpty()) {
                            // addAll copies the item references into the new list, so later
                            // changes to the list do not alter the response object.
                            highwayItems.addAll(searchBuslineInfo.getItems());
                        }
                        return highwayItems;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<ArrayList<SearchBuslineInfo.ItemsBean>>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<ArrayList<SearchBuslineInfo.ItemsBean>>() {
                    // Empty: searches show no loading state. The Disposable is not kept, so only
                    // the lifecycle binding can cancel the request.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}

                    @Override
                    public void onNext(@NonNull ArrayList<SearchBuslineInfo.ItemsBean> itemsBeans) {
                        showBuslines(itemsBeans);
                    }

                    public void showBuslines(@NonNull ArrayList<SearchBuslineInfo.ItemsBean> itemsBeans){
                        if (getView() != null) {
                            view.showBuslineResults(itemsBeans);
                        }
                    }

                    // Nothing happens on completion; a response that completes without emitting
                    // leaves the view uncalled.
                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Results go to showStopResults, apart from busline results, so a stop search and a busline
     * search can both be in flight without their lists mixing.
     */
    @Override
    public void searchStops(String stopName) {
        // Same shape as searchBuslines: an empty or missing response still reaches the view as an
        // empty list.
        ApiClient.getInstance()
                .getBusApi()
                .findStopByName(stopName)
                .subscribeOn(Schedulers.io())
                .map(new Function<SearchStopInfo, ArrayList<SearchStopInfo.ItemsBean>>() {
                    @Override
                    public ArrayList<SearchStopInfo.ItemsBean> apply(@NonNull SearchStopInfo searchStopInfo)
                            throws Exception {
                        ArrayList<SearchStopInfo.ItemsBean> stopInfoItems = new ArrayList<>();
                        if (searchStopInfo != null
                                && searchStopInfo.getItems() != null
                                && !searchStopInfo.getItems().isEmpty()) {
                            // Copies references as in searchBuslines, so the view gets a list of
                            // its own rather than the response's.
                            stopInfoItems.addAll(searchStopInfo.getItems());
                        }
                        return stopInfoItems;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<ArrayList<SearchStopInfo.ItemsBean>>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<ArrayList<SearchStopInfo.ItemsBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}

                    @Override
                    public void onNext(@NonNull ArrayList<SearchStopInfo.ItemsBean> itemsBeans) {
                        showStops(itemsBeans);
                    }

                    // Never reached when the request fails, and onError does not call the view.
                    public void showStops(@NonNull ArrayList<SearchStopInfo.ItemsBean> itemsBeans){
                        if (getView() != null) {
                            view.showStopResults(itemsBeans);
                        }
                    }

                    @Override
                    public void onComplete() {}
                });
    }


    @Override
    public void loadFavourites() {
        // Collects items from both favourite pages across the two doOnNext steps. A new list per
        // call keeps one load from mixing its items into another.
        final ArrayList<FavouritInfo.ItemsBean> favourites = new ArrayList<>();
        // The pages are fetched one after another: page 2 is only requested after page 1 has
        // arrived and been handled.
        ApiClient.getInstance()
                .getBusApi()
                .getFavourites(1)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<FavouritInfo>() {
                    @Override
                    public void accept(@NonNull FavouritInfo favouritInfo) throws Exception {
                        cacheFavourites(favouritInfo);
                    }

                    // Page 1 is saved locally and its items collected only while a view is
                    // attached. With no view the chain still goes on to request page 2, but
                    // nothing is cached or collected, so the final list can be empty even after
                    // both requests succeed.
                    public void cacheFavourites(@NonNull FavouritInfo favouritInfo) throws Exception{
                        if (getView() != null) {
                            LocalDataStore.getInstance()
                                    .saveFavourite(favouritInfo, 1);
                            // A page whose item list is null is still saved under its page number
                            // but adds nothing to the list.
                            if (favouritInfo != null
                                    && favouritInfo.getItems() != null) {
                                favourites.addAll(favouritInfo.getItems());
                            }
                        }
                    }
                })
                .flatMap(new Function<FavouritInfo, ObservableSource<FavouritInfo>>() {
                    // The first response only triggers the second request and is not passed on. An
                    // error from either request ends the chain in onError, and the UI is not
                    // updated.
                    @Override
                    public ObservableSource<FavouritInfo> apply(@NonNull FavouritInfo favouritInfo) throws Exception {
                        // Logs only the thread name for debugging; it has no effect on the chain.
                        Logger.logDebug("getFavourit", "flatMap--" + Thread.currentThread().getName());
                        // Only pages 1 and 2 are ever fetched here, so items on any later page
                        // never reach the view.
                        return ApiClient.getInstance().getBusApi().getFavourites(2);
                    }
                })
                .doOnNext(new Consumer<FavouritInfo>() {
                    @Override
                    public void accept(@NonNull FavouritInfo favouritInfo) throws Exception {
                        cacheSecondFavourites(favouritInfo);
                    }

                    // Runs after page 1's items were added. With 3 items on page 1 and 2 on page
                    // 2, the list holds 5, page 1's first.
                    public void cacheSecondFavourites(@NonNull FavouritInfo favouritInfo) throws Exception{
                        if (getView() != null) {
                            LocalDataStore.getInstance()
                                    .saveFavourite(favouritInfo, 2);
                            if (favouritInfo != null
                                    && favouritInfo.getItems() != null) {
                                favourites.addAll(favouritInfo.getItems());
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<FavouritInfo>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<FavouritInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}

                    @Override
                    public void onNext(@NonNull FavouritInfo favouritInfo) {
                        showFavourites(favouritInfo);
                    }

                    // Shows the collected list rather than the argument, which is only the page 2
                    // response. Both doOnNext steps run upstream of observeOn for the same
                    // emission, so the list already holds page 1 items followed by page 2 items
                    // when this runs on the main thread.
                    public void showFavourites(@NonNull FavouritInfo favouritInfo){
                        if (getView() != null) {
                            view.showFavourites(favourites);
                        }
                    }

                    // Only delegates to ApiErrorObserver; no view method is called when either
                    // page fails.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Reads both favourite pages from the local store only, and nothing is written back. Items are
     * collected in page order and shown together, as in loadFavourites.
     */
    @Override
    public void loadCachedFavourites() {
        // Gathers the items of loadFavourites and then of loadFavouriteDraft, in that order. A new
        // list per call keeps separate loads apart.
        final ArrayList<FavouritInfo.ItemsBean> favourites = new ArrayList<>();
        // Subscribed on the io scheduler, so work the store does at subscribe time runs off the
        // main thread.
        LocalDataStore.getInstance()
                .loadFavourites()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<FavouritInfo>() {
                    @Override
                    public void accept(@NonNull FavouritInfo favouritInfo) throws Exception {
                        cacheLocalFavourites(favouritInfo);
                    }

                    public void cacheLocalFavourites(@NonNull FavouritInfo favouritInfo) throws Exception{
                        // Items are added only while a view is attached, and null item lists add
                        // nothing. The debug log runs either way.
                        if (getView() != null
                                && favouritInfo != null
                                && favouritInfo.getItems() != null) {
                            favourites.addAll(favouritInfo.getItems());
                        }
                        Logger.logDebug("getLocalFavourit", "doOnNext2--" + Thread.currentThread().getName());
                    }
                })
                .flatMap(new Function<FavouritInfo, ObservableSource<FavouritInfo>>() {
                    @Override
                    public ObservableSource<FavouritInfo> apply(@NonNull FavouritInfo favouritInfo) throws Exception {
                        Logger.logDebug("getLocalFavourit", "flatMap--" + Thread.currentThread().getName());
                        // Started once for each emission of the first read; its items are appended
                        // after those of the first read.
                        return LocalDataStore.getInstance().loadFavouriteDraft();
                    }
                })
                .doOnNext(new Consumer<FavouritInfo>() {
                    @Override
                    public void accept(@NonNull FavouritInfo favouritInfo) throws Exception {
                        collectLocalFavourites(favouritInfo);
                    }

                    public void collectLocalFavourites(@NonNull FavouritInfo favouritInfo) throws Exception{
                        if (getView() != null
                                && favouritInfo != null
                                && favouritInfo.getItems() != null) {
                            favourites.addAll(favouritInfo.getItems());
                        }
                        Logger.logDebug("getLocalFavourit", "doOnNext2--" + Thread.currentThread().getName());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<FavouritInfo>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<FavouritInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}

                    @Override
                    public void onNext(@NonNull FavouritInfo favouritInfo) {
                        showLocalFavourites(favouritInfo);
                    }

                    // If either read emits nothing, onNext never runs and the view is not called.
                    // If each read emits once, the view gets one call with both sets of items.
                    public void showLocalFavourites(@NonNull FavouritInfo favouritInfo){
                        if (getView() != null) {
                            view.showFavourites(favourites);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Fetches history from the server, caches the full response, then shows only type 1 entries.
     * No loading state is shown for this load.
     */
    @Override
    public void loadHistory() {
        ApiClient.getInstance()
                .getBusApi()
                .getHistory()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<HistoryInfo>() {
                    @Override
                    public void accept(@NonNull HistoryInfo historyInfo) throws Exception {
                        cacheHistory(historyInfo);
                    }

                    // The raw response, with entries of every type, is cached before filtering,
                    // and only while a view is attached.
                    public void cacheHistory(@NonNull HistoryInfo historyInfo) throws Exception{
                        if (getView() != null) {
                            LocalDataStore.getInstance()
                                    .saveHistory(historyInfo);
                        }
                    }
                })
                .map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                    @Override
                    public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                        // A new list per response; when the response has no items, the view is
                        // still called, with an empty list.
                        ArrayList<HistoryInfo.ItemsBean> historyItems = new ArrayList<>();
                        if (historyInfo != null
                                && historyInfo.getItems() != null
                                && !historyInfo.getItems().isEmpty()) {
                            // Only entries of type 1 are kept; null entries and other types are
                            // dropped. Every history chain in this class applies the same filter,
                            // and logged-out searches are stored with type 1 so they pass it.
                            for (HistoryInfo.ItemsBean item : historyInfo.getItems()) {
                                // For example, a type 1 entry, a null entry, a type 2 entry and
                                // another type 1 entry yield the two type 1 entries, in their
                                // original order.
                                if (item != null
                                        && item.getType() == 1) {
                                    historyItems.add(item);
                                }
                            }
                        }
                        return historyItems;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                    // Empty: loadHistory shows no loading state, unlike the delete chains, which
                    // set it here.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}

                    @Override
                    public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans) {
                        showHistory(itemsBeans);
                    }

                    public void showHistory(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans){
                        if (getView() != null) {
                            view.showHistory(itemsBeans);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failure in the request, the caching step or the filter ends here, and
                        // the view is not updated.
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Reads only the locally stored history and shows its type 1 entries. Neither store is changed
     * here.
     */
    @Override
    public void loadCachedHistory() {
        LocalDataStore.getInstance()
                .loadHistory()
                .subscribeOn(Schedulers.io())
                .map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                    @Override
                    public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                        ArrayList<HistoryInfo.ItemsBean> historyItems = new ArrayList<>();
                        if (historyInfo != null
                                && historyInfo.getItems() != null
                                && !historyInfo.getItems().isEmpty()) {
                            for (HistoryInfo.ItemsBean item : historyInfo.getItems()) {
                                if (item != null
                                        && item.getType() == 1) {
                                    historyItems.add(item);
                                }
                            }
                        }
                        return historyItems;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}

                    @Override
                    public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans) {
                        showHistory(itemsBeans);
                    }

                    public void showHistory(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans){
                        if (getView() != null) {
                            view.showHistory(itemsBeans);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {}
                });
    }

    @Override
    public void deleteHistoryById(int id) {
        // Logged out, the id is removed from local history and the list is read back from local
        // storage. Logged in, the server deletes it and history is fetched again from the server
        // and re-cached.
        if (isLoggedOut()) {
            // The removal is called before the read is subscribed, so the list read back comes
            // after it.
            LocalDataStore.getInstance().removeHistoryById(id);
            LocalDataStore.getInstance()
                    .loadHistory()
                    .subscribeOn(Schedulers.io())
                    .map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                        @Override
                        public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                            ArrayList<HistoryInfo.ItemsBean> historyItems = new ArrayList<>();
                            if (historyInfo != null
                                    && historyInfo.getItems() != null
                                    && !historyInfo.getItems().isEmpty()) {
                                // The filter matches loadCachedHistory, so after a local delete
                                // the view sees the same list a cached load would show.
                                for (HistoryInfo.ItemsBean item : historyInfo.getItems()) {
                                    if (item != null
                                            && item.getType() == 1) {
                                        historyItems.add(item);
                                    }
                                }
                            }
                            return historyItems;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(view))
                    .subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                        // onSubscribe runs on the calling thread before any work starts on the io
                        // scheduler, so loading shows at once. onNext and onError both turn it off
                        // again.
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            if (getView() != null) {
                                view.setLoading(true);
                            }
                        }

                        @Override
                        public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans) {
                            showHistory(itemsBeans);
                        }

                        // Loading is cleared and the list shown only while a view is attached;
                        // with no view, the call does nothing.
                        public void showHistory(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans){
                            if (getView() != null) {
                                view.setLoading(false);
                                view.showHistory(itemsBeans);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // super.onError runs first, so ApiErrorObserver handles the error
                            // before loading is cleared.
                            super.onError(e);
                            if (getView() != null) {
                                view.setLoading(false);
                            }
                        }

                        @Override
                        public void onComplete() {}
                    });
        } else {
            // Logged in, the steps run in order: delete on the server, re-fetch history, cache the
            // full reply, filter, show. The local cache is rewritten only when the delete
            // succeeded.
            ApiClient.getInstance()
                    .getBusApi()
                    .deleteHistory(id)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<CommonResult, ObservableSource<HistoryInfo>>() {
                        @Override
                        public ObservableSource<HistoryInfo> apply(@NonNull CommonResult commonResult)
                                throws Exception {
                            // A result of 0 counts as success and triggers a fresh history fetch.
                            // Any other code becomes an ApiException carrying the server's code
                            // and message, which skips the fetch and caching and lands in onError,
                            // where loading is cleared.
                            if (commonResult.getResult() == 0) {
                                return ApiClient.getInstance().getBusApi().getHistory();
                            } else {
                                // For example, a result of 3 with its message becomes
                                // ApiException(3, message), and getHistory is then never called.
                                return Observable.error(new ApiException(commonResult.getResult(),
                                        commonResult.getMessage()));
                            }
                        }
                    })
                    .doOnNext(new Consumer<HistoryInfo>() {
                        @Override
                        public void accept(@NonNull HistoryInfo historyInfo) throws Exception {
                            cacheHistory(historyInfo);
                        }

                        public void cacheHistory(@NonNull HistoryInfo historyInfo) throws Exception{
                            // Caches the full re-fetched history, all types, as loadHistory does;
                            // with no view attached, nothing is written.
                            if (getView() != null) {
                                LocalDataStore.getInstance()
                                        .saveHistory(historyInfo);
                            }
                        }
                    })
                    .map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                        @Override
                        public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo)
                                throws Exception {
                            ArrayList<HistoryInfo.ItemsBean> historyItems = new ArrayList<>();
                            if (historyInfo != null
                                    && historyInfo.getItems() != null
                                    && !historyInfo.getItems().isEmpty()) {
                                for (HistoryInfo.ItemsBean item : historyInfo.getItems()) {
                                    if (item != null
                                            && item.getType() == 1) {
                                        historyItems.add(item);
                                    }
                                }
                            }
                            return historyItems;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(view))
                    .subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                        // Same loading pattern as the logged-out path: on at subscribe, off in
                        // onNext or onError.
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            if (getView() != null) {
                                view.setLoading(true);
                            }
                        }

                        @Override
                        public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans) {
                            showHistory(itemsBeans);
                        }

                        public void showHistory(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans){
                            if (getView() != null) {
                                view.setLoading(false);
                                // historyChanged is set only on this server path and only while a
                                // view is attached. The logged-out path never sets it.
                                AppState.getInstance().historyChanged = true;
                                view.showHistory(itemsBeans);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            super.onError(e);
                            if (getView() != null) {
                                view.setLoading(false);
                            }
                        }

                        @Override
                        public void onComplete() {}
                    });
        }
    }

    /**
     * Same flow as deleteHistoryById. Locally the item itself is removed, while the server is given
     * item.getId().
     */
    @Override
    public void deleteHistory(HistoryInfo.ItemsBean item) {
        if (isLoggedOut()) {
            LocalDataStore.getInstance().removeHistoryItem(item);
            LocalDataStore.getInstance()
                    .loadHistory()
                    .subscribeOn(Schedulers.io())
                    .map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                        @Override
                        public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                            ArrayList<HistoryInfo.ItemsBean> historyItems = new ArrayList<>();
                            if (historyInfo != null
                                    && historyInfo.getItems() != null
                                    && !historyInfo.getItems().isEmpty()) {
                                // Inside this filter, item names each loaded entry and shadows the
                                // method's item parameter, which is the deleted one.
                                for (HistoryInfo.ItemsBean item : historyInfo.getItems()) {
                                    if (item != null
                                            && item.getType() == 1) {
                                        historyItems.add(item);
                                    }
                                }
                            }
                            return historyItems;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(view))
                    .subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            if (getView() != null) {
                                view.setLoading(true);
                            }
                        }

                        @Override
                        public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans) {
                            showHistory(itemsBeans);
                        }

                        public void showHistory(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans){
                            if (getView() != null) {
                                view.setLoading(false);
                                view.showHistory(itemsBeans);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            super.onError(e);
                            if (getView() != null) {
                                view.setLoading(false);
                            }
                        }

                        @Override
                        public void onComplete() {}
                    });
        } else {
            // item must not be null here, since getId() is called while the request is built.
            ApiClient.getInstance()
                    .getBusApi()
                    .deleteHistory(item.getId())
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<CommonResult, ObservableSource<HistoryInfo>>() {
                        @Override
                        public ObservableSource<HistoryInfo> apply(@NonNull CommonResult commonResult)
                                throws Exception {
                            // A result of 0 leads to a fresh history fetch. Any other code becomes
                            // an ApiException and skips the fetch and the caching.
                            if (commonResult.getResult() == 0) {
                                // On success the whole history is fetched again, rather than the
                                // deleted entry being dropped from the shown list.
                                return ApiClient.getInstance().getBusApi().getHistory();
                            } else {
                                return Observable.error(new ApiException(commonResult.getResult(),
                                        commonResult.getMessage()));
                            }
                        }
                    })
                    .doOnNext(new Consumer<HistoryInfo>() {
                        @Override
                        public void accept(@NonNull HistoryInfo historyInfo) throws Exception {
                            cacheHistory(historyInfo);
                        }

                        public void cacheHistory(@NonNull HistoryInfo historyInfo) throws Exception{
                            // As in deleteHistoryById, the cache is rewritten only while a view is
                            // attached.
                            if (getView() != null) {
                                LocalDataStore.getInstance()
                                        .saveHistory(historyInfo);
                            }
                        }
                    })
                    .map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                        @Override
                        public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                            ArrayList<HistoryInfo.ItemsBean> historyItems = new ArrayList<>();
                            if (historyInfo != null
                                    && historyInfo.getItems() != null
                                    && !historyInfo.getItems().isEmpty()) {
                                // Here too the loop's item shadows the method parameter.
                                for (HistoryInfo.ItemsBean item : historyInfo.getItems()) {
                                    if (item != null
                                            && item.getType() == 1) {
                                        historyItems.add(item);
                                    }
                                }
                            }
                            return historyItems;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(view))
                    .subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            if (getView() != null) {
                                view.setLoading(true);
                            }
                        }

                        @Override
                        public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans) {
                            showHistory(itemsBeans);
                        }

                        // Unlike deleteHistoryById's server path, this never sets AppState's
                        // historyChanged.
                        public void showHistory(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans){
                            if (getView() != null) {
                                view.setLoading(false);
                                view.showHistory(itemsBeans);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            super.onError(e);
                            if (getView() != null) {
                                view.setLoading(false);
                            }
                        }

                        @Override
                        public void onComplete() {}
                    });
        }
    }

    /**
     * Sends the request for the given item's id. On a zero result it reloads favourite pages 1 and
     * 2, caching each and collecting their items for display.
     */
    @Override
    public void deleteFavourite(final FavouritInfo.ItemsBean favourite) {
        // Holds items from both reloaded pages in page order; filled by the two doOnNext steps
        // before onNext runs.
        final ArrayList<FavouritInfo.ItemsBean> favourites = new ArrayList<>();
        // There is no isLoggedOut() branch here, unlike the history deletions, so this always goes
        // to the server. favourite must not be null, since its id is read and turned into text
        // while the request is built.
        ApiClient.getInstance()
                .getBusApi()
                .deleteFavourite(String.valueOf(favourite.getId()))
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<CommonResult, ObservableSource<FavouritInfo>>() {
                    @Override
                    public ObservableSource<FavouritInfo> apply(@NonNull CommonResult commonResult)
                            throws Exception {
                        Logger.logDebug("HomeSearchPresenter", "deleteFavourit flatMap1--" + Thread.currentThread().getName());
                        // Only a result of 0 goes on to reload the favourites. Any other code
                        // becomes an ApiException with the server's code and message and goes
                        // straight to onError.
                        if (commonResult.getResult() == 0) {
                            return ApiClient.getInstance().getBusApi().getFavourites(1);
                        } else {
                            return Observable.error(new ApiException(commonResult.getResult(),
                                    commonResult.getMessage()));
                        }
                    }
                })
                .doOnNext(new Consumer<FavouritInfo>() {
                    @Override
                    public void accept(@NonNull FavouritInfo favouritInfo) throws Exception {
                        cacheFavourites(favouritInfo);
                    }

                    // Page 1 is cached and collected only while a view is attached; the debug log
                    // runs either way.
                    public void cacheFavourites(@NonNull FavouritInfo favouritInfo) throws Exception{
                        if (getView() != null) {
                            LocalDataStore.getInstance()
                                    .saveFavourite(favouritInfo, 1);
                            if (favouritInfo != null
                                    && favouritInfo.getItems() != null) {
                                favourites.addAll(favouritInfo.getItems());
                            }
                        }
                        Logger.logDebug("HomeSearchPresenter", "deleteFavourit doOnNext1--" + Thread.currentThread().getName());
                    }
                })
                .flatMap(new Function<FavouritInfo, ObservableSource<FavouritInfo>>() {
                    @Override
                    public ObservableSource<FavouritInfo> apply(@NonNull FavouritInfo favouritInfo) throws Exception {
                        Logger.logDebug("HomeSearchPresenter", "deleteFavourit flatMap2--" + Thread.currentThread().getName());
                        // Page 2 is requested for each page 1 reply, as in loadFavourites.
                        return ApiClient.getInstance().getBusApi().getFavourites(2);
                    }
                })
                .doOnNext(new Consumer<FavouritInfo>() {
                    @Override
                    public void accept(@NonNull FavouritInfo favouritInfo) throws Exception {
                        cacheSecondFavourites(favouritInfo);
                    }

                    // Page 2 is cached and collected only while a view is attached, after page 1,
                    // so the displayed list keeps page order.
                    public void cacheSecondFavourites(@NonNull FavouritInfo favouritInfo) throws Exception{
                        if (getView() != null) {
                            LocalDataStore.getInstance()
                                    .saveFavourite(favouritInfo, 2);
                            if (favouritInfo != null
                                    && favouritInfo.getItems() != null) {
                                favourites.addAll(favouritInfo.getItems());
                            }
                        }
                        Logger.logDebug("HomeSearchPresenter", "deleteFavourit doOnNext2--" + Thread.currentThread().getName());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<FavouritInfo>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<FavouritInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Loading starts on the calling thread when the chain is subscribed and is
                        // cleared by onNext or onError.
                        if (getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull FavouritInfo favouritInfo) {
                        showFavourites(favouritInfo);
                    }

                    // Shows the collected pages 1 and 2 rather than the argument, as in
                    // loadFavourites, and clears the loading state first.
                    public void showFavourites(@NonNull FavouritInfo favouritInfo){
                        if (getView() != null) {
                            Logger.logDebug("HomeSearchPresenter", "deleteFavourit onNext--" + Thread.currentThread().getName());
                            // Loading is cleared before the list is shown, both on the main
                            // thread.
                            view.setLoading(false);
                            view.showFavourites(favourites);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A non-zero delete result gets here with no reload, so the only view
                        // change is that loading is cleared.
                        super.onError(e);
                        if (getView() != null) {
                            view.setLoading(false);
                        }
                    }

                    @Override
                    public void onComplete() {}
                });
    }


    @Override
    public void addHistory(Map<String, String> params) {
        // Logged out, only the content is kept locally, with type 1 so the history filters show
        // it. Coordinates and any other params are dropped. Logged in, the whole map goes to the
        // server.
        if (isLoggedOut()) {
            // A new item with only type and content set; its other fields keep whatever defaults
            // the bean has.
            HistoryInfo.ItemsBean historyInfo = new HistoryInfo.ItemsBean();
            historyInfo.setType(1);
            // When the map has no "content" key, get returns null and that null is passed on as
            // the content.
            historyInfo.setContent(params.get("content"));
            // No request is made on this path; the entry exists only in local storage.
            LocalDataStore.getInstance().saveHistoryItem(historyInfo);
        } else {
            // Disposed when the view's activity reaches DESTROY, rather than through bindLifecycle
            // as the load and delete chains are.
            ApiClient.getInstance()
                    .getBusApi()
                    .addHistory(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.<AddHistoryInfo>bindUntilEvent(view, ActivityEvent.DESTROY))
                    .subscribe(new ApiErrorObserver<AddHistoryInfo>() {
                        // No loading state: adding history is silent on success, and failures go
                        // only to ApiErrorObserver.
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull AddHistoryInfo historyInfo) {
                            saveHistoryResult(historyInfo);
                        }

                        // The response is received but not used, and nothing in the view changes.
                        public void saveHistoryResult(@NonNull AddHistoryInfo historyInfo){
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Builds the same six params as HistoryPresenter's item overload.
     */
    @Override
    public void addHistory(HistoryInfo.ItemsBean item) {
        if (isLoggedOut()) {
            // The item is stored with its own type, so one whose type is not 1 is saved yet
            // filtered out of every history list this class shows.
            LocalDataStore.getInstance().saveHistoryItem(item);
        } else {
            // Every value goes through String.valueOf, so a null content is sent as the text
            // "null" and numeric coordinates are sent as their decimal text.
            HashMap<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(item.getType()));
            params.put("content", String.valueOf(item.getContent()));
            params.put("departureLatitude", String.valueOf(item.getDepartureLatitude()));
            params.put("departureLongitude", String.valueOf(item.getDepartureLongitude()));
            params.put("destinationLatitude", String.valueOf(item.getDestinationLatitude()));
            params.put("destinationLongitude", String.valueOf(item.getDestinationLongitude()));
            // Same request and lifetime as the map overload; only the way the params are built
            // differs.
            ApiClient.getInstance()
                    .getBusApi()
                    .addHistory(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.<AddHistoryInfo>bindUntilEvent(view, ActivityEvent.DESTROY))
                    .subscribe(new ApiErrorObserver<AddHistoryInfo>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull AddHistoryInfo historyInfo) {
                            saveHistoryResult(historyInfo);
                        }

                        public void saveHistoryResult(@NonNull AddHistoryInfo historyInfo){
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

}

/*
 * Loads, adds and removes trip history entries and saved common positions for one
 * PositionContract.View2, and loads the stored current location. Each operation builds one RxJava
 * chain. It reads from the server through ApiClient or from LocalDataStore, subscribes on the IO
 * scheduler, and saves server results back into LocalDataStore. It then turns the result into a
 * plain list, moves delivery to the Android main thread, binds to the view with RxLifecycleUtils,
 * and hands the list to a view callback. History operations branch on isLoggedOut(): when it
 * returns true they touch only LocalDataStore, and otherwise they use the server. Common-position
 * operations never check it.
 */
package com.midanor.publictransport.mvp.presenter;

import android.text.TextUtils;

import com.midanor.publictransport.bean.AddHistoryInfo;
import com.midanor.publictransport.bean.CommonPositionInfo;
import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.bean.LocationInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.utils.ApiException;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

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
 * Every observer here checks getView() before calling the view field. A chain that finishes after
 * the view has gone therefore drops its result instead of calling into a detached screen.
 */
public class TransportPresenter extends PositionContract.Presenter {
    /**
     * Set once by the constructor. It is both the lifecycle target passed to bindLifecycle and the
     * receiver of every callback, while the null check in callbacks uses the base class's
     * getView().
     */
    private PositionContract.View2 view;

    /**
     * Only stores the view; no data is requested until one of the load, add or remove methods is
     * called.
     */
    public TransportPresenter(PositionContract.View2 view) {
        this.view = view;
    }

    /**
     * Fetches history from the server and shows the filtered entries. When isLoggedOut() returns
     * true the method does nothing at all, so a logged-out screen gets its history only through
     * loadCachedHistory.
     */
    @Override
    public void loadHistory() {
        if (!isLoggedOut()) {
            // The server call is subscribed on the IO scheduler, so the request, the cache write
            // and the filtering below all run off the main thread.
            ApiClient.getInstance().getBusApi().getHistory()
                    .subscribeOn(Schedulers.io())
                    .doOnNext(new Consumer<HistoryInfo>() {
                        // Runs before the map step, so the whole HistoryInfo, with entries of
                        // every type, is what goes into the local cache, not the filtered list.
                        @Override
                        public void accept(@NonNull HistoryInfo historyInfo) throws Exception {
                            // The cache write is skipped if the view is already gone at this
                            // point, so a late response leaves the previous cached copy in place.
                            if (getView() != null) {
                                LocalDataStore.getInstance().saveHistory(historyInfo);
                            }
                        }
                    }).map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                @Override
                public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                    // A null response or an empty item list falls straight through to the return,
                    // giving the view an empty list rather than no callback.
                    ArrayList<HistoryInfo.ItemsBean> traffics = new ArrayList<>();

                    // keep type 3 items whose content holds two non-empty parts split by "|&|"
                    if (historyInfo != null &&
                            historyInfo.getItems() != null &&
                            !historyInfo.getItems().isEmpty()) {
                        // Items keep the order they have in the response; no sorting or
                        // de-duplication is done.
                        for (HistoryInfo.ItemsBean itemsBean : historyInfo.getItems()) {
                            if (itemsBean != null &&
                                    itemsBean.getType() == 3 &&
                                    itemsBean.getContent() != null &&
                                    itemsBean.getContent().contains("|&|")) {
                                // split takes a regular expression, so the pipes are escaped to
                                // match the literal "|&|". For example "Home|&|Office" gives
                                // ["Home", "Office"].
                                String[] stringArray = itemsBean.getContent().split("\\|&\\|");
                                // "A|&|" splits to just ["A"] because split drops trailing empty
                                // strings, so the length test rejects it, and "|&|B" gives ["",
                                // "B"], which the first isEmpty test rejects. Only an item whose
                                // first two parts are both non-empty passes; any parts after the
                                // second are ignored.
                                if (stringArray.length > 1 &&
                                        !TextUtils.isEmpty(stringArray[0]) &&
                                        !TextUtils.isEmpty(stringArray[1])) {
                                    // The original bean is added, not a copy, so the view receives
                                    // the same objects that were written to the cache.
                                    traffics.add(itemsBean);
                                }
                            }
                        }
                    }

                    // May be empty; the view is expected to handle an empty list as "no history".
                    return traffics;
                }
            })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(view))
                    .subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                        // No loading indicator is shown for this load, so onNext and onError have
                        // nothing to hide.
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans) {
                            // Delivery is routed through a helper so the view check sits in one
                            // place.
                            showHistory(itemsBeans);
                        }

                        // Reachable only from onNext, which runs on the main thread because of
                        // observeOn above.
                        public void showHistory(@NonNull ArrayList<HistoryInfo.ItemsBean> traffics) {
                            if (getView() != null) {
                                view.onHistoryLoaded(traffics);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Failure handling is left entirely to ApiErrorObserver; the view gets
                            // no callback here, so whatever it showed before stays on screen.
                            super.onError(e);
                        }

                        // Nothing to do on completion because onNext already delivered the single
                        // result.
                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Reads the cached HistoryInfo that loadHistory and the remove methods save, or that the
     * logged-out paths build up entry by entry. It does not check isLoggedOut(), so it works in
     * both states.
     */
    @Override
    public void loadCachedHistory() {
        // The cache read is subscribed on the IO scheduler, keeping the store access off the main
        // thread.
        LocalDataStore.getInstance().loadHistory()
                .subscribeOn(Schedulers.io())
                .map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                    @Override
                    public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                        // Same filtering as the server load, so the cached and fresh lists show
                        // the same kinds of entries.
                        ArrayList<HistoryInfo.ItemsBean> traffics = new ArrayList<>();

                        // keep type 3 items whose content holds two non-empty parts split by "|&|"
                        if (historyInfo != null &&
                                historyInfo.getItems() != null &&
                                !historyInfo.getItems().isEmpty()) {
                            // Entries saved locally with a type other than 3 are skipped here even
                            // though they sit in the cache.
                            for (HistoryInfo.ItemsBean itemsBean : historyInfo.getItems()) {
                                if (itemsBean != null &&
                                        itemsBean.getType() == 3 &&
                                        itemsBean.getContent() != null &&
                                        itemsBean.getContent().contains("|&|")) {
                                    // The escaped pattern matches the literal three-character
                                    // separator, not a regex alternation.
                                    String[] stringArray = itemsBean.getContent().split("\\|&\\|");
                                    // As in loadHistory, "A|&|" yields one part and is dropped,
                                    // and "|&|B" is dropped for its empty first part.
                                    if (stringArray.length > 1 &&
                                            !TextUtils.isEmpty(stringArray[0]) &&
                                            !TextUtils.isEmpty(stringArray[1])) {
                                        traffics.add(itemsBean);
                                    }
                                }
                            }
                        }

                        // An empty cache yields an empty list, which still reaches the view
                        // through onNext.
                        return traffics;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                    // No loading indicator for reading the cache.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans) {
                        // Goes through the same view check as the server path.
                        showHistory(itemsBeans);
                    }

                    // Updates the view only while getView() is non-null.
                    public void showHistory(@NonNull ArrayList<HistoryInfo.ItemsBean> traffics) {
                        if (getView() != null) {
                            view.onHistoryLoaded(traffics);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Read errors go to ApiErrorObserver; the view is not told.
                        super.onError(e);
                    }

                    // Nothing to do; the single list was delivered in onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Records one history entry built from a raw parameter map. When isLoggedOut() returns true it
     * stays on the device; otherwise the map is posted to the server as is.
     */
    @Override
    public void addHistory(Map<String, String> params) {
        // In the logged-out case nothing asynchronous happens: the item is written to the store
        // directly on the calling thread, and the view is not refreshed afterwards.
        if (isLoggedOut()) {
            // Only the "content" key is read here; any other keys in params are ignored on this
            // path.
            HistoryInfo.ItemsBean history = new HistoryInfo.ItemsBean();
            // Stored with type 1, while the history loaders keep only type 3 entries, so an item
            // saved here does not appear in the lists they deliver.
            history.setType(1);
            // If params has no "content" key, Map.get returns null and the item is saved with null
            // content.
            history.setContent(params.get("content"));
            LocalDataStore.getInstance().saveHistoryItem(history);
        } else {
            // The server path forwards every key in params without checking or adding any.
            ApiClient.getInstance().getBusApi().addHistory(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.<AddHistoryInfo>bindLifecycle(view))
                    .subscribe(new ApiErrorObserver<AddHistoryInfo>() {
                        // No loading indicator is shown while the entry is posted.
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull AddHistoryInfo addHistoryInfo) {
                            // The response is passed to a helper that does nothing, so success
                            // leaves the view untouched and no history reload follows.
                            onAdded(addHistoryInfo);
                        }

                        // Nothing to do once the single response has been handled.
                        @Override
                        public void onComplete() {

                        }

                        // Empty: the AddHistoryInfo returned by the server is discarded. There is
                        // no onError override, so failures use ApiErrorObserver's own handling.
                        public void onAdded(@NonNull AddHistoryInfo addHistoryInfo) {

                        }
                    });
        }
    }

    /**
     * Deletes one history entry and then delivers the refreshed filtered list, showing a loading
     * indicator while that runs. Logged out, it deletes in LocalDataStore and rereads it; logged
     * in, it deletes on the server by the item's id and fetches the list again.
     */
    @Override
    public void removeHistory(HistoryInfo.ItemsBean itemsBean) {
        if (isLoggedOut()) {
            // The local delete runs before the local history is read again, so the reload already
            // reflects the removal. Swapping the two would show the item that was just deleted.
            LocalDataStore.getInstance().removeHistoryItem(itemsBean);
            // The reread cached history goes through the same type 3 and separator filter as the
            // other loaders.
            LocalDataStore.getInstance().loadHistory()
                    .subscribeOn(Schedulers.io())
                    .map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                        @Override
                        public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                            // A fresh list is built on every reload, so the view never receives
                            // the list it was holding before.
                            ArrayList<HistoryInfo.ItemsBean> traffics = new ArrayList<>();

                            // keep type 3 items whose content holds two non-empty parts split by "|&|"
                            if (historyInfo != null &&
                                    historyInfo.getItems() != null &&
                                    !historyInfo.getItems().isEmpty()) {
                                // This loop variable shadows the method's itemsBean parameter
                                // inside the lambda; the parameter is not used past the delete
                                // above.
                                for (HistoryInfo.ItemsBean itemsBean : historyInfo.getItems()) {
                                    if (itemsBean != null &&
                                            itemsBean.getType() == 3 &&
                                            itemsBean.getContent() != null &&
                                            itemsBean.getContent().contains("|&|")) {
                                        // "X|&|Y" splits into two parts on the literal separator.
                                        String[] stringArray = itemsBean.getContent().split("\\|&\\|");
                                        // Requires both the first and second parts to be
                                        // non-empty; "X|&|" gives only one part and is left out.
                                        if (stringArray.length > 1 &&
                                                !TextUtils.isEmpty(stringArray[0]) &&
                                                !TextUtils.isEmpty(stringArray[1])) {
                                            traffics.add(itemsBean);
                                        }
                                    }
                                }
                            }

                            // An empty result still triggers onHistoryLoaded with an empty list.
                            return traffics;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(view))
                    .subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                        // Loading is switched on as soon as the chain is subscribed, before the
                        // cache is read.
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Skipped when the view is already gone.
                            if (getView() != null) {
                                view.showLoading(true);
                            }
                        }

                        @Override
                        public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans) {
                            // The list arrives on the main thread.
                            showHistory(itemsBeans);
                        }

                        // Turns loading off and shows the list, both only while the view is
                        // attached.
                        public void showHistory(@NonNull ArrayList<HistoryInfo.ItemsBean> traffics) {
                            if (getView() != null) {
                                // Loading is cleared before the list is set, so the indicator is
                                // never left on after a successful reload.
                                view.showLoading(false);
                                view.onHistoryLoaded(traffics);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // ApiErrorObserver handles the error first; then the loading indicator
                            // set in onSubscribe is cleared, so a failed reload does not leave it
                            // spinning.
                            super.onError(e);
                            if (getView() != null) {
                                view.showLoading(false);
                            }
                        }

                        // Nothing more; loading was already cleared in showHistory.
                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // The server delete uses itemsBean.getId(), so the argument must not be null on this
            // path.
            ApiClient.getInstance().getBusApi().deleteHistory(itemsBean.getId())
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<CommonResult, ObservableSource<HistoryInfo>>() {
                        @Override
                        public ObservableSource<HistoryInfo> apply(@NonNull CommonResult commonResult) throws Exception {
                            // A result code of 0 counts as success, and only then is the full
                            // history fetched again; the delete response itself carries no list to
                            // show.
                            if (commonResult.getResult() == 0) {
                                return ApiClient.getInstance().getBusApi().getHistory();
                            }
                            // Any other code becomes an ApiException carrying that code and the
                            // server message. It skips the cache write and filter below and ends
                            // in onError, which hides the loading indicator.
                            return Observable.error(new ApiException(commonResult.getResult(), commonResult.getMessage()));
                        }
                    })
                    .doOnNext(new Consumer<HistoryInfo>() {
                        @Override
                        public void accept(@NonNull HistoryInfo historyInfo) throws Exception {
                            // Only the fresh list fetched after a successful delete is cached,
                            // replacing the previous copy.
                            if (getView() != null) {
                                LocalDataStore.getInstance().saveHistory(historyInfo);
                            }
                        }
                    })
                    .map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                        @Override
                        public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                            // The refetched list is filtered exactly as in loadHistory.
                            ArrayList<HistoryInfo.ItemsBean> traffics = new ArrayList<>();

                            // keep type 3 items whose content holds two non-empty parts split by "|&|"
                            if (historyInfo != null &&
                                    historyInfo.getItems() != null &&
                                    !historyInfo.getItems().isEmpty()) {
                                // Iterates the server's items in their given order.
                                for (HistoryInfo.ItemsBean itemsBean : historyInfo.getItems()) {
                                    if (itemsBean != null &&
                                            itemsBean.getType() == 3 &&
                                            itemsBean.getContent() != null &&
                                            itemsBean.getContent().contains("|&|")) {
                                        // The escaped regex splits on the literal "|&|".
                                        String[] stringArray = itemsBean.getContent().split("\\|&\\|");
                                        // For example "P|&|Q" passes, while "P|&|" and "|&|Q" are
                                        // rejected.
                                        if (stringArray.length > 1 &&
                                                !TextUtils.isEmpty(stringArray[0]) &&
                                                !TextUtils.isEmpty(stringArray[1])) {
                                            traffics.add(itemsBean);
                                        }
                                    }
                                }
                            }

                            // Returned list may be empty if no entries pass.
                            return traffics;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(view))
                    .subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                        // Loading starts when the delete is subscribed and covers both the delete
                        // and the refetch.
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            if (getView() != null) {
                                view.showLoading(true);
                            }
                        }

                        @Override
                        public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans) {
                            // Receives the list from the refetch, not from the delete call.
                            showHistory(itemsBeans);
                        }

                        // Clears loading and shows the list only while getView() is non-null.
                        public void showHistory(@NonNull ArrayList<HistoryInfo.ItemsBean> traffics) {
                            if (getView() != null) {
                                view.showLoading(false);
                                view.onHistoryLoaded(traffics);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Handles both a transport failure and the ApiException raised for a
                            // non-zero result code.
                            super.onError(e);
                            // Ensures loading is hidden after any failure.
                            if (getView() != null) {
                                view.showLoading(false);
                            }
                        }

                        // Nothing to do; the single list was delivered in onNext.
                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Same flow as removeHistory, but keyed by a bare id. Logged out, it removes by id in
     * LocalDataStore before rereading; logged in, it calls the same server delete that
     * removeHistory uses.
     */
    @Override
    public void removeHistoryById(int id) {
        // Branches on isLoggedOut() just like removeHistory.
        if (isLoggedOut()) {
            // Runs synchronously before the reread below is built, so the reread cannot return the
            // removed entry.
            LocalDataStore.getInstance().removeHistoryById(id);
            // Rereads the whole cached history rather than editing the list the view already
            // holds.
            LocalDataStore.getInstance().loadHistory()
                    .subscribeOn(Schedulers.io())
                    .map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                        @Override
                        public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                            // Same type 3 and separator filter as every other history path.
                            ArrayList<HistoryInfo.ItemsBean> traffics = new ArrayList<>();

                            // keep type 3 items whose content holds two non-empty parts split by "|&|"
                            if (historyInfo != null &&
                                    historyInfo.getItems() != null &&
                                    !historyInfo.getItems().isEmpty()) {
                                // Items keep their stored order.
                                for (HistoryInfo.ItemsBean itemsBean : historyInfo.getItems()) {
                                    if (itemsBean != null &&
                                            itemsBean.getType() == 3 &&
                                            itemsBean.getContent() != null &&
                                            itemsBean.getContent().contains("|&|")) {
                                        // The separator is escaped because split treats its
                                        // argument as a regular expression.
                                        String[] stringArray = itemsBean.getContent().split("\\|&\\|");
                                        // Both of the first two parts must be non-empty for the
                                        // item to be kept.
                                        if (stringArray.length > 1 &&
                                                !TextUtils.isEmpty(stringArray[0]) &&
                                                !TextUtils.isEmpty(stringArray[1])) {
                                            traffics.add(itemsBean);
                                        }
                                    }
                                }
                            }

                            // May be empty, which still reaches the view.
                            return traffics;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(view))
                    .subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                        // Loading is shown for the duration of the reread.
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            if (getView() != null) {
                                view.showLoading(true);
                            }
                        }

                        @Override
                        public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans) {
                            // Delivered on the main thread.
                            showHistory(itemsBeans);
                        }

                        // Loading is cleared before the list is handed over.
                        public void showHistory(@NonNull ArrayList<HistoryInfo.ItemsBean> traffics) {
                            if (getView() != null) {
                                view.showLoading(false);
                                view.onHistoryLoaded(traffics);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // After ApiErrorObserver's handling, the loading indicator is turned
                            // off.
                            super.onError(e);
                            if (getView() != null) {
                                view.showLoading(false);
                            }
                        }

                        // No work needed on completion.
                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Identical server call to removeHistory's, with the id passed in directly.
            ApiClient.getInstance().getBusApi().deleteHistory(id)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new Function<CommonResult, ObservableSource<HistoryInfo>>() {
                        @Override
                        public ObservableSource<HistoryInfo> apply(@NonNull CommonResult commonResult) throws Exception {
                            // Code 0 triggers a fresh history fetch.
                            if (commonResult.getResult() == 0) {
                                return ApiClient.getInstance().getBusApi().getHistory();
                            }
                            // A non-zero code is turned into an error so it reaches onError
                            // instead of onNext.
                            return Observable.error(new ApiException(commonResult.getResult(), commonResult.getMessage()));
                        }
                    })
                    .doOnNext(new Consumer<HistoryInfo>() {
                        @Override
                        public void accept(@NonNull HistoryInfo historyInfo) throws Exception {
                            // Caches the refreshed server history only while the view is attached.
                            if (getView() != null) {
                                LocalDataStore.getInstance().saveHistory(historyInfo);
                            }
                        }
                    })
                    .map(new Function<HistoryInfo, ArrayList<HistoryInfo.ItemsBean>>() {
                        @Override
                        public ArrayList<HistoryInfo.ItemsBean> apply(@NonNull HistoryInfo historyInfo) throws Exception {
                            // Filters the refreshed list the same way as the other history
                            // loaders.
                            ArrayList<HistoryInfo.ItemsBean> traffics = new ArrayList<>();

                            // keep type 3 items whose content holds two non-empty parts split by "|&|"
                            if (historyInfo != null &&
                                    historyInfo.getItems() != null &&
                                    !historyInfo.getItems().isEmpty()) {
                                // Order follows the server response.
                                for (HistoryInfo.ItemsBean itemsBean : historyInfo.getItems()) {
                                    if (itemsBean != null &&
                                            itemsBean.getType() == 3 &&
                                            itemsBean.getContent() != null &&
                                            itemsBean.getContent().contains("|&|")) {
                                        // Splits on the literal "|&|".
                                        String[] stringArray = itemsBean.getContent().split("\\|&\\|");
                                        // Keeps only items whose first two parts are both
                                        // non-empty.
                                        if (stringArray.length > 1 &&
                                                !TextUtils.isEmpty(stringArray[0]) &&
                                                !TextUtils.isEmpty(stringArray[1])) {
                                            traffics.add(itemsBean);
                                        }
                                    }
                                }
                            }

                            // An empty list is a valid result.
                            return traffics;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.<ArrayList<HistoryInfo.ItemsBean>>bindLifecycle(view))
                    .subscribe(new ApiErrorObserver<ArrayList<HistoryInfo.ItemsBean>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            // Turns on loading for the whole delete-and-refetch chain.
                            if (getView() != null) {
                                view.showLoading(true);
                            }
                        }

                        @Override
                        public void onNext(@NonNull ArrayList<HistoryInfo.ItemsBean> itemsBeans) {
                            // The list from the refetch is shown.
                            showHistory(itemsBeans);
                        }

                        // Hides loading, then shows the list.
                        public void showHistory(@NonNull ArrayList<HistoryInfo.ItemsBean> traffics) {
                            if (getView() != null) {
                                view.showLoading(false);
                                view.onHistoryLoaded(traffics);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Covers network errors and non-zero result codes alike.
                            super.onError(e);
                            // Hides loading after any failure.
                            if (getView() != null) {
                                view.showLoading(false);
                            }
                        }

                        // Nothing to do on completion.
                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Fetches the saved common positions from the server whether or not the user is logged in,
     * caches the response, and delivers its items without any filtering.
     */
    @Override
    public void loadCommonPositions() {
        ApiClient.getInstance().getUserApi().getCommLocation()
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<CommonPositionInfo>() {
                    @Override
                    public void accept(@NonNull CommonPositionInfo commonPositionInfo) throws Exception {
                        if (getView() != null) {
                            // Saves the whole response, before the items are extracted, and only
                            // while the view is attached.
                            LocalDataStore.getInstance().saveCommonPosition(commonPositionInfo);
                        }
                    }
                })
                .map(new Function<CommonPositionInfo, ArrayList<CommonPositionInfo.ItemsBean>>() {
                    @Override
                    public ArrayList<CommonPositionInfo.ItemsBean> apply(@NonNull CommonPositionInfo commonPositionInfo) throws Exception {
                        // A null item list becomes an empty ArrayList, so onCommonPositionsLoaded
                        // never receives null; otherwise the response's own list is passed on, not
                        // a copy.
                        return (ArrayList<CommonPositionInfo.ItemsBean>) (commonPositionInfo.getItems() != null ?
                                commonPositionInfo.getItems() : new ArrayList<CommonPositionInfo.ItemsBean>());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<ArrayList<CommonPositionInfo.ItemsBean>>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<ArrayList<CommonPositionInfo.ItemsBean>>() {
                    // No loading indicator for this load.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ArrayList<CommonPositionInfo.ItemsBean> itemsBeans) {
                        // Delivered on the main thread.
                        showCommonPositions(itemsBeans);
                    }

                    public void showCommonPositions(@NonNull ArrayList<CommonPositionInfo.ItemsBean> commonPositions) {
                        if (getView() != null) {
                            view.onCommonPositionsLoaded(commonPositions);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are left to ApiErrorObserver and the view is not told.
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the cached common positions written by the server paths. This observer has no onError
     * override, so read failures get ApiErrorObserver's default handling only.
     */
    @Override
    public void loadCachedCommonPositions() {
        // The store read is subscribed on the IO scheduler.
        LocalDataStore.getInstance().loadCommonPosition()
                .subscribeOn(Schedulers.io())
                .map(new Function<CommonPositionInfo, ArrayList<CommonPositionInfo.ItemsBean>>() {
                    @Override
                    public ArrayList<CommonPositionInfo.ItemsBean> apply(@NonNull CommonPositionInfo commonPositionInfo) throws Exception {
                        // Same null-to-empty rule as the server load.
                        return (ArrayList<CommonPositionInfo.ItemsBean>) (commonPositionInfo.getItems() != null ?
                                commonPositionInfo.getItems() : new ArrayList<CommonPositionInfo.ItemsBean>());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<ArrayList<CommonPositionInfo.ItemsBean>>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<ArrayList<CommonPositionInfo.ItemsBean>>() {
                    // No loading indicator for the cache read.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ArrayList<CommonPositionInfo.ItemsBean> itemsBeans) {
                        // Routed through the same view check as the other loaders.
                        showCommonPositions(itemsBeans);
                    }

                    public void showCommonPositions(@NonNull ArrayList<CommonPositionInfo.ItemsBean> commonPositions) {
                        if (getView() != null) {
                            view.onCommonPositionsLoaded(commonPositions);
                        }
                    }

                    // Nothing to do; the list was delivered in onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Posts a new common position built from the bean, then fetches, caches and shows the full
     * list again if the server reports success.
     */
    @Override
    public void addCommonPosition(CommonPositionInfo.ItemsBean itemsBean) {
        // The request is a flat string map. Numbers go through String.valueOf, so a latitude of
        // 31.5 is sent as "31.5", and the name is put in unchanged, null included.
        HashMap<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(itemsBean.getType()));
        params.put("name", itemsBean.getName());
        params.put("lat", String.valueOf(itemsBean.getLat()));
        params.put("lng", String.valueOf(itemsBean.getLng()));
        // Subscribed on the IO scheduler like the other server calls.
        ApiClient.getInstance().getUserApi().addCommLocation(params)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<CommonResult, ObservableSource<CommonPositionInfo>>() {
                    @Override
                    public ObservableSource<CommonPositionInfo> apply(@NonNull CommonResult commonResult) throws Exception {
                        // Result code 0 is success, and only then is the whole list fetched again,
                        // because the add response does not carry it.
                        if (commonResult.getResult() == 0) {
                            return ApiClient.getInstance().getUserApi().getCommLocation();
                        }
                        // Any other code ends the chain in error with the server's code and
                        // message, skipping the cache write and the list update.
                        return Observable.error(new ApiException(commonResult.getResult(), commonResult.getMessage()));
                    }
                })
                .doOnNext(new Consumer<CommonPositionInfo>() {
                    @Override
                    public void accept(@NonNull CommonPositionInfo commonPositionInfo) throws Exception {
                        // Caches the refreshed list only while the view is attached.
                        if (getView() != null) {
                            LocalDataStore.getInstance().saveCommonPosition(commonPositionInfo);
                        }
                    }
                })
                .map(new Function<CommonPositionInfo, ArrayList<CommonPositionInfo.ItemsBean>>() {
                    @Override
                    public ArrayList<CommonPositionInfo.ItemsBean> apply(@NonNull CommonPositionInfo commonPositionInfo) throws Exception {
                        // A null item list becomes an empty one.
                        return (ArrayList<CommonPositionInfo.ItemsBean>) (commonPositionInfo.getItems() != null ?
                                commonPositionInfo.getItems() : new ArrayList<CommonPositionInfo.ItemsBean>());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<ArrayList<CommonPositionInfo.ItemsBean>>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<ArrayList<CommonPositionInfo.ItemsBean>>() {
                    // Unlike removeCommonPosition, no loading indicator is shown while adding.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull ArrayList<CommonPositionInfo.ItemsBean> itemsBeans) {
                        // Shows the refreshed list from the server.
                        showCommonPositions(itemsBeans);
                    }

                    public void showCommonPositions(@NonNull ArrayList<CommonPositionInfo.ItemsBean> commonPositions) {
                        if (getView() != null) {
                            view.onCommonPositionsLoaded(commonPositions);
                        }
                    }

                    // There is no onError override, so add failures, including a non-zero result
                    // code, are handled only by ApiErrorObserver.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Deletes a common position on the server by id, then refetches, caches and shows the
     * remaining list, with a loading indicator for the whole chain.
     */
    @Override
    public void removeCommonPosition(int id) {
        // No isLoggedOut() branch: the delete always goes to the server.
        ApiClient.getInstance().getUserApi().deleteCommLocation(id)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function<CommonResult, ObservableSource<CommonPositionInfo>>() {
                    @Override
                    public ObservableSource<CommonPositionInfo> apply(@NonNull CommonResult commonResult) throws Exception {
                        // A result code of 0 leads to a fresh fetch of the list.
                        if (commonResult.getResult() == 0) {
                            return ApiClient.getInstance().getUserApi().getCommLocation();
                        }
                        // Any other code becomes an ApiException, reaching onError.
                        return Observable.error(new ApiException(commonResult.getResult(), commonResult.getMessage()));
                    }
                })
                .doOnNext(new Consumer<CommonPositionInfo>() {
                    @Override
                    public void accept(@NonNull CommonPositionInfo commonPositionInfo) throws Exception {
                        // Replaces the cached list with the refreshed one only while the view is
                        // attached.
                        if (getView() != null) {
                            LocalDataStore.getInstance().saveCommonPosition(commonPositionInfo);
                        }
                    }
                })
                .map(new Function<CommonPositionInfo, ArrayList<CommonPositionInfo.ItemsBean>>() {
                    @Override
                    public ArrayList<CommonPositionInfo.ItemsBean> apply(@NonNull CommonPositionInfo commonPositionInfo) throws Exception {
                        // A null item list yields an empty one.
                        return (ArrayList<CommonPositionInfo.ItemsBean>) (commonPositionInfo.getItems() != null ?
                                commonPositionInfo.getItems() : new ArrayList<CommonPositionInfo.ItemsBean>());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<ArrayList<CommonPositionInfo.ItemsBean>>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<ArrayList<CommonPositionInfo.ItemsBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Loading starts when the delete is subscribed.
                        if (getView() != null) {
                            view.showLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull ArrayList<CommonPositionInfo.ItemsBean> itemsBeans) {
                        // Receives the refetched list.
                        showCommonPositions(itemsBeans);
                    }

                    public void showCommonPositions(@NonNull ArrayList<CommonPositionInfo.ItemsBean> commonPositions) {
                        if (getView() != null) {
                            // Clears loading before showing the list.
                            view.showLoading(false);
                            view.onCommonPositionsLoaded(commonPositions);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // After ApiErrorObserver's handling, hides loading so a failed delete does
                        // not leave it on.
                        super.onError(e);
                        if (getView() != null) {
                            view.showLoading(false);
                        }
                    }

                    // Nothing more to do.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Reads the stored current location from LocalDataStore and reports it to the view, or reports
     * failure.
     */
    @Override
    public void loadCurrentLocation() {
        // Uses a plain Observer rather than ApiErrorObserver, so this class handles every error
        // itself in onError below.
        LocalDataStore.getInstance().loadCurrentLocation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<LocationInfo>bindLifecycle(view))
                .subscribe(new Observer<LocationInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Shows loading while the location is read.
                        if (getView() != null) {
                            view.showLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull LocationInfo locationInfo) {
                        // Delivered on the main thread.
                        showLocation(locationInfo);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Any read error is shown to the view as a failed location, after loading
                        // is hidden.
                        if (getView() != null) {
                            view.showLoading(false);
                            view.onLocationFailed();
                        }
                    }

                    // Nothing to do; the location was handled in onNext.
                    @Override
                    public void onComplete() {

                    }

                    // Hides loading first, then reports either the location or a failure.
                    public void showLocation(@NonNull LocationInfo locationInfo) {
                        if (getView() != null) {
                            view.showLoading(false);
                            // A null location is treated the same as an error and reported through
                            // onLocationFailed.
                            if (locationInfo != null) {
                                view.onLocationLoaded(locationInfo);
                            } else {
                                view.onLocationFailed();
                            }
                        }
                    }
                });
    }

    /**
     * Records a history entry from a full bean. Logged out, it saves the bean directly in
     * LocalDataStore, keeping its own type. Logged in, it posts its type, content and both
     * coordinate pairs to the server.
     */
    @Override
    public void addHistory(HistoryInfo.ItemsBean historyBean) {
        // The local save runs synchronously on the calling thread and does not refresh the view.
        if (isLoggedOut()) {
            LocalDataStore.getInstance().saveHistoryItem(historyBean);
        } else {
            // Every value is converted with String.valueOf, so a null content is sent as the
            // four-letter text "null" rather than left out.
            HashMap<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(historyBean.getType()));
            params.put("content", String.valueOf(historyBean.getContent()));
            // The departure and destination coordinates go in as separate latitude and longitude
            // strings.
            params.put("departureLatitude", String.valueOf(historyBean.getDepartureLatitude()));
            params.put("departureLongitude", String.valueOf(historyBean.getDepartureLongitude()));
            params.put("destinationLatitude", String.valueOf(historyBean.getDestinationLatitude()));
            params.put("destinationLongitude", String.valueOf(historyBean.getDestinationLongitude()));
            // Posts the six fields; the server response is not used to refresh the list.
            ApiClient.getInstance().getBusApi().addHistory(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.<AddHistoryInfo>bindLifecycle(view))
                    .subscribe(new ApiErrorObserver<AddHistoryInfo>() {
                        // No loading indicator for adding.
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull AddHistoryInfo addHistoryInfo) {
                            // Passed to a helper that ignores it.
                            onAdded(addHistoryInfo);
                        }

                        // Nothing to do on completion.
                        @Override
                        public void onComplete() {

                        }

                        // Empty, so a successful add changes nothing on screen; errors fall to
                        // ApiErrorObserver because onError is not overridden.
                        public void onAdded(@NonNull AddHistoryInfo addHistoryInfo) {

                        }
                    });
        }
    }
}

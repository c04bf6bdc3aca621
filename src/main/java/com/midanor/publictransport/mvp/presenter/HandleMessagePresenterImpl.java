/*
 * Loads a user's messages of one type, either one page at a time from the network or from the
 * local store, and turns each result into a HandleMessageInfo for the view. Both paths fetch and
 * convert on an io thread, then switch to the main thread and bind to the view's lifecycle before
 * calling back. The view gets onLoadStart when the subscription begins, then onLoadFinished
 * followed by showMessages on success, or showError on failure. Callbacks reach the view only
 * while getView() returns a live view, so attachView must be called first.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.HandleMessageInfo;
import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import java.util.ArrayList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class HandleMessagePresenterImpl extends HandleMessageContract.HandleMessagePresenter {

    /**
     * A strong reference set at construction and used for calls and lifecycle binding, while
     * getView() on the weak reference decides whether a call is made at all.
     */
    private HandleMessageContract.HandleMessageView view;

    public HandleMessagePresenterImpl(HandleMessageContract.HandleMessageView view) {
        this.view = view;
    }

    @Override
    public void loadMessages(int pageNo, int pageSize, String messageType, boolean isLoadMore) {
        ApiClient.getInstance().getBusApi()
                .getUserMessages(messageType, pageNo, pageSize)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object value) throws Exception {
                        // Runs on the io thread before conversion, so the raw InformationInfo is
                        // what gets stored. Any exception here, including a failed cast, ends the
                        // stream through onError.
                        saveToCache((InformationInfo) value);
                    }

                    // Only the first page is cached.
                    private void saveToCache(@NonNull InformationInfo value) throws Exception {
                        // Example: a refresh with isLoadMore false saves the response under
                        // messageType, but loading page 2 with isLoadMore true leaves the store
                        // untouched, so a later loadFromCache shows only first-page data.
                        if (getView() != null && !isLoadMore) {
                            LocalDataStore.getInstance().saveInformation(value, messageType);
                        }
                    }
                })
                .map(new Function<Object, HandleMessageInfo>() {
                    @Override
                    public HandleMessageInfo apply(@NonNull Object value) throws Exception {
                        return toMessageInfo((InformationInfo) value);
                    }

                    // Always yields a non-null list. A null value gives total 0 and no items, and
                    // a null or empty item list gives an empty list with the server's total. Items
                    // go into a new ArrayList, so the response's own list is not handed to the
                    // view.
                    private HandleMessageInfo toMessageInfo(@NonNull InformationInfo value) throws Exception {
                        boolean hasValue = value != null;
                        boolean hasItems = hasValue && value.getItems() != null
                                && !value.getItems().isEmpty();
                        HandleMessageInfo info = new HandleMessageInfo();
                        info.setLoadMore(isLoadMore);
                        info.setTotal(hasValue ? value.getTotal() : 0);
                        ArrayList<InformationInfo.ItemsBean> items = new ArrayList<>();
                        if (hasItems) {
                            items.addAll(value.getItems());
                        }
                        info.setLists(items);
                        return info;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver(){
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        if (getView() != null) {
                            // Called when the subscription begins, before any data arrives.
                            view.onLoadStart();
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object value) {
                        handleMessages((HandleMessageInfo) value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // super.onError is kept so ApiErrorObserver's own onError still runs
                        // before the view is told which kind of load failed.
                        super.onError(e);
                        if (getView() != null) {
                            view.showError(isLoadMore);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleMessages(@NonNull HandleMessageInfo value) {
                        if (getView() != null) {
                            // The loading state is ended with isLoadMore before the converted
                            // messages are delivered.
                            view.onLoadFinished(isLoadMore);
                            view.showMessages(value);
                        }
                    }
                });
    }

    @Override
    public void loadFromCache(String messageType) {
        LocalDataStore.getInstance().loadInformation(messageType)
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, HandleMessageInfo>() {
                    @Override
                    public HandleMessageInfo apply(@NonNull Object value) throws Exception {
                        return toMessageInfo((InformationInfo) value);
                    }

                    private HandleMessageInfo toMessageInfo(@NonNull InformationInfo value) throws Exception {
                        boolean hasValue = value != null;
                        boolean hasItems = hasValue && value.getItems() != null
                                && !value.getItems().isEmpty();
                        HandleMessageInfo info = new HandleMessageInfo();
                        info.setLoadMore(false);
                        info.setTotal(hasValue ? value.getTotal() : 0);
                        ArrayList<InformationInfo.ItemsBean> items = new ArrayList<>();
                        if (hasItems) {
                            items.addAll(value.getItems());
                        }
                        info.setLists(items);
                        return info;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver(){
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                        if (getView() != null) {
                            view.onLoadStart();
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object value) {
                        handleMessages((HandleMessageInfo) value);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (getView() != null) {
                            // A failed cache read is reported the same way as a failed first-page
                            // load.
                            view.showError(false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void handleMessages(@NonNull HandleMessageInfo value) {
                        if (getView() != null) {
                            view.onLoadFinished(false);
                            view.showMessages(value);
                        }
                    }
                });
    }
}

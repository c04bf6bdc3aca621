/*
 * Loads message summaries for a view from two sources in turn, the local store and then the
 * server, and passes each result to showMessages. The server reply is written back with
 * saveUnReadMessage before it is delivered, so later loads can start from it. Both sources are
 * subscribed on the io scheduler and delivered on the main thread, bound to the view's lifecycle.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.UnReadMessageInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * The latest message and unread count of each message type (the new-message page): the cached
 * reply first, then the server's, which replaces the cache.
 */
public class NewMessagePresenter extends BasePresenter {

    public interface NewMessageView extends BaseView {
        void showMessages(UnReadMessageInfo info);
    }

    private final NewMessageView view;

    public NewMessagePresenter(NewMessageView view) {
        this.view = view;
    }

    public void loadMessages() {
        Observable<UnReadMessageInfo> server = ApiClient.getInstance().getBusApi().getUnreadMessages()
                .doOnNext(new Consumer<UnReadMessageInfo>() {
                    @Override
                    public void accept(@NonNull UnReadMessageInfo info) throws Exception {
                        LocalDataStore.getInstance().saveUnReadMessage(info);
                    }
                });
        // concat subscribes to the server only after the local read completes. If the local read
        // fails, the server is never asked, and if it never completes, the server request never
        // starts.
        Observable.concat(LocalDataStore.getInstance().loadUnReadMessage(), server)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<UnReadMessageInfo>bindLifecycle(view))
                .subscribe(new ApiErrorObserver<UnReadMessageInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@NonNull UnReadMessageInfo info) {
                        // Runs once per emission, so a load whose cache holds a reply updates the
                        // view twice, with the cached reply first.
                        if (getView() != null) {
                            view.showMessages(info);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}

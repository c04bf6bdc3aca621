/*
 * Fetches a page of feedback from the server, or reads the saved copy from LocalDataStore, and
 * reports progress, results and errors to FeedbackContract.View2. A server load saves its result
 * locally on the io thread only when isCached is false, then shows it on the main thread. An error
 * with result code -108 also brings up the login prompt. Both chains are bound to the view's
 * lifecycle.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.FeedbackInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiMessageObserver;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.utils.ApiException;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class FeedbackPresenter extends FeedbackContract.Presenter {
    /**
     * View set in the constructor and used by the observer callbacks after a getView() check.
     */
    private FeedbackContract.View2 view;

    public FeedbackPresenter(FeedbackContract.View2 view) {
        this.view = view;
    }

    /**
     * isCached is final because the inner classes read it; count is used only for the request.
     */
    @Override
    public void loadFeedbacks(final int page, int count, final boolean isCached) {
        ApiClient.getInstance()
                .getBusApi()
                .getFeedbacks(page, count)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer() {
                    @Override
                    public void accept(@NonNull Object object) throws Exception {
                        handleFeedback((FeedbackInfo) object);
                    }

                    public void handleFeedback(@NonNull FeedbackInfo data) throws Exception {
                        // With isCached true, the fetched data is shown but not saved. For
                        // example, loadFeedbacks(1, 20, true) leaves the local copy untouched.
                        if (getView() != null && !isCached) {
                            LocalDataStore.getInstance().saveFeedback(data);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiMessageObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleFeedback((FeedbackInfo) object);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {
                            // showProgress runs when the subscription starts, before any result
                            // arrives.
                            view.showProgress();
                        }
                    }

                    public void handleFeedback(@NonNull FeedbackInfo feedbackInfo) {
                        if (getView() != null) {
                            // The same isCached flag goes to both setLoading and
                            // showFeedbackResult.
                            view.setLoading(isCached);
                            view.showFeedbackResult(feedbackInfo, isCached);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        // An ApiException with result code -108 shows the login prompt, and
                        // setError below still runs for this case.
                        if (e instanceof ApiException && ((ApiException) e).getResultCode() == -108 && getView() != null) {
                            view.showLoginRequired();
                        }

                        if (getView() != null) {
                            // Runs for every error, including the -108 case above.
                            view.setError(isCached);
                        }
                    }
                });
    }

    @Override
    public void loadSavedFeedback() {
        // Reads only the saved copy; nothing is written back and no -108 check is made here.
        LocalDataStore.getInstance()
                .loadFeedback()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiMessageObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleFeedback((FeedbackInfo) object);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {
                            view.showProgress();
                        }
                    }

                    public void handleFeedback(@NonNull FeedbackInfo feedbackInfo) {
                        if (getView() != null) {
                            view.setLoading(false);
                            view.showFeedbackResult(feedbackInfo, false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (getView() != null) {
                            // false matches the flag that handleFeedback uses for saved feedback.
                            view.setError(false);
                        }
                    }
                });
    }

    @Override
    public boolean isLoggedOut() {
        // Logged out means SpUtils returns 0 for user_id; 0 is also the default passed in.
        return SpUtils.getInt("user_id", 0) == 0;
    }
}

/*
 * Loads favourites from the server or from the LocalDataStore cache and shows them through
 * FavouritContract.View2. Network loads run on an io thread and save each FavouritInfo locally
 * under its type before switching to the main thread to show it, while cache loads skip the save.
 * deleteFavourite chains the delete request into a refetch, so the view receives the fresh list.
 * Every chain is bound to the view's lifecycle, and view calls happen only while getView() returns
 * non-null.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.utils.ApiException;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.SpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class FavouritPresenter extends FavouritContract.Presenter {
    /**
     * View set by the constructor; the observer callbacks call it directly after checking
     * getView().
     */
    private FavouritContract.View2 view;

    public FavouritPresenter(FavouritContract.View2 view) {
        this.view = view;
    }

    /**
     * Fetches favourites for type from the server, stores them locally, then shows them.
     */
    @Override
    public void loadFavourite(final int type) {
        ApiClient.getInstance()
                .getBusApi()
                .getFavourites(type)
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer() {
                    @Override
                    public void accept(@NonNull Object object) throws Exception {
                        handleFavourite((FavouritInfo) object);
                    }

                    public void handleFavourite(@NonNull FavouritInfo data) throws Exception {
                        // When getView() returns null the result is not saved, but doOnNext still
                        // passes it downstream.
                        if (null != getView()) {
                            // type is captured from the method argument, so the saved entry
                            // matches the list that was requested.
                            LocalDataStore.getInstance().saveFavourite(data,type);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleFavourite((FavouritInfo)object);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The loading indicator is hidden as soon as the subscription starts, and
                        // again on a result or an error.
                        if(null != getView()){
                            view.hideLoading();
                        }
                    }

                    public void handleFavourite(@NonNull FavouritInfo data){
                        if(null != getView()){
                            view.hideLoading();
                            // Passing false leaves the view's current page as it is.
                            view.showFavouriteResult(data, false);

                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The base observer handles the error first, then the loading indicator is
                        // hidden so it does not stay up after a failed request.
                        super.onError(e);
                        if(null != getView()){
                            view.hideLoading();
                        }
                    }
                });
    }

    /**
     * Reads favourites from the local store with no network call; unlike loadFavourite, nothing is
     * written back.
     */
    @Override
    public void loadFavouriteList() {
        LocalDataStore.getInstance()
                .loadFavourites()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleFavourite((FavouritInfo)object);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if(null != getView()){
                            view.hideLoading();
                        }
                    }

                    public void handleFavourite(@NonNull FavouritInfo data){
                        if(null != getView()){
                            view.hideLoading();
                            view.showFavouriteResult(data,false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if(null != getView()){
                            view.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void loadRecentFavourites() {
        // Same flow as loadFavouriteList, but the data comes from loadFavouriteDraft in the local
        // store.
        LocalDataStore.getInstance()
                .loadFavouriteDraft()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleFavourite((FavouritInfo)object);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if(null != getView()){
                            view.hideLoading();
                        }
                    }

                    public void handleFavourite(@NonNull FavouritInfo data){
                        if(null != getView()){
                            view.hideLoading();
                            view.showFavouriteResult(data,false);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if(null != getView()){
                            view.hideLoading();
                        }
                    }
                });
    }

    @Override
    public void deleteFavourite(String id,final int type) {
        // Two requests in sequence. deleteFavourite runs first, and its CommonResult decides
        // whether favourites are fetched.
        ApiClient.getInstance().getBusApi().deleteFavourite(id)
                .subscribeOn(Schedulers.io())
                .flatMap(new Function() {
                    @Override
                    public Object apply(@NonNull Object object) throws Exception {
                        return fetchFavourite((CommonResult) object);
                    }

                    public ObservableSource<FavouritInfo> fetchFavourite(@NonNull CommonResult data) throws Exception {
                        // A result of 0 counts as success. For example, result 0 starts
                        // getFavourites(type). Any other code, say 3, becomes an ApiException that
                        // carries 3 and the server message, skips doOnNext and reaches onError.
                        if (data.getResult() == 0) {
                            return ApiClient.getInstance().getBusApi().getFavourites(type);
                        }
                        return Observable.error(new ApiException(data.getResult(), data.getMessage()));
                    }
                })
                .doOnNext(new Consumer() {
                    @Override
                    public void accept(@NonNull Object object) throws Exception {
                        handleFavourite((FavouritInfo) object);
                    }

                    // The fetched list is stored under the same type that the request used.
                    public void handleFavourite(@NonNull FavouritInfo data) throws Exception {
                        if (null != getView()) {
                            LocalDataStore.getInstance().saveFavourite(data,type);
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleFavourite((FavouritInfo) object);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if(null != getView()){
                            // Unlike the load methods, this flow turns the loading state on with
                            // setLoading(true) while the two requests run.
                            view.setLoading(true);
                        }
                    }

                    public void handleFavourite(@NonNull FavouritInfo data) {
                        if(null != getView()){
                            // The loading state is cleared before the refetched list is shown.
                            view.setLoading(false);
                            view.showFavouriteResult(data, true);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if(null != getView()){
                            // Clears the loading state for any failure in the chain: the delete
                            // request, a non-zero result, or the refetch.
                            view.setLoading(false);
                        }
                    }
                });
    }

    @Override
    public boolean isLoggedOut() {
        // Returns true when SpUtils yields 0 for the user_id key; 0 is also the default passed in.
        return SpUtils.getInt("user_id", 0) == 0;
    }
}

/*
 * Drives a payment view through two separate server calls. queryOrder sends an empty parameter map
 * to the bus API's token check and ends the user session when the token is not valid, without
 * calling the view. pay fetches order data for an order number and wraps it with the caller's
 * subject, body and flag into an AlipayOrderInfo. It then hands that to the view between showing
 * and hiding a loading indicator. Both calls run the request on the io scheduler, deliver on the
 * Android main thread and pass through RxLifecycleUtils.bindLifecycle with the view.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.AlipayOrder;
import com.midanor.publictransport.bean.AlipayOrderInfo;
import com.midanor.publictransport.bean.CheckTokenValidInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.UserSession;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class AlipayPresenter extends AlipayContract.AlipayPresenter {
    /**
     * Set at construction; the observers call it only after getView() returns non-null.
     */
    private AlipayContract.AlipayView view;

    public AlipayPresenter(AlipayContract.AlipayView view) {
        this.view = view;
    }

    @Override
    public void queryOrder() {
        HashMap<String, String> map = new HashMap<>();
        // There is no onError override here, so a failed check is left to ApiErrorObserver's own
        // handling and this observer does not log out.
        ApiClient.getInstance().getBusApi().checkTokenValid(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<CheckTokenValidInfo>bindLifecycle(view))
                .subscribe(
                        new ApiErrorObserver<CheckTokenValidInfo>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull CheckTokenValidInfo checkTokenValidInfo) {
                                handleTokenInfo(checkTokenValidInfo);
                            }

                            // A missing response or item counts as invalid. For example, an item
                            // of null gives valid == false and logs out, the same as isValid()
                            // returning false. Nothing happens when getView() is null, even for an
                            // invalid token.
                            private void handleTokenInfo(@NonNull CheckTokenValidInfo tokenInfo) {
                                if (getView() != null) {
                                    boolean valid = tokenInfo != null&&tokenInfo.getItem()!=null&&tokenInfo.getItem().isValid();
                                    // The server no longer accepts the token, so end the local session
                                    if (!valid) {
                                        UserSession.getInstance().logout();
                                    }
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
    }

    /**
     * subject, body and isPay are final so the anonymous Function can capture them; orderNo only
     * starts the request.
     */
    @Override
    public void pay(String orderNo, final String subject, final String body, final boolean isPay) {
        ApiClient.getInstance().getAlipayApi().getAlipayOrderInfo(orderNo)
                .subscribeOn(Schedulers.io())
                .map(new Function<AlipayOrder, AlipayOrderInfo>() {
                    @Override
                    public AlipayOrderInfo apply(@NonNull AlipayOrder order) throws Exception {
                        // Runs on the io thread, because observeOn comes after map; an exception
                        // thrown here goes to onError instead of onNext.
                        return new AlipayOrderInfo(order.getItem(), subject, body, isPay);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<AlipayOrderInfo>bindLifecycle(view))
                .subscribe(
                        new ApiErrorObserver<AlipayOrderInfo>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                                // Loading shows as soon as the subscription starts, before any
                                // response arrives.
                                if (getView() != null) {
                                    view.isShowLoading(true);
                                }
                            }

                            @Override
                            public void onNext(@NonNull AlipayOrderInfo orderInfo) {
                                handleOrderInfo(orderInfo);
                            }

                            private void handleOrderInfo(@NonNull AlipayOrderInfo info) {
                                // Loading is hidden first, then the info is passed on, so the view
                                // always gets the two calls in this order.
                                if (getView() != null) {
                                    view.isShowLoading(false);
                                    view.getAlipayInfo(info);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // ApiErrorObserver's handling runs first, then the indicator is
                                // cleared so a failed request does not leave it showing.
                                super.onError(e);
                                if (getView() != null) {
                                    view.isShowLoading(false);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }
                );
    }
}

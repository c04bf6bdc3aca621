/*
 * Fetches one page of carbon coin bills and moves the view through loading, result and error
 * states. The caller's refresh flag is passed to each view call made after the response.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CarbonDetailInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiMessageObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CarbonDetailPresenter extends CarbonDetailContract.CarbonDetailContractPresenter {

  private CarbonDetailContract.CarbonDetailContractView view;

  public CarbonDetailPresenter(CarbonDetailContract.CarbonDetailContractView view) {
    this.view = view;
  }

  @Override
  public void loadCarbonDetail(int page, int pageSize, final boolean refresh) {
    // page and pageSize go to getCarbonCoinBills unchanged; refresh is final so the anonymous
    // observer can read it.
    ApiClient.getInstance().getBusApi().getCarbonCoinBills(page, pageSize)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(RxLifecycleUtils.bindLifecycle(view))
        .subscribe(new ApiMessageObserver() {
          @Override
          public void onSubscribe(@NonNull Disposable d) {
            // showLoading runs when the subscription starts, before any response.
            if (getView() != null) {
              view.showLoading();
            }
          }

          @Override
          public void onNext(@NonNull Object o) {
            onDetailLoaded((CarbonDetailInfo) o);
          }

          public void onDetailLoaded(@NonNull CarbonDetailInfo carbonDetailInfo) {
            if (getView() != null) {
              // On success setLoading(refresh) is called before showCarbonDetail; on failure
              // setRefreshing(refresh) is called instead, after ApiMessageObserver's own handling.
              view.setLoading(refresh);
              view.showCarbonDetail(carbonDetailInfo, refresh);
            }
          }

          @Override
          public void onError(@NonNull Throwable e) {
            super.onError(e);
            if (getView() != null) {
              view.setRefreshing(refresh);
            }
          }

          @Override
          public void onComplete() {
          }
        });
  }
}

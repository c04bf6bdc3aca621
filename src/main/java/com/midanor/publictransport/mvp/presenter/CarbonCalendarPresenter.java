/*
 * Loads one month of the carbon calendar through the bus API and hands it to the view; errors go
 * to ApiErrorObserver and the subscribe and complete signals do nothing.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CarbonCalendarInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class CarbonCalendarPresenter extends CarbonCalendarContract.CarbonCalendarContractPresenter {

  private CarbonCalendarContract.CarbonCalendarContractView view;

  public CarbonCalendarPresenter(
      CarbonCalendarContract.CarbonCalendarContractView view) {
    this.view = view;
  }

  @Override
  public void loadCalendar(int year, int month) {
    // Loads one calendar month off the main thread and hands it to the view on the main thread. A
    // result that arrives after the view is detached is dropped.
    ApiClient.getInstance().getBusApi().getSignCalendar(year, month)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(RxLifecycleUtils.bindLifecycle(view))
        .subscribe(new ApiErrorObserver() {
          @Override
          public void onSubscribe(@NonNull Disposable d) {
          }

          @Override
          public void onNext(@NonNull Object o) {
            // ApiErrorObserver receives Object, so the payload is cast here; any other payload
            // type would throw ClassCastException.
            onCalendarLoaded((CarbonCalendarInfo) o);
          }

          public void onCalendarLoaded(@NonNull CarbonCalendarInfo calendarInfo) {
            if (getView() != null) {
              view.showCalendar(calendarInfo);
            }
          }

          @Override
          public void onError(@NonNull Throwable e) {
            // Only ApiErrorObserver handles the failure; the view gets no call.
            super.onError(e);
          }

          @Override
          public void onComplete() {
          }
        });
  }
}

/*
 * Backs the carbon task screen. Four actions are single bus API requests run on the io scheduler,
 * observed on the main thread and bound to the view's lifecycle; their view calls are made only
 * when getView() is non-null. openCustomBus instead looks up a global config entry and navigates
 * at once. Errors are handled by the ApiMessageObserver or ApiErrorObserver base classes.
 */
package com.midanor.publictransport.mvp.presenter;

import android.text.TextUtils;

import com.midanor.publictransport.bean.CarbonTaskCompleteInfo;
import com.midanor.publictransport.bean.CarbonTaskInfo;
import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.greendao.entity.AppGlobalConfigEntity;
import com.midanor.publictransport.location.GlobalConfigSync;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.data.ApiMessageObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class TaskPresenter extends TaskContract.TaskContractPresenter {

  private TaskContract.TaskContractView view;

  public TaskPresenter(TaskContract.TaskContractView view) {
    this.view = view;
  }

  @Override
  public void loadTaskItems() {
    ApiClient.getInstance().getBusApi().getCarbonTasks()
        .subscribeOn(Schedulers.io())
        .map(new Function<CarbonTaskInfo, ArrayList<CarbonTaskInfo.ItemsBean>>() {
          @Override
          public ArrayList<CarbonTaskInfo.ItemsBean> apply(@NonNull CarbonTaskInfo info) throws Exception {
            ArrayList<CarbonTaskInfo.ItemsBean> items = new ArrayList<>();
            List<CarbonTaskInfo.ItemsBean> taskItems = info.getItems();
            if (taskItems != null) {
              items.addAll(taskItems);
            }
            return items;
          }
        })
        .observeOn(AndroidSchedulers.mainThread())
        .compose(RxLifecycleUtils.bindLifecycle(view))
        .subscribe(new ApiMessageObserver() {
          @Override
          public void onSubscribe(@NonNull Disposable d) {
          }

          @Override
          public void onNext(@NonNull Object o) {
            // The cast matches the ArrayList that the map step above returns.
            ArrayList<CarbonTaskInfo.ItemsBean> items = (ArrayList<CarbonTaskInfo.ItemsBean>) o;
            onTaskItems(items);
          }

          public void onTaskItems(@NonNull ArrayList<CarbonTaskInfo.ItemsBean> items) {
            if (getView() != null) {
              view.showTaskItems(items);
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

  @Override
  public void loadTaskComplete() {
    ApiClient.getInstance().getBusApi().getTaskCompleteInfo()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(RxLifecycleUtils.bindLifecycle(view))
        .subscribe(new ApiMessageObserver() {
          @Override
          public void onSubscribe(@NonNull Disposable d) {
          }

          @Override
          public void onNext(@NonNull Object o) {
            onTaskComplete((CarbonTaskCompleteInfo) o);
          }

          public void onTaskComplete(@NonNull CarbonTaskCompleteInfo taskCompleteInfo) {
            if (getView() != null) {
              view.showTaskComplete(taskCompleteInfo);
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

  @Override
  public void completeTask(int id) {
    // The view gets no callback for this request on success or failure; errors reach only
    // ApiErrorObserver.
    ApiClient.getInstance().getBusApi().markTaskCompleteRead(id)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(RxLifecycleUtils.bindLifecycle(view))
        .subscribe(new ApiErrorObserver() {
          @Override
          public void onSubscribe(@NonNull Disposable d) {
          }

          @Override
          public void onNext(@NonNull Object o) {
            onResult((CommonResult) o);
          }

          public void onResult(@NonNull CommonResult result) {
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

  @Override
  public void openCustomBus() {
    // Picks the custom bus destination from the "custombus" config entry. Example: subType "h5"
    // with a non-empty config opens the bridge with that config string, and subType "schema" opens
    // the order bus page. A missing entry, an empty or unknown subType, or "h5" with an empty
    // config leaves handled false, so the order bus page opens.
    boolean handled = false;
    AppGlobalConfigEntity configEntity = new GlobalConfigSync().findConfigByMainType("custombus");
    if (configEntity != null) {
      String subType = configEntity.getSubType();
      String subConfig = configEntity.getConfig();
      if (!TextUtils.isEmpty(subType)) {
        if ("schema".equals(subType)) {
          handled = true;
          PageRouter.navigateToOrderBus();
        } else if ("h5".equals(subType) && !TextUtils.isEmpty(subConfig)) {
          handled = true;
          PageRouter.navigateToBridge(subConfig);
        }
      }
    }
    if (!handled) {
      PageRouter.navigateToOrderBus();
    }
  }

  @Override
  public void shareCarbon() {
    ApiClient.getInstance().getBusApi().shareCarbonCoin()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .compose(RxLifecycleUtils.bindLifecycle(view))
        .subscribe(new ApiMessageObserver() {
          @Override
          public void onSubscribe(@NonNull Disposable d) {
          }

          @Override
          public void onNext(@NonNull Object o) {
            onShareResult((CommonResult) o);
          }

          public void onShareResult(@NonNull CommonResult result) {
            // The flag is written before the getView() check, so a successful share is recorded
            // even when the view is gone; a failed request leaves it unchanged.
            SpUtils.putBoolean("carbon_share", true);
            if (getView() != null) {
              view.onShared();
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
}

/*
 * Declares the carbon task screen. The presenter loads tasks and completion info, marks a task
 * read, shares and opens the custom bus page. The view receives these results.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CarbonTaskCompleteInfo;
import com.midanor.publictransport.bean.CarbonTaskInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.ArrayList;

public interface TaskContract {

  abstract class TaskContractPresenter extends BasePresenter {

    abstract void loadTaskItems();

    abstract void loadTaskComplete();

    /**
     * taskId is sent unchanged to markTaskCompleteRead.
     */
    abstract void completeTask(int taskId);

    abstract void shareCarbon();

    abstract void openCustomBus();
  }

  interface TaskContractView extends BaseView {

    void showTaskItems(ArrayList<CarbonTaskInfo.ItemsBean> items);

    void showTaskComplete(CarbonTaskCompleteInfo taskCompleteInfo);

    /**
     * Called after a successful share request.
     */
    void onShared();
  }
}

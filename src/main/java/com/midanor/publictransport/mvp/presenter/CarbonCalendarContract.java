package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CarbonCalendarInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface CarbonCalendarContract {

  abstract class CarbonCalendarContractPresenter extends BasePresenter {

    /**
     * Requests one page of the carbon calendar; page and pageSize go to the API unchanged.
     */
    abstract void loadCalendar(int page, int pageSize);
  }

  interface CarbonCalendarContractView extends BaseView {

    void showCalendar(CarbonCalendarInfo calendarInfo);
  }
}

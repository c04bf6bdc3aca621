package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CarbonCalendarInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface CarbonCalendarContract {

  abstract class CarbonCalendarContractPresenter extends BasePresenter {

    /**
     * Requests the carbon calendar of one month; year and month go to the API unchanged.
     */
    abstract void loadCalendar(int year, int month);
  }

  interface CarbonCalendarContractView extends BaseView {

    void showCalendar(CarbonCalendarInfo calendarInfo);
  }
}

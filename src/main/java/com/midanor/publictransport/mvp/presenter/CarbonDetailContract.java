/*
 * Declares the presenter and view for a paged carbon detail list. The refresh flag given to
 * loadCarbonDetail is passed back to the view with the result or on error.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.CarbonDetailInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface CarbonDetailContract {

  abstract class CarbonDetailContractPresenter extends BasePresenter {

    abstract void loadCarbonDetail(int page, int pageSize, boolean refresh);
  }

  interface CarbonDetailContractView extends BaseView {

    void showLoading();

    void setLoading(boolean refresh);

    void setRefreshing(boolean refresh);

    void showCarbonDetail(CarbonDetailInfo carbonDetailInfo, boolean refresh);
  }
}

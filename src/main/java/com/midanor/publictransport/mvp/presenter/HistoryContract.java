/*
 * Declares a history presenter with two addHistory overloads, one taking request params and one
 * taking an item, and a view that adds no methods to BaseView.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

import java.util.Map;

public interface HistoryContract {

    abstract class HistoryContractPresenter extends BasePresenter {

        /**
         * Two ways to add history: raw request params, or an item that is turned into params.
         */
        abstract void addHistory(Map<String, String> params);

        abstract void addHistory(HistoryInfo.ItemsBean item);
    }

    interface HistoryContractView extends BaseView {
    }
}

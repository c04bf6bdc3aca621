/*
 * Pairs a view that toggles loading and receives AlipayOrderInfo with a presenter that queries an
 * order and starts a payment.
 */
package com.midanor.publictransport.mvp.presenter;

import com.midanor.publictransport.bean.AlipayOrderInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;

public interface AlipayContract {

    interface AlipayView extends BaseView {
        void isShowLoading(boolean isShowLoading);

        void getAlipayInfo(AlipayOrderInfo info);
    }

    /**
     * Extends the raw BasePresenter, so getView() returns a BaseView rather than an AlipayView.
     */
    abstract class AlipayPresenter extends BasePresenter {
        abstract void queryOrder();

        abstract void pay(String orderNo, String bodyPay, String subject, boolean isQuery);
    }
}

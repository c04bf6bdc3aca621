/*
 * Shows an order's subject and body and pays it through the Alipay SDK. initView starts the
 * presenter's order query and pay request. The pay button stays disabled until getAlipayInfo
 * stores the returned AlipayOrderInfo, which is the only place orderInfo is set, so payWithAlipay
 * never runs before the order string is known. The SDK call runs off the main thread, and its
 * result map is shown on the main thread under this page's lifecycle binding.
 */
package com.midanor.publictransport.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.AlipayOrderInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.presenter.AlipayContract;
import com.midanor.publictransport.mvp.presenter.AlipayPresenter;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;

import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Pays an order with Alipay (AlipayPresenter): checks the session, asks the server for the order
 * string, then hands it to Alipay's PayTask. Started with the extras orderNo, subject and body.
 */
public class AlipayActivity extends BaseMvpActivity implements AlipayContract.AlipayView {

    /**
     * Intent extra keys read in initView and passed straight to the presenter's pay request. An
     * extra the caller did not put arrives as null.
     */
    public static final String ORDER_NO_KEY = "orderNo";
    public static final String SUBJECT_KEY = "subject";
    public static final String BODY_KEY = "body";
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_subject)
    TextView mTvSubject;
    @BindView(R.id.tv_body)
    TextView mTvBody;
    @BindView(R.id.btn_pay)
    View mBtnPay;
    @BindView(R.id.tv_pay_status)
    TextView mTvPayStatus;
    /**
     * Null until getAlipayInfo runs. It carries the order string that PayTask is given.
     */
    private AlipayOrderInfo orderInfo;

    @Override
    protected BasePresenter initPresenter() {
        return new AlipayPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_alipay;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.account_alipay_title);
        // Kept off until getAlipayInfo enables it, because payWithAlipay reads orderInfo.
        mBtnPay.setEnabled(false);
        AlipayPresenter presenter = (AlipayPresenter) mPresenter;
        presenter.queryOrder();
        presenter.pay(getIntent().getStringExtra(ORDER_NO_KEY), getIntent().getStringExtra(SUBJECT_KEY),
                getIntent().getStringExtra(BODY_KEY), false);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mBtnPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_pay) {
            payWithAlipay();
        } else if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private void payWithAlipay() {
        // PayTask.payV2 blocks while the Alipay screen is up. It is wrapped in fromCallable and
        // subscribed on Schedulers.io so it stays off the main thread, and the true argument asks
        // the SDK to show its own loading indicator.
        Observable.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() {
                return new PayTask(AlipayActivity.this).payV2(orderInfo.getOrderInfo(), true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<Map<String, String>>bindLifecycle(this))
                .subscribe(new Consumer<Map<String, String>>() {
                    @Override
                    public void accept(Map<String, String> result) {
                        // 9000 is Alipay's "paid"; anything else leaves the order unpaid.
                        boolean paid = "9000".equals(result.get("resultStatus"));
                        // The unpaid text is formatted with the result map's memo, so the user
                        // sees the reason Alipay returned.
                        mTvPayStatus.setText(paid ? getString(R.string.account_paid)
                                : getString(R.string.account_unpaid, result.get("memo")));
                    }
                });
    }

    @Override
    public void isShowLoading(boolean isShowLoading) {
        if (isShowLoading) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void getAlipayInfo(AlipayOrderInfo info) {
        // The order is stored before the button is enabled, which is the order payWithAlipay
        // relies on.
        orderInfo = info;
        mTvSubject.setText(info.getSubject());
        mTvBody.setText(info.getBody());
        mBtnPay.setEnabled(true);
    }
}

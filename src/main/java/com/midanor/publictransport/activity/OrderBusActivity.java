/*
 * Sends the start, end and time typed by the user to the bus API's addCustomBus, then closes the
 * page on success. It has no presenter, so submit builds the request and subscribes to it itself.
 * A progress dialog is shown when the request is subscribed and dismissed when it errors or
 * completes. The subscription is tied to this activity through RxLifecycleUtils.
 */
package com.midanor.publictransport.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.OrderBusInfo;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.AppUtils;

import java.util.HashMap;

import butterknife.BindView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Custom bus (the "custombus" config's native page): the user's trip demand, sent to
 * custombus/add.
 */
@Route(path = "/app/orderbus")
public class OrderBusActivity extends BaseMvpActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.et_start)
    EditText mEtStart;
    @BindView(R.id.et_end)
    EditText mEtEnd;
    @BindView(R.id.et_time)
    EditText mEtTime;
    @BindView(R.id.tv_submit)
    TextView mTvSubmit;

    @Override
    protected BasePresenter initPresenter() {
        // Null because submit calls the API directly instead of going through a presenter.
        return null;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_order_bus;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.order_bus_title);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mIvBack) {
            finish();
        } else if (v == mTvSubmit) {
            submit();
        }
    }

    private void submit() {
        // The three trimmed fields, keyed start, end and time, are everything addCustomBus
        // receives; empty fields are sent as they are.
        HashMap<String, String> params = new HashMap<>();
        params.put("start", AppUtils.getTrimmedText(mEtStart));
        params.put("end", AppUtils.getTrimmedText(mEtEnd));
        params.put("time", AppUtils.getTrimmedText(mEtTime));
        // The request runs on the io scheduler and the callbacks run on the main thread, because
        // they touch the dialog, a toast and the activity.
        ApiClient.getInstance().getBusApi().addCustomBus(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<OrderBusInfo>bindLifecycle(this))
                .subscribe(new ApiErrorObserver<OrderBusInfo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The dialog goes up before the request is made; each terminal callback
                        // below takes it down.
                        showDialog();
                    }

                    @Override
                    public void onNext(@NonNull OrderBusInfo orderBusInfo) {
                        // Success toasts and finishes without dismissing the dialog here;
                        // onComplete does that.
                        AppUtils.showToastResId(R.string.order_bus_done);
                        finish();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // super keeps ApiErrorObserver's own error handling, and the page stays
                        // open so the user can submit again.
                        super.onError(e);
                        dismissDialog();
                    }

                    @Override
                    public void onComplete() {
                        dismissDialog();
                    }
                });
    }
}

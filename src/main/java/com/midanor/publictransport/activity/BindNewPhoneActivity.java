/*
 * Moves the account to a new phone number in two steps. The get-code label asks
 * AccountPresenter.changePhone to send a code to the typed number, which is reported back through
 * showSuccess. Confirm then calls rebindMobile on the user API with the new number and code, plus
 * the old number and old code that the starting intent carries under OLD_MOBILE_KEY and
 * OLD_SECURITY_CODE_KEY. On success the new number is saved under "user_mobile" in SpUtils and the
 * page closes. The presenter's setLoading and close callbacks drive the dialog and can also end
 * the page.
 */
package com.midanor.publictransport.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.account.AccountContract;
import com.midanor.publictransport.mvp.account.AccountPresenter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiTipObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The new phone: a code to it (AccountPresenter.changePhone), then the account moves to it with
 * both codes (rebindMobile).
 */
@Route(path = "/user/bindnewphone")
public class BindNewPhoneActivity extends BaseMvpActivity implements AccountContract.AccountView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.btn_confirm)
    View mBtnConfirm;

    @Override
    protected BasePresenter initPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_bind_new_phone;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.account_bind_new_phone);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                ((AccountPresenter) mPresenter).changePhone(mEtPhone.getText().toString().trim());
                break;
            case R.id.btn_confirm:
                // Confirm does not check that a code was requested first; whatever the fields hold
                // is sent.
                rebind(mEtPhone.getText().toString().trim(), mEtCode.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * newMobile is final because the anonymous observer reads it in onNext.
     */
    private void rebind(final String newMobile, String newCode) {
        // The old number and old code come from the intent rather than from fields on this page.
        // The call runs on Schedulers.io and its result is delivered on the main thread.
        ApiClient.getInstance().getUserApi().rebindMobile(newMobile,
                getIntent().getStringExtra(PageRouter.OLD_MOBILE_KEY),
                getIntent().getStringExtra(PageRouter.OLD_SECURITY_CODE_KEY), newCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<CommonResult>bindLifecycle(this))
                .subscribe(new ApiTipObserver<CommonResult>() {
                    // onSubscribe and onComplete are overridden empty, so ApiTipObserver's
                    // versions of them do not run here. onError is not overridden, so failures go
                    // to ApiTipObserver's own handling.
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResult result) {
                        // Written only in onNext, after the server has answered. A failed rebind
                        // leaves the stored number as it was.
                        SpUtils.putString("user_mobile", newMobile);
                        AppUtils.showToast(getString(R.string.account_phone_changed));
                        finish();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void setLoading(boolean loading) {
        // The loading dialog is driven only by the presenter's code request; rebind shows none of
        // its own.
        if (loading) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void close() {
        // close just ends the page; no result is set for the caller.
        finish();
    }

    @Override
    public void showSuccess() {
        // Confirms only that a code was sent. The account does not change until confirm succeeds.
        AppUtils.showToast(getString(R.string.account_code_sent));
    }
}

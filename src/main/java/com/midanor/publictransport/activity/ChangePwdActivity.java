/*
 * Resets the password with an SMS code through LoginPresenter. A code is requested for the phone
 * in the field, then the phone, new password and code go to login in a single call. The intent can
 * prefill the phone and lock the field, and its turn-main flag decides where the user lands when
 * the presenter calls close.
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
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.account.LoginContract;
import com.midanor.publictransport.mvp.account.LoginPresenter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.utils.AppUtils;

/**
 * Sets a new password with an SMS code, then logs in with it (LoginPresenter). With isLockPhone
 * the phone is the logged-in user's and can't be edited.
 */
@Route(path = "/user/changepwd")
public class ChangePwdActivity extends BaseMvpActivity implements LoginContract.LoginView {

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
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.btn_confirm)
    View mBtnConfirm;
    /**
     * Read from the intent in initView. When true, close opens the main page before finishing this
     * one.
     */
    private boolean isTurnMain;

    @Override
    protected BasePresenter initPresenter() {
        return new LoginPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_change_pwd;
    }

    @Override
    public void initView() {
        isTurnMain = getIntent().getBooleanExtra(PageRouter.IS_TURN_MAIN_KEY, false);
        mTvHeaderTitle.setText(R.string.account_reset_pwd_title);
        String mobile = getIntent().getStringExtra(PageRouter.MOBILE_KEY);
        // Without the mobile extra, the field stays empty for the user to fill in.
        if (mobile != null) {
            mEtPhone.setText(mobile);
        }
        // The field is locked only when the extra is true; by default it stays editable.
        mEtPhone.setEnabled(!getIntent().getBooleanExtra(PageRouter.IS_LOCK_PHONE_KEY, false));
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
                ((LoginPresenter) mPresenter).sendVerifyCode(mEtPhone.getText().toString().trim());
                break;
            case R.id.btn_confirm:
                ((LoginPresenter) mPresenter).login(mEtPhone.getText().toString().trim(),
                        mEtPassword.getText().toString(), mEtCode.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void close() {
        // With the flag set, the main page opens and this page then finishes. Without it,
        // finishing returns to whichever page opened this one.
        if (isTurnMain) {
            PageRouter.navigateToMain();
        }
        finish();
    }

    @Override
    public void showSuccess() {
        AppUtils.showToast(getString(R.string.account_code_sent));
    }
}

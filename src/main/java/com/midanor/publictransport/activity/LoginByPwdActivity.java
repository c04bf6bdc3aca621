/*
 * Logs the user in by phone and password through PasswordLoginPresenter, which drives the loading
 * dialog through showLoading and calls onLoginSuccess. The phone field is prefilled from
 * MOBILE_KEY when a caller passes one. isTurnMain from the intent is passed on to the reset page
 * and decides whether success opens the main page.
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
import com.midanor.publictransport.mvp.account.PasswordLoginContract;
import com.midanor.publictransport.mvp.account.PasswordLoginPresenter;
import com.midanor.publictransport.mvp.base.BasePresenter;

/**
 * Login by phone and password (PasswordLoginPresenter); "忘记密码" opens the reset page.
 */
@Route(path = "/user/loginbypwd")
public class LoginByPwdActivity extends BaseMvpActivity implements PasswordLoginContract.View2 {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    @BindView(R.id.btn_login)
    View mBtnLogin;
    @BindView(R.id.tv_forget_pwd)
    TextView mTvForgetPwd;
    private boolean isTurnMain;

    @Override
    protected BasePresenter initPresenter() {
        return new PasswordLoginPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_login_by_pwd;
    }

    @Override
    public void initView() {
        isTurnMain = getIntent().getBooleanExtra(PageRouter.IS_TURN_MAIN_KEY, false);
        mTvHeaderTitle.setText(R.string.account_login_by_pwd);
        String mobile = getIntent().getStringExtra(PageRouter.MOBILE_KEY);
        // Opened without a phone, the field stays empty.
        if (mobile != null) {
            mEtPhone.setText(mobile);
        }
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mTvForgetPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_login:
                ((PasswordLoginPresenter) mPresenter).login(mEtPhone.getText().toString().trim(),
                        mEtPassword.getText().toString());
                break;
            case R.id.tv_forget_pwd:
                // Unlike the switch to this page, this page stays open beneath the reset page;
                // false is passed as the last flag.
                PageRouter.navigateToChangePwd(isTurnMain, mEtPhone.getText().toString().trim(), false);
                break;
            default:
                break;
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void onLoginSuccess() {
        // Main opens only if requested; finish runs either way.
        if (isTurnMain) {
            PageRouter.navigateToMain();
        }
        finish();
    }
}

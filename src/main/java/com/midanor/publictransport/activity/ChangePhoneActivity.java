/*
 * An account page with two independent actions through AccountPresenter. For a phone change, it
 * shows the number stored in SpUtils and requests a code for that number. Next then passes the
 * number and the typed code to the bind-new-phone page and closes this one. For a password change,
 * the old and new passwords are each hashed with AppUtils.sha512Hex, and only the hashes go to the
 * presenter. The presenter reports progress through setLoading, a sent code through showSuccess,
 * and the end through close.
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
import com.midanor.publictransport.mvp.account.AccountContract;
import com.midanor.publictransport.mvp.account.AccountPresenter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.SpUtils;

/**
 * The account screen (AccountPresenter): a code to the current phone, then the new phone's page;
 * and a password change from the old password.
 */
@Route(path = "/user/changephone")
public class ChangePhoneActivity extends BaseMvpActivity implements AccountContract.AccountView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_mobile)
    TextView mTvMobile;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.btn_next)
    View mBtnNext;
    @BindView(R.id.et_old_password)
    EditText mEtOldPassword;
    @BindView(R.id.et_new_password)
    EditText mEtNewPassword;
    @BindView(R.id.btn_change_pwd)
    View mBtnChangePwd;
    /**
     * Read once in initView. Both the code request and the Next button use this stored number,
     * never text the user typed.
     */
    private String mobile;

    @Override
    protected BasePresenter initPresenter() {
        return new AccountPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.account_change_phone);
        mobile = SpUtils.getString("user_mobile", "");
        mTvMobile.setText(getString(R.string.account_mobile, mobile));
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mBtnChangePwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_code:
                ((AccountPresenter) mPresenter).changePhone(mobile);
                break;
            case R.id.btn_next:
                // The code is not sent to the server here; it travels with the number to the next
                // page. This page is finished, so Back from that page skips it.
                PageRouter.navigateToBindNewPhone(mobile, mEtCode.getText().toString().trim());
                finish();
                break;
            case R.id.btn_change_pwd:
                ((AccountPresenter) mPresenter).changePassword(AppUtils.sha512Hex(mEtOldPassword.getText().toString()),
                        AppUtils.sha512Hex(mEtNewPassword.getText().toString()));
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
        finish();
    }

    @Override
    public void showSuccess() {
        // Shows the code-sent text whenever the presenter reports success.
        AppUtils.showToast(getString(R.string.account_code_sent));
    }
}

/*
 * Settings menu. The entries that need an account are hidden for logged-out users, and this is
 * checked again on every resume because the login state can change while away. Logout sends the
 * stored user id to SmsLoginPresenter. The presenter's close callback then ends the UserSession
 * and finishes the page, and showMessage shows the presenter's text as a toast.
 */
package com.midanor.publictransport.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.account.SettingContract;
import com.midanor.publictransport.mvp.account.SmsLoginPresenter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.SpUtils;
import com.midanor.publictransport.utils.UserSession;

/**
 * Settings: change password / phone and logout (SmsLoginPresenter.logout, then UserSession clears
 * the stored session).
 */
@Route(path = "/app/systemsetting")
public class SystemSettingActivity extends BaseMvpActivity implements SettingContract.SettingView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_change_pwd)
    TextView mTvChangePwd;
    @BindView(R.id.tv_change_phone)
    TextView mTvChangePhone;
    @BindView(R.id.btn_logout)
    View mBtnLogout;
    @BindView(R.id.tv_complaint)
    TextView mTvComplaint;

    @Override
    protected BasePresenter initPresenter() {
        return new SmsLoginPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_system_setting;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.account_setting_title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One visibility value covers change password, change phone and logout, since all three
        // need a login.
        int visibility = mPresenter.isLoggedOut() ? View.GONE : View.VISIBLE;
        mTvChangePwd.setVisibility(visibility);
        mTvChangePhone.setVisibility(visibility);
        mBtnLogout.setVisibility(visibility);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvChangePwd.setOnClickListener(this);
        mTvChangePhone.setOnClickListener(this);
        mBtnLogout.setOnClickListener(this);
        mTvComplaint.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_change_pwd:
                // Passes the stored mobile number, or "" when none is stored.
                PageRouter.navigateToChangePwd(false, SpUtils.getString("user_mobile", ""), true);
                break;
            case R.id.tv_change_phone:
                PageRouter.navigateToChangePhone();
                break;
            case R.id.tv_complaint:
                startActivity(new Intent(this, ComplaintActivity.class));
                break;
            case R.id.btn_logout:
                ((SmsLoginPresenter) mPresenter).logout(String.valueOf(SpUtils.getInt("user_id", 0)));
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
        // The session ends only when the presenter calls close, so a logout that never reaches
        // this point leaves the user logged in.
        UserSession.getInstance().logout();
        finish();
    }

    @Override
    public void showMessage(String content) {
        AppUtils.showToast(content);
    }

    /**
     * This page has nothing to update on success.
     */
    @Override
    public void showSuccess() {
    }
}

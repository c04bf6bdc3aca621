/*
 * Logs the user in by phone and SMS code. The code request goes straight through ApiClient, runs
 * on an io thread, delivers on the main thread and is bound to this page's lifecycle. The login
 * itself goes to SmsLoginPresenter, which reports back through setLoading, showMessage,
 * showSuccess or close. The header's right text switches to password login, carrying the typed
 * phone. isTurnMain from the intent decides whether a successful login opens the main page before
 * this page finishes.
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
import com.midanor.publictransport.mvp.account.SettingContract;
import com.midanor.publictransport.mvp.account.SmsLoginPresenter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Login by SMS code: asks the server for a code, then logs in with it (SmsLoginPresenter).
 */
@Route(path = "/user/login")
public class LoginActivity extends BaseMvpActivity implements SettingContract.SettingView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_headerRight)
    TextView mTvHeaderRight;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.tv_get_code)
    TextView mTvGetCode;
    @BindView(R.id.tv_message)
    TextView mTvMessage;
    @BindView(R.id.btn_login)
    View mBtnLogin;
    /**
     * Read from IS_TURN_MAIN_KEY with a default of false. It is also handed to the password page
     * so that page behaves the same after login.
     */
    private boolean isTurnMain;

    @Override
    protected BasePresenter initPresenter() {
        return new SmsLoginPresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        isTurnMain = getIntent().getBooleanExtra(PageRouter.IS_TURN_MAIN_KEY, false);
        mTvHeaderTitle.setText(R.string.account_login_title);
        mTvHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderRight.setText(R.string.account_login_by_pwd);
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvHeaderRight.setOnClickListener(this);
        mTvGetCode.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_headerRight:
                // Carries the trimmed phone over so it need not be retyped. finish keeps only one
                // login page on the stack.
                PageRouter.navigateToLoginByPwd(isTurnMain, mEtPhone.getText().toString().trim());
                finish();
                break;
            case R.id.tv_get_code:
                // Only trimmed here; no format check is made before the request.
                sendCode(mEtPhone.getText().toString().trim());
                break;
            case R.id.btn_login:
                // Hides any earlier message before a new attempt, so only the latest result shows.
                mTvMessage.setVisibility(View.GONE);
                ((SmsLoginPresenter) mPresenter).login(mEtPhone.getText().toString().trim(),
                        mEtCode.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void sendCode(String phone) {
        // The compose step ties the request to this activity's lifecycle. The Disposable from
        // onSubscribe is not kept, so the binding is what ends the request.
        ApiClient.getInstance().getUserApi().sendLoginVerifyCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<CommonResult>bindLifecycle(this))
                .subscribe(new ApiErrorObserver<CommonResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(CommonResult result) {
                        // Toasts whenever a result is delivered; the result's contents are not
                        // inspected here.
                        AppUtils.showToast(getString(R.string.account_code_sent));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void setLoading(boolean loading) {
        // Maps the presenter's loading state onto the base class's dialog.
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
    public void showMessage(String content) {
        // The message stays visible until the next login tap hides it.
        mTvMessage.setVisibility(View.VISIBLE);
        mTvMessage.setText(content);
    }

    @Override
    public void showSuccess() {
        // Opens the main page only when the opener asked for it; this page finishes in both cases.
        if (isTurnMain) {
            PageRouter.navigateToMain();
        }
        finish();
    }
}

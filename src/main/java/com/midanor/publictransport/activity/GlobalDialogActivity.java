/*
 * Shows a dialog-style page whose title and text come from the intent under
 * GLOBAL_DIALOG_TITLE_KEY and GLOBAL_DIALOG_TEXT_KEY. The relogin button opens the login page with
 * false as its flag, and every click that reaches onClick closes this page.
 */
package com.midanor.publictransport.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;

/**
 * The prompt LogoutHelper opens when the server says the login expired (-108): its title and text,
 * and a button back to the login page.
 */
@Route(path = "/app/globaldialog")
public class GlobalDialogActivity extends BaseMvpActivity {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_dialog_title)
    TextView mTvDialogTitle;
    @BindView(R.id.tv_dialog_text)
    TextView mTvDialogText;
    @BindView(R.id.btn_relogin)
    View mBtnRelogin;

    @Override
    protected BasePresenter initPresenter() {
        // No presenter, because the page only shows intent text and routes.
        return null;
    }

    @Override
    public int initLayout() {
        return R.layout.activity_global_dialog;
    }

    @Override
    public void initView() {
        mTvDialogTitle.setText(getIntent().getStringExtra(PageRouter.GLOBAL_DIALOG_TITLE_KEY));
        mTvDialogText.setText(getIntent().getStringExtra(PageRouter.GLOBAL_DIALOG_TEXT_KEY));
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mBtnRelogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_relogin) {
            PageRouter.navigateToLogin(false);
        }
        // Runs for both the back icon and the relogin button, so the prompt never stays open
        // beneath the login page.
        finish();
    }
}

/*
 * onCreate fixes the order every page relies on: layout, view binding, presenter creation and
 * attach, then initView and initOnClick, so both may use bound views and mPresenter. onDestroy
 * closes the progress dialog and detaches the presenter before the activity is torn down.
 */
package com.midanor.publictransport.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.midanor.publictransport.R;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.base.BaseView;
import com.midanor.publictransport.utils.AppUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import butterknife.ButterKnife;

/**
 * Base of every page: creates the presenter, attaches this page as its view, binds the views and
 * calls initView and initOnClick; the presenter is detached on destroy.
 */
public abstract class BaseMvpActivity extends RxAppCompatActivity implements View.OnClickListener {

    protected BasePresenter mPresenter;
    private ProgressDialog mDialog;

    protected abstract BasePresenter initPresenter();

    public abstract int initLayout();

    public abstract void initView();

    public abstract void initOnClick();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initLayout());
        ButterKnife.bind(this);
        mPresenter = initPresenter();
        if (mPresenter != null) {
            // A page that returns a presenter must implement BaseView, or this cast throws.
            mPresenter.attachView((BaseView) this);
        }
        initView();
        initOnClick();
    }

    /**
     * Reports the click's burying point, the tag a page sets under R.id.tag_burying_point.
     */
    @Override
    public void onClick(View v) {
        // The tag must be a String if set; an empty or missing tag reports nothing. Subclasses
        // call super.onClick first to keep the report.
        String eventId = (String) v.getTag(R.id.tag_burying_point);
        if (!TextUtils.isEmpty(eventId)) {
            AppUtils.trackEvent(getClass().getSimpleName(), eventId);
        }
    }

    public void showDialog() {
        // Created once on first use and reused by later calls.
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setMessage(getString(R.string.loading));
        }
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog here keeps a showing dialog from outliving its window.
        dismissDialog();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroy();
    }
}

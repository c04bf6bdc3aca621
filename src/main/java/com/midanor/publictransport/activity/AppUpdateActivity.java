/*
 * Offers one new app version. The VersionInfo arrives as a Parcelable extra, and the update label
 * downloads its APK through ApkUpdatePresenter and then installs it. The presenter reports back
 * through onDownloadStart, onProgress, onDownloaded and onDownloadFailed, which move the same
 * label between the downloading, install and retry states. apkFile is the state those callbacks
 * share, and it decides whether a tap on the label downloads or installs.
 */
package com.midanor.publictransport.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.VersionInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.update.ApkUpdatePresenter;
import com.midanor.publictransport.mvp.update.UpdateContract;

import java.io.File;

import butterknife.BindView;

/**
 * The update page (from About's version check): shows the new version, downloads its APK with
 * progress and then opens the installer.
 */
@Route(path = "/app/app_update_path")
public class AppUpdateActivity extends BaseMvpActivity implements UpdateContract.DownloadView {

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_update_version)
    TextView mTvUpdateVersion;
    @BindView(R.id.tv_update_description)
    TextView mTvUpdateDescription;
    @BindView(R.id.pb_update)
    ProgressBar mPbUpdate;
    @BindView(R.id.tv_update_progress)
    TextView mTvUpdateProgress;
    @BindView(R.id.tv_update)
    TextView mTvUpdate;
    private VersionInfo versionInfo;
    /**
     * Null until onDownloaded runs. Once set, taps on the update label install instead of
     * downloading again.
     */
    private File apkFile;

    @Override
    protected BasePresenter initPresenter() {
        return new ApkUpdatePresenter(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_app_update;
    }

    /**
     * The version to offer, as the route hands it over.
     */
    protected VersionInfo readVersionInfo() {
        return getIntent().getParcelableExtra(PageRouter.APP_UPDATE_INFO_KEY);
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(R.string.update_title);
        versionInfo = readVersionInfo();
        // The version name is formatted into the update_version string, and the description is
        // shown as the server gave it.
        mTvUpdateVersion.setText(getString(R.string.update_version, versionInfo.getItem().getVersionName()));
        mTvUpdateDescription.setText(versionInfo.getItem().getDescription());
    }

    @Override
    public void initOnClick() {
        mIvBack.setOnClickListener(this);
        mTvUpdate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        ApkUpdatePresenter presenter = (ApkUpdatePresenter) mPresenter;
        if (v == mIvBack) {
            finish();
        } else if (v == mTvUpdate && apkFile != null) {
            presenter.install();
        } else if (v == mTvUpdate) {
            // The URL is set on the presenter right before each download, so a retry after
            // onDownloadFailed fetches the same item again.
            presenter.setDownloadUrl(versionInfo.getItem().getUrl());
            presenter.download();
        }
    }

    @Override
    public void onDownloadStart() {
        // The label is disabled while downloading, so taps cannot start a second download.
        // onDownloaded and onDownloadFailed both enable it again.
        mTvUpdate.setEnabled(false);
        mTvUpdate.setText(R.string.update_downloading);
        mPbUpdate.setProgress(0);
    }

    @Override
    public void onProgress(int progress, long total) {
        // progress is used as given for both the bar and the update_progress text. total is not
        // shown.
        mPbUpdate.setProgress(progress);
        mTvUpdateProgress.setText(getString(R.string.update_progress, progress));
    }

    @Override
    public void onDownloaded(File file) {
        apkFile = file;
        // Installation starts right away. The install label set here lets a later tap on it start
        // the installer again through the apkFile branch.
        mTvUpdate.setEnabled(true);
        mTvUpdate.setText(R.string.update_install);
        ((ApkUpdatePresenter) mPresenter).install();
    }

    @Override
    public void onDownloadFailed(Throwable e) {
        mTvUpdate.setEnabled(true);
        mTvUpdate.setText(R.string.update_retry);
    }
}

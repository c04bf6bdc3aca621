/*
 * Shows the about screen: header title, a version string, the build id, and a logo chosen by
 * AppUtils.isPrimaryBuild(). The header-right button asks VersionPresenterImpl to check the
 * current version name. The presenter answers through showLoading and showVersion, and showVersion
 * routes to the app-update page. A burst of fast title taps requests camera and storage permission
 * through AndPermission, using request code 124, which the @PermissionYes/@PermissionNo handlers
 * must match. On grant the scanner opens for a result, and a RESULT_OK "result" extra is routed to
 * the bridge page. On denial a dialog offers the app's system settings page.
 */
package com.midanor.publictransport.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jakewharton.rxbinding2.view.RxView;
import com.midanor.publictransport.AppConfig;
import com.midanor.publictransport.R;
import com.midanor.publictransport.base.BaseMvpActivity;
import com.midanor.publictransport.bean.VersionInfo;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.base.BasePresenter;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.mvp.version.VersionContract;
import com.midanor.publictransport.mvp.version.VersionPresenterImpl;
import com.midanor.publictransport.utils.AppUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.List;

@Route(path = "/app/about")
public class AboutActivity extends BaseMvpActivity implements VersionContract.VersionView {

    /**
     * Largest gap, in uptime milliseconds, between two title taps for the second to count as fast.
     */
    private static final long TAP_INTERVAL_MS = 200;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_headerTitle)
    TextView mTvHeaderTitle;
    @BindView(R.id.tv_headerRight)
    TextView mTvHeaderRight;
    @BindView(R.id.iv_about_logo)
    ImageView mIvAboutLogo;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_build)
    TextView mTvBuild;
    /**
     * Run of consecutive fast taps. A slow tap resets it to 0, and it is read and written only
     * inside the title-tap stream.
     */
    private int tapCount = 0;
    /**
     * Uptime of the previous title tap. It starts at 0, so the first tap ever always counts as
     * slow.
     */
    private long lastTapTime;
    /**
     * Request code for the scanner launched in getCameraYes, matched again in onActivityResult.
     */
    private int REQUEST_CAPTURE = 101;

    @Override
    protected BasePresenter initPresenter() {
        // Delegates to createPresenter. requestVersion casts mPresenter back to
        // VersionPresenterImpl, and the return type of createPresenter keeps that cast valid for
        // subclasses.
        return createPresenter();
    }

    protected VersionPresenterImpl createPresenter() {
        return new VersionPresenterImpl(this);
    }

    @Override
    public int initLayout() {
        return R.layout.activity_about;
    }

    @Override
    public void initView() {
        mTvHeaderTitle.setText(getResources().getString(R.string.about));
        mTvHeaderRight.setVisibility(View.VISIBLE);
        mTvHeaderRight.setText(getResources().getString(R.string.checkVersion));
        mTvVersion.setText(getVersionText());
        mTvBuild.setText("build:" + AppConfig.BUILD_ID);
        mIvAboutLogo.setImageResource(AppUtils.isPrimaryBuild() ? R.drawable.hz_about_logo : R.drawable.cloud_about_logo);

        bindTitleTaps();
    }

    @NonNull
    private String getVersionText() {
        // "V" is prefixed only when the name has no v or V anywhere, so "2.1.0" gives "版本 V2.1.0"
        // and "v2.1.0" gives "版本 v2.1.0".
        return !AppUtils.getVersionName().contains("v") && !AppUtils.getVersionName().contains("V")
                ? "版本 V" + AppUtils.getVersionName()
                : "版本 " + AppUtils.getVersionName();
    }

    @Override
    public void initOnClick() {
        mTvHeaderRight.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        //设置tag，用于埋点
        mTvHeaderRight.setTag(R.id.tag_burying_point, AppUtils.getBuryingPointForObject(this, "update"));

    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; the switch then handles the back and version-check
        // views registered in initOnClick.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_headerRight:
                requestVersion();
                break;
            default:
                break;
        }
    }

    //连续快速点击标题五次，申请相机权限并打开扫码
    private void bindTitleTaps() {
        RxView.clicks(mTvHeaderTitle)
                .filter(new Predicate<Object>() {
                    @Override
                    public boolean test(Object o) throws Exception {
                        // On secondary builds taps are dropped here, before the timing step, so
                        // lastTapTime and tapCount never change there.
                        return !AppUtils.isSecondaryBuild();
                    }
                })
                .map(new Function<Object, Boolean>() {
                    @Override
                    public Boolean apply(@NonNull Object o) throws Exception {
                        // Uptime is monotonic, so wall-clock changes cannot fake a short interval.
                        long now = SystemClock.uptimeMillis();
                        long interval = now - lastTapTime;
                        lastTapTime = now;
                        return interval < TAP_INTERVAL_MS;
                    }
                })
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(@NonNull Boolean isFastTap) throws Exception {
                        if (isFastTap) {
                            tapCount++;
                        } else {
                            tapCount = 0;
                        }
                        // Trace: tap 1 is slow and sets the count to 0, and taps 2 to 6 each
                        // within 200 ms raise it to 5, so six quick taps pass one event. A seventh
                        // fast tap makes 6, so nothing fires again until a slow tap resets the
                        // count.
                        return 5 == tapCount;
                    }
                })
                .compose(RxLifecycleUtils.<Boolean>bindLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean s) throws Exception {
                        onFiveTaps(s);
                    }

                    // The Boolean is ignored; reaching this point is the only signal.
                    private void onFiveTaps(@NonNull Boolean s) throws Exception {
                        requestCameraPermission();
                    }
                });
    }

    private void requestVersion() {
        ((VersionPresenterImpl) mPresenter).checkVersion(AppUtils.getVersionName());
    }

    private void navigateToUpdate(String versionJson) {
        PageRouter.navigateToUpdate(versionJson);
    }

    @Override
    public void showLoading(boolean isShow) {
        // The presenter toggles the activity's loading dialog around the version request.
        if (isShow) {
            showDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void showVersion(VersionInfo versionInfo) {
        PageRouter.navigateToAppUpdate(versionInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled scans are ignored. A missing "result" key gives null
        // from getString, and that null is still passed to navigateToBridge.
        if (requestCode == REQUEST_CAPTURE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("result");
                    PageRouter.navigateToBridge(result);
                }
            }
        }
    }

    private void requestCameraPermission() {
        // callback(this) makes AndPermission invoke this activity's methods annotated with the
        // same code, 124.
        AndPermission.with(AboutActivity.this)
                .requestCode(124)
                .permission(android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(this)
                .send();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionYes(124)
    private void getCameraYes(List<String> grantedPermissions) {
        // The scanner's reply arrives in onActivityResult under REQUEST_CAPTURE.
        startActivityForResult(new Intent(AboutActivity.this, CaptureActivity.class), REQUEST_CAPTURE);
    }

    @PermissionNo(124)
    private void getCameraNo(List<String> deniedPermissions) {
        // Not cancelable, so the user must choose settings or cancel. Cancel only dismisses the
        // dialog.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.friendly_reminder))
                .setMessage(getString(R.string.no_camera_permission))
                .setPositiveButton(getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A "package" URI with this app's package name makes
                        // ACTION_APPLICATION_DETAILS_SETTINGS open this app's own details page.
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setCancelable(false)
                .show();
    }
}

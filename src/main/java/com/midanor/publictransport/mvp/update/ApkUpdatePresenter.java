/*
 * Downloads an APK update and installs it. download() streams the body from the URL given to
 * setDownloadUrl and writes it to a fixed file on external storage on an IO thread. Results are
 * delivered to the main thread, and the subscription is disposed when the view's Activity reaches
 * DESTROY. The FileDownloadObserver callbacks forward start, progress, success and failure to the
 * view only while getView() is non-null. install() later opens the same fixed file path with the
 * system package installer.
 */
package com.midanor.publictransport.mvp.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import com.midanor.publictransport.R;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.AppUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

public class ApkUpdatePresenter extends UpdateContract.UpdatePresenter {

    private UpdateContract.DownloadView view;
    private String downloadUrl;
    /**
     * Fixed name, so each download overwrites the previous APK, and install() finds it without
     * being told the path.
     */
    private String apkFileName = "HZPubTrans.apk";
    private String appDirName = "HZPubTrans";

    public ApkUpdatePresenter(UpdateContract.DownloadView view) {
        this.view = view;
    }

    @Override
    public void download() {
        // setDownloadUrl must have been called first, because downloadUrl is passed straight to
        // the request.
        final FileDownloadObserver<File> observer = new FileDownloadObserver<File>() {
            @Override
            public void onDownloadStart() {
                if (getView() != null) {
                    view.onDownloadStart();
                }
            }

            @Override
            public void onSuccess(File file) {
                if (getView() != null) {
                    view.onDownloaded(file);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                if (getView() != null) {
                    // The network-error toast appears for any failure, including file write errors
                    // from the map step.
                    AppUtils.showToastResId(R.string.net_error);
                    view.onDownloadFailed(throwable);
                }
            }

            @Override
            public void onProgress(int progress, long total) {
                if (getView() != null) {
                    view.onProgress(progress, total);
                }
            }
        };
        ApiClient.getInstance().getApkDownloadApi()
                .downloadApk(downloadUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        return saveFile((ResponseBody) o);
                    }

                    public File saveFile(@NonNull final ResponseBody body) throws Exception {
                        return observer.writeToFile(body, getDownloadDir(), apkFileName);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.<File>bindUntilEvent(view, ActivityEvent.DESTROY))
                .subscribe(observer);
    }

    @Override
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String getDownloadDir() {
        // Returns an empty string and shows a toast when external storage is not mounted, so
        // callers receive no usable directory in that case.
        String apkDirPath = "";
        final String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            File sdPath = Environment.getExternalStorageDirectory();
            if (sdPath != null) {
                apkDirPath = sdPath.getPath() + File.separator + appDirName;
            }
        } else {
            AppUtils.showToast("请检查SD卡");
        }
        return apkDirPath;
    }

    @Override
    public void install() {
        // Nothing happens if the file is absent, for example before any download has finished.
        File file = new File(getDownloadDir(), apkFileName);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT <= 23) {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            } else {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(AppUtils.getContext(), AppUtils.getFileProviderAuthority(), file);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            }

            AppUtils.getContext().startActivity(intent);
        }
    }
}

/*
 * Observer base for file downloads that maps RxJava events onto start, success, progress and
 * failure callbacks. writeToFile copies a response body to disk in 4096-byte chunks on the calling
 * thread. Each chunk's percentage is posted through ApiClient's main-thread handler, which reports
 * a value only when it has changed. onStart resets the last reported value, so a reused observer
 * starts again from 0.
 */
package com.midanor.publictransport.mvp.update;

import com.midanor.publictransport.mvp.data.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import io.reactivex.observers.DisposableObserver;

import okhttp3.ResponseBody;

public abstract class FileDownloadObserver<T> extends DisposableObserver<T> {

    /**
     * Last percentage reported; read and written only inside main-handler runnables.
     */
    private int progress;

    public abstract void onDownloadStart();

    public abstract void onSuccess(T t);

    public abstract void onProgress(int progress, long total);

    public abstract void onFailure(Throwable e);

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() { }

    @Override
    protected void onStart() {
        // Runs when the subscription begins. Because progress restarts at 0, an early 0% report is
        // suppressed as unchanged.
        progress = 0;
        onDownloadStart();
    }

    public File writeToFile(ResponseBody body, String filePath, String fileName) throws IOException {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        byte[] fileReader = new byte[4096];
        try {
            inputStream = body.byteStream();
            final long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;
            File apkDir = new File(filePath);
            if (!apkDir.exists()) {
                // The mkdirs result is not checked; if creating the directory fails, opening the
                // file stream throws instead.
                apkDir.mkdirs();
            }
            File apkFile = new File(apkDir, fileName);
            // Opens without append, so an existing file of the same name is truncated.
            outputStream = new FileOutputStream(apkFile);
            int read;
            while ((read = inputStream.read(fileReader)) != -1) {
                fileSizeDownloaded += read;
                outputStream.write(fileReader, 0, read);
                // An unknown (-1) or zero length gives no progress until the file is done.
                int nowProgress = fileSize > 0 ? (int)(100 * fileSizeDownloaded / fileSize) : 0;
                postProgress(nowProgress, fileSize);
            }
            outputStream.flush();
            return apkFile;
        } finally {
            // Close failures are printed and swallowed, so they never replace the result or an
            // exception already thrown.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Reports on the main thread, only when the percentage has changed
    private void postProgress(final int progress, final long total) {
        ApiClient.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Many chunks usually map to the same percentage; this check keeps onProgress to
                // at most one call per distinct value.
                if (FileDownloadObserver.this.progress != progress) {
                    onProgress(progress, total);
                    FileDownloadObserver.this.progress = progress;
                }
            }
        });
    }
}

/*
 * Sends a correction form to the bus API's addCorrection endpoint as a multipart request, either
 * as text fields only or with images attached. Both paths sign the parameter map with SignUtils
 * and turn each entry into a form-data part. On the main thread they switch the view's submit
 * state and refresh the view on success. The image path first re-encodes each local file on an io
 * thread, then uploads the remaining files as parts named image, placed before the text fields.
 * Both chains are bound to the view's lifecycle.
 */
package com.midanor.publictransport.mvp.presenter;

import android.graphics.Bitmap;

import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.SignUtils;
import com.midanor.publictransport.utils.BitmapUtils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PhotoUploadPresenter extends FormContract.FormContractPresenter {

    /**
     * View from the constructor; the callbacks call it after a getView() check.
     */
    private FormContract.FormContractView view;

    public PhotoUploadPresenter(FormContract.FormContractView view) {
        this.view = view;
    }

    @Override
    public void submitForm(HashMap<String, String> params) {
        // Signing runs first, so the loop below reads the map with whatever signParams has
        // changed.
        SignUtils.signParams(params);
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        // Each key becomes one text part; a HashMap gives the parts no fixed order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        MultipartBody requestBody = builder.build();

        ApiClient.getInstance()
                .getBusApi()
                .addCorrection(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(com.midanor.publictransport.mvp.utils.RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleResult((CommonResult) object);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {
                            // setSubmitEnabled(true) is called when the request starts, and
                            // setSubmitEnabled(false) after a success or a failure.
                            view.setSubmitEnabled(true);
                        }
                    }

                    public void handleResult(@NonNull CommonResult result) {
                        if (getView() != null) {
                            view.setSubmitEnabled(false);
                            // handleResult ignores the fields of result, so any emitted
                            // CommonResult leads to a refresh.
                            view.refresh();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (getView() != null) {
                            view.setSubmitEnabled(false);
                        }
                    }
                });
    }

    @Override
    public void submitForm(HashMap<String, String> params, ArrayList<String> images) {
        // The whole list travels as one item, so compression and upload each run once for the
        // batch.
        Observable.just(images)
                .subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object object) throws Exception {
                        return compressImages((List<String>) object);
                    }

                    public ArrayList<File> compressImages(@NonNull List<String> urls) throws Exception {
                        ArrayList<File> list = new ArrayList<>();
                        for (String url : urls) {
                            // Files that fail to load or write are left out, so the list can be
                            // shorter than urls. For example, three paths with one unreadable give
                            // two files.
                            compressImage(url, list);
                        }
                        return list;
                    }
                })
                .flatMap(new Function() {
                    @Override
                    public Object apply(@NonNull Object object) throws Exception {
                        return uploadImages((ArrayList<File>) object);
                    }

                    public ObservableSource<CommonResult> uploadImages(@NonNull ArrayList<File> list) throws Exception {
                        // params is captured from the outer method, and signParams runs on the io
                        // thread just before the upload.
                        SignUtils.signParams(params);

                        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                        for (File file : list) {
                            builder.addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                        }
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            builder.addFormDataPart(entry.getKey(), entry.getValue());
                        }
                        MultipartBody requestBody = builder.build();

                        // flatMap swaps in the upload request, so the subscriber receives its
                        // CommonResult.
                        return ApiClient.getInstance()
                                .getBusApi()
                                .addCorrection(requestBody);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(com.midanor.publictransport.mvp.utils.RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onNext(@NonNull Object object) {
                        handleResult((CommonResult) object);
                    }

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {
                            view.setSubmitEnabled(true);
                        }
                    }

                    public void handleResult(@NonNull CommonResult result) {
                        if (getView() != null) {
                            view.setSubmitEnabled(false);
                            view.refresh();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // A failed compression chain or upload ends here, and the submit state is
                        // reset.
                        super.onError(e);
                        if (getView() != null) {
                            view.setSubmitEnabled(false);
                        }
                    }
                });
    }

    // Re-encodes the image as a low-quality JPEG, overwriting the original file.
    private void compressImage(String url, ArrayList<File> list) {
        Bitmap bitmap;
        File destFile = new File(url);
        // Decoding happens before the delete, so a file that BitmapUtils cannot load is left on
        // disk and skipped.
        bitmap = BitmapUtils.loadBitmap(url);
        if (bitmap == null) {
            return;
        }
        if (destFile.exists()) {
            destFile.delete();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destFile);
            // 20 is the JPEG quality on the 0 to 100 scale that Bitmap.compress takes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
            out.flush();
            // The contains check stops a path given twice from being uploaded twice. For example,
            // two equal paths give one File, which is compressed twice.
            if (!list.contains(destFile)) {
                list.add(destFile);
            }
        } catch (Exception e) {
            // A failed open or write is only logged. The file is not added, so the upload goes on
            // without it.
            Logger.e(e, "Documents can't find");
        } finally {
            // The stream is closed even after a failure; an error on close is logged and
            // swallowed.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.e(e, "IO exception");
                }
            }
        }
    }
}

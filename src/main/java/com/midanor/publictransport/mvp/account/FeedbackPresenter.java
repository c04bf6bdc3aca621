/*
 * Sends feedback as a signed multipart form through the user API's addFeedback call. The feedback
 * type label is mapped to a number from 1 to 5. That number and the content go into a map, which
 * SignUtils signs and which is then written as form fields. The image variant first rewrites each
 * image file in place as a low-quality JPEG on the io scheduler, then adds the files as image
 * parts ahead of the fields. Both variants set the view loading at subscription, clear it on a
 * result or an error, and close the view on a result.
 */
package com.midanor.publictransport.mvp.account;

import android.graphics.Bitmap;

import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.mvp.utils.SignUtils;
import com.midanor.publictransport.utils.BitmapUtils;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FeedbackPresenter extends FeedbackContract.BaseFeedbackPresenter {

    /**
     * Set by the constructor; used for the callbacks and for binding both requests with
     * RxLifecycleUtils.
     */
    private FeedbackContract.FeedbackView view;

    public FeedbackPresenter(FeedbackContract.FeedbackView view) {
        this.view = view;
    }

    @Override
    public void submitFeedback(String content, String type) {
        // Example: "表扬" gives 2 and "其他" gives 5; any other label keeps the default 1, and because
        // equals is called on the literal, a null type does not throw.
        int complaintType = 1;

        if("建议".equals(type)) {
            complaintType = 1;
        } else if("表扬".equals(type)) {
            complaintType = 2;
        } else if("批评".equals(type)) {
            complaintType = 3;
        } else if("咨询".equals(type)) {
            complaintType = 4;
        } else if("其他".equals(type)) {
            complaintType = 5;
        }

        HashMap<String,String> params = new HashMap<>();
        params.put("content",content);
        params.put("type",String.valueOf(complaintType));
        // Signing happens after both fields are in the map; every entry present afterwards becomes
        // a form field.
        SignUtils.signParams(params);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // HashMap keeps no fixed order, so the form fields may appear in any order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        MultipartBody requestBody = builder.build();

        ApiClient.getInstance().getUserApi()
                .addFeedback(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if(getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // The cast assumes addFeedback emits CommonResult; its fields are not
                        // read, so any emitted item closes the view.
                        handleResult((CommonResult) o);
                    }

                    public void handleResult(@NonNull CommonResult commonResult) {
                        if(getView() != null) {
                            view.setLoading(false);
                            view.close();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if(getView() != null) {
                            view.setLoading(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void submitFeedbackWithImages(String content, String type, List<String> imagePaths) {
        // Compression and the upload both run only once this chain is subscribed, and both run on
        // an io thread because subscribeOn sits right after just.
        Observable
                .just(imagePaths)
                .subscribeOn(Schedulers.io())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        // The unchecked cast relies on the just() value being the List<String> of
                        // paths passed in.
                        return compressImages((List<String>) o);
                    }

                    // Returns files in input order; a path whose bitmap cannot be loaded or
                    // written is left out, and a path given twice is added once, so the list may
                    // be shorter than the input or empty.
                    public ArrayList<File> compressImages(@NonNull List<String> list) throws Exception {
                        ArrayList<File> compressedFiles = new ArrayList<>();
                        for(String imagePath : list) {
                            addCompressedImage(imagePath, compressedFiles);
                        }
                        return compressedFiles;
                    }
                })
                .flatMap(new Function<Object, ObservableSource<CommonResult>>() {
                    @Override
                    public ObservableSource<CommonResult> apply(@NonNull Object o) throws Exception {
                        // The flatMap passes on whatever addFeedback emits, so errors from
                        // compression or the upload both reach onError below.
                        return uploadImages((ArrayList<File>) o);
                    }

                    public ObservableSource<CommonResult> uploadImages(@NonNull ArrayList<File> files) throws Exception {
                        // Same label-to-number mapping as submitFeedback; type and content are
                        // read from the enclosing method's parameters, which are effectively
                        // final.
                        int complaintType = 1;

                        if("建议".equals(type)) {
                            complaintType = 1;
                        } else if("表扬".equals(type)) {
                            complaintType = 2;
                        } else if("批评".equals(type)) {
                            complaintType = 3;
                        } else if("咨询".equals(type)) {
                            complaintType = 4;
                        } else if("其他".equals(type)) {
                            complaintType = 5;
                        }

                        HashMap<String,String> params = new HashMap<>();
                        params.put("content",content);
                        params.put("type",String.valueOf(complaintType));
                        SignUtils.signParams(params);

                        MultipartBody.Builder builder = new MultipartBody.Builder();
                        builder.setType(MultipartBody.FORM);
                        // Each file becomes a part named "image" under its own file name, added
                        // before the text fields; with an empty list the body holds only the
                        // fields.
                        for(File file : files) {
                            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
                            builder.addFormDataPart("image", file.getName(), fileBody);
                        }
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            builder.addFormDataPart(entry.getKey(), entry.getValue());
                        }
                        MultipartBody requestBody = builder.build();

                        return ApiClient.getInstance().getUserApi().addFeedback(requestBody);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if(getView() != null) {
                            view.setLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        // Same result handling as submitFeedback: any CommonResult clears loading
                        // and closes the view.
                        handleResult((CommonResult) o);
                    }

                    public void handleResult(@NonNull CommonResult commonResult) {
                        if(getView() != null) {
                            view.setLoading(false);
                            view.close();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // The base observer handles the error before the loading state is cleared.
                        super.onError(e);
                        if(getView() != null) {
                            view.setLoading(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // Overwrites the image at the given path with a JPEG of quality 20 and collects the file.
    private void addCompressedImage(String imagePath, ArrayList<File> compressedFiles) {
        // The same File is deleted and then reopened for writing, so the compressed JPEG replaces
        // the original at that path.
        File source = new File(imagePath);
        Bitmap bitmap = BitmapUtils.loadBitmap(imagePath);
        // A path whose bitmap cannot be loaded is skipped without touching the file.
        if (bitmap != null) {
            if (source.exists()) {
                source.delete();
            }

            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(source);
                // The file now holds JPEG data whatever it held before; its name is kept, and that
                // name is what the upload sends.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fileOutputStream);
                fileOutputStream.flush();
                // File equality compares paths, so a path listed twice is collected once.
                if(!compressedFiles.contains(source)) {
                    compressedFiles.add(source);
                }
            } catch (Exception e) {
                // An error while opening or writing is logged and the path is left out of the
                // list; the loop carries on with the other paths.
                Logger.e(e,"Documents can't find");
            } finally {
                // The stream is closed on every exit from the try, including after an exception.
                if(fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        Logger.e(e,"IO exception");
                    }
                }
            }
        }
    }

}

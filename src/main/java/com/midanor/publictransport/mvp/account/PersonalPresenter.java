/*
 * Runs the personal-center screen: it loads the user profile and the saved common positions, sends
 * edits to the avatar, a position, gender and birthday, and reports results to the View2 passed to
 * the constructor. Each method builds one RxJava chain that does its work on the io scheduler,
 * does storage side effects in doOnNext before observeOn, and hands results to the view on the
 * Android main thread. Every chain is bound to the view's lifecycle through
 * RxLifecycleUtils.bindLifecycle(view). Profile fields are kept under SpUtils keys and positions
 * in LocalDataStore, so cached reads and the view see the latest server data. The avatar and
 * position writes check the result code and fetch fresh data only when it is 0.
 */
package com.midanor.publictransport.mvp.account;

import android.graphics.Bitmap;

import com.midanor.publictransport.bean.CommonPositionInfo;
import com.midanor.publictransport.bean.CommonResult;
import com.midanor.publictransport.bean.PersonInfo;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.utils.ApiException;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.mvp.utils.SignUtils;
import com.midanor.publictransport.utils.BitmapUtils;
import com.midanor.publictransport.utils.Logger;
import com.midanor.publictransport.utils.SpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 功能描述:个人中心
 */
public class PersonalPresenter extends CommonPositionContract.Presenter {

    /**
     * Target of every view callback and the object bound for lifecycle in each chain; it is set
     * only in the constructor. Calls go to this field, while the null checks before them go
     * through getView().
     */
    private CommonPositionContract.View2 view;

    /**
     * Only stores the view; no request starts until one of the load or change methods is called.
     */
    public PersonalPresenter(CommonPositionContract.View2 view) {
        this.view = view;
    }

    /**
     * This fetches the user profile, stores its fields locally, then tells the view to show it. The
     * profile itself is never passed to the view; the view reads the stored fields.
     */
    @Override
    public void loadUserInfo() {
        // Storage happens in doOnNext on the io thread, before observeOn, so the SpUtils fields
        // are written before showUserInfo runs on the main thread and reads them.
        ApiClient.getInstance().getUserApi().getUserInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<PersonInfo>() {
                    @Override
                    public void accept(@NonNull PersonInfo personInfo) throws Exception {
                        // The message text is the same as in the matching step of changeAvatar.
                        Logger.logDebug("PersonalPresenter", "changePhoto.doOnNext===" + Thread.currentThread().getName());
                        // If the view is gone, or the response or its item is null, nothing is
                        // stored, and the earlier values under these keys stay as they were.
                        if (getView() != null && personInfo != null && personInfo.getItem() != null) {
                            PersonInfo.ItemBean user = personInfo.getItem();
                            String icon_path = user.getAvatar();
                            String phoneNum = user.getMobile();
                            String token = user.getToken();
                            String nickName = user.getNick();
                            String birthday = user.getBirthday();
                            int sex = user.getGender();
                            // Seven keys are written, and changeAvatar writes the same ones.
                            // user_sex holds the int gender, the type changeGender also writes.
                            SpUtils.put("user_id", user.getUserId());
                            SpUtils.put("user_icon_path", icon_path);
                            SpUtils.put("user_nickname", nickName);
                            SpUtils.put("user_token", token);
                            SpUtils.put("user_mobile", phoneNum);
                            SpUtils.put("user_birthday", birthday);
                            SpUtils.put("user_sex", sex);
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<PersonInfo>() {
                    // No loading indicator is shown for this load, and there is no onError
                    // override, so failures get only ApiErrorObserver's own handling.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull PersonInfo userInfo) {
                        handleUserInfo(userInfo);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Gets the profile but does not read it, because the view works from the
                    // stored fields.
                    private void handleUserInfo(@NonNull PersonInfo userInfo) {
                        if (getView() != null) {
                            // showUserInfo is called for every profile, whatever it contains.
                            view.showUserInfo();
                        }
                    }
                });
    }

    @Override
    public void loadCommonPositions() {
        // Fetches the positions, saves the whole response to LocalDataStore, and passes only the
        // item list down to the view.
        ApiClient.getInstance().getUserApi().getCommLocation()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<CommonPositionInfo>() {
                    @Override
                    public void accept(@NonNull CommonPositionInfo info) throws Exception {
                        // The cache is written only while a view is attached. A response that
                        // arrives after detach is dropped, so loadCachedCommonPositions keeps
                        // showing the older data.
                        if (getView() != null) {
                            LocalDataStore.getInstance().saveCommonPosition(info);
                        }
                    }
                })
                .map(new Function<CommonPositionInfo, ArrayList<CommonPositionInfo.ItemsBean>>() {
                    @Override
                    public ArrayList<CommonPositionInfo.ItemsBean> apply(@NonNull CommonPositionInfo info) throws Exception {
                        // A null item list becomes an empty ArrayList, so showPositions never gets
                        // null. The cast needs the returned list to be an ArrayList at runtime;
                        // any other List type throws ClassCastException here, and that error
                        // reaches onError.
                        return (ArrayList<CommonPositionInfo.ItemsBean>) (info.getItems() != null ? info.getItems() : new ArrayList<CommonPositionInfo.ItemsBean>());
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<ArrayList<CommonPositionInfo.ItemsBean>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull ArrayList<CommonPositionInfo.ItemsBean> items) {
                        showItems(items);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // Only passes to ApiErrorObserver's handling. No loading state has to be
                    // reset, because this load never shows one.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                    }

                    // Runs on the main thread after observeOn. An empty list is still passed to
                    // the view.
                    private void showItems(@NonNull ArrayList<CommonPositionInfo.ItemsBean> items) {
                        if (getView() != null) {
                            view.showPositions(items);
                        }
                    }
                });
    }

    /**
     * Shows the common positions from the local cache only, with no network call. It reflects
     * whatever loadCommonPositions or addPosition last saved.
     */
    @Override
    public void loadCachedCommonPositions() {
        // Reads from the local store on the io thread. There is no doOnNext, because the data
        // already comes from the cache.
        LocalDataStore.getInstance().loadCommonPosition()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<CommonPositionInfo, ArrayList<CommonPositionInfo.ItemsBean>>() {
                    @Override
                    public ArrayList<CommonPositionInfo.ItemsBean> apply(@NonNull CommonPositionInfo info) throws Exception {
                        // Same null-to-empty rule and ArrayList requirement as in loadCommonPositions.
                        return (ArrayList<CommonPositionInfo.ItemsBean>) (info.getItems() != null ? info.getItems() : new ArrayList<CommonPositionInfo.ItemsBean>());
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<ArrayList<CommonPositionInfo.ItemsBean>>() {
                    // No loading indicator is shown, as with the network load.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull ArrayList<CommonPositionInfo.ItemsBean> items) {
                        showItems(items);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void showItems(@NonNull ArrayList<CommonPositionInfo.ItemsBean> items) {
                        if (getView() != null) {
                            view.showPositions(items);
                        }
                    }
                });
    }

    /**
     * Recompresses the chosen image in place as a JPEG, uploads it as a multipart form, and on
     * success fetches and stores the profile again, with a loading indicator shown for the whole
     * chain.
     */
    @Override
    public void changeAvatar(String imagePath) {
        // imagePath must be non-null, because RxJava 2's just throws NullPointerException at once
        // for a null item, before any subscriber exists.
        Observable.just(imagePath)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<String, File>() {
                    @Override
                    public File apply(@NonNull String path) throws Exception {
                        File imgFile = new File(path);
                        // If the path cannot be decoded into a bitmap, the untouched file is
                        // uploaded as it is.
                        Bitmap bitmap = BitmapUtils.loadBitmap(path);
                        if (bitmap == null) {
                            return imgFile;
                        }
                        // The decoded bitmap is already in memory, so the file at the path can be
                        // removed and written again. The original image at that path is replaced
                        // by the recompressed one.
                        if (imgFile.exists()) {
                            imgFile.delete();
                        }
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(imgFile);
                            // Quality is 20 on the 0–100 scale, which gives a much smaller upload.
                            // The output is always JPEG, whatever the file's name or original
                            // format.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, fos);
                            // An IOException from flush is not caught here. After finally closes
                            // the stream, it leaves map and goes to onError, which hides the
                            // loading indicator.
                            fos.flush();
                        } catch (FileNotFoundException e) {
                            // A failure to open the file is only logged, and the chain goes on
                            // with the same File object.
                            com.orhanobut.logger.Logger.e(e, "Documents can't find");
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    com.orhanobut.logger.Logger.e(e, "IO exception");
                                }
                            }
                        }
                        return imgFile;
                    }
                })
                .flatMap(new Function<File, ObservableSource<CommonResult>>() {
                    @Override
                    public ObservableSource<CommonResult> apply(@NonNull File file) throws Exception {
                        // The map starts empty and SignUtils.signParams fills it. Whatever entries
                        // it then holds are added below as plain form fields next to the avatar
                        // part.
                        HashMap<String, String> params = new HashMap<>();
                        SignUtils.signParams(params);
                        MultipartBody.Builder builder = new MultipartBody.Builder()
                                .setType(MultipartBody.FORM)
                                .addFormDataPart("avatar", file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            builder.addFormDataPart(entry.getKey(), entry.getValue());
                        }
                        MultipartBody multipartBody = builder.build();
                        return ApiClient.getInstance().getUserApi().modifyUserAvatar(multipartBody);
                    }
                })
                .flatMap(new Function<CommonResult, ObservableSource<PersonInfo>>() {
                    @Override
                    public ObservableSource<PersonInfo> apply(@NonNull CommonResult result) throws Exception {
                        // A result code of 0 leads to a fresh profile fetch, so the stored fields
                        // pick up the new avatar. Any other code, for example 3, becomes an
                        // ApiException carrying that code and the message, skips the fetch, and
                        // ends in onError.
                        return result.getResult() == 0 ? ApiClient.getInstance().getUserApi().getUserInfo() : Observable.error(new ApiException(result.getResult(), result.getMessage()));
                    }
                })
                .doOnNext(new Consumer<PersonInfo>() {
                    @Override
                    public void accept(@NonNull PersonInfo personInfo) throws Exception {
                        Logger.logDebug("PersonalPresenter", "changePhoto.doOnNext===" + Thread.currentThread().getName());
                        // Same storage rule as in loadUserInfo, so the new avatar path ends up
                        // under user_icon_path.
                        if (getView() != null && personInfo != null && personInfo.getItem() != null) {
                            PersonInfo.ItemBean user = personInfo.getItem();
                            String icon_path = user.getAvatar();
                            String phoneNum = user.getMobile();
                            String token = user.getToken();
                            String nickName = user.getNick();
                            String birthday = user.getBirthday();
                            int sex = user.getGender();
                            SpUtils.put("user_id", user.getUserId());
                            SpUtils.put("user_icon_path", icon_path);
                            SpUtils.put("user_nickname", nickName);
                            SpUtils.put("user_token", token);
                            SpUtils.put("user_mobile", phoneNum);
                            SpUtils.put("user_birthday", birthday);
                            SpUtils.put("user_sex", sex);
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<PersonInfo>() {
                    // Runs when subscribe is called, on the caller's thread, so the indicator
                    // shows before the image is processed.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {
                            view.showLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull PersonInfo userInfo) {
                        handleUserInfo(userInfo);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The indicator is hidden before the profile is shown. If the view has
                    // detached by then, neither call is made.
                    private void handleUserInfo(@NonNull PersonInfo userInfo) {
                        if (getView() != null) {
                            view.showLoading(false);
                            view.showUserInfo();
                        }
                    }

                    // ApiErrorObserver handles the error first, and then the indicator is hidden
                    // so it does not stay on screen after a failed upload.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (getView() != null) {
                            view.showLoading(false);
                        }
                    }
                });
    }

    /**
     * Adds one position, then on success reloads the full list from the server, caches it and
     * shows it. No loading indicator is used.
     */
    @Override
    public void addPosition(CommonPositionInfo.ItemsBean item) {
        HashMap<String, String> params = new HashMap<>();
        // Each field is sent as a string. Type, lat and lng go through String.valueOf, and name is
        // put in as given.
        params.put("type", String.valueOf(item.getType()));
        params.put("name", item.getName());
        params.put("lat", String.valueOf(item.getLat()));
        params.put("lng", String.valueOf(item.getLng()));
        ApiClient.getInstance().getUserApi().addCommLocation(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap(new Function<CommonResult, ObservableSource<CommonPositionInfo>>() {
                    @Override
                    public ObservableSource<CommonPositionInfo> apply(@NonNull CommonResult result) throws Exception {
                        // As in changeAvatar, only code 0 goes on to fetch the list. Any other
                        // code becomes an ApiException, so neither the cache nor the view changes.
                        return result.getResult() == 0 ? ApiClient.getInstance().getUserApi().getCommLocation() : Observable.error(new ApiException(result.getResult(), result.getMessage()));
                    }
                })
                .doOnNext(new Consumer<CommonPositionInfo>() {
                    @Override
                    public void accept(@NonNull CommonPositionInfo info) throws Exception {
                        // Same attached-view rule for the cache write as in loadCommonPositions.
                        if (getView() != null) {
                            LocalDataStore.getInstance().saveCommonPosition(info);
                        }
                    }
                })
                .map(new Function<CommonPositionInfo, ArrayList<CommonPositionInfo.ItemsBean>>() {
                    @Override
                    public ArrayList<CommonPositionInfo.ItemsBean> apply(@NonNull CommonPositionInfo info) throws Exception {
                        // Same null-to-empty rule and ArrayList requirement as in loadCommonPositions.
                        return (ArrayList<CommonPositionInfo.ItemsBean>) (info.getItems() != null ? info.getItems() : new ArrayList<CommonPositionInfo.ItemsBean>());
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<ArrayList<CommonPositionInfo.ItemsBean>>() {
                    // Failures get only ApiErrorObserver's own handling, because there is no
                    // onError override.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull ArrayList<CommonPositionInfo.ItemsBean> items) {
                        showItems(items);
                    }

                    @Override
                    public void onComplete() {

                    }

                    private void showItems(@NonNull ArrayList<CommonPositionInfo.ItemsBean> items) {
                        if (getView() != null) {
                            view.showPositions(items);
                        }
                    }
                });
    }

    /**
     * Turns the display label into a numeric gender code, sends it, and stores it locally.
     */
    @Override
    public void changeGender(String sex) {

        HashMap<String, String> params = new HashMap<>();
        int result;
        // "男" gives 1, "女" gives 2, and any other value, null included, gives 0. For example, "女"
        // sends gender=2 and stores 2 under user_sex.
        if ("男".equals(sex)) {
            result = 1;
        } else if ("女".equals(sex)){
            result = 2;
        } else {
            result = 0;
        }
        // A final copy is needed because the anonymous Consumer below captures it.
        final int sex_ = result;
        params.put("gender", String.valueOf(result));
        // The result code of the response is not read in this chain. Any CommonResult that is
        // emitted updates user_sex and leads to showGenderSaved.
        ApiClient.getInstance().getUserApi().modifyUserInfo(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<CommonResult>() {
                    @Override
                    public void accept(@NonNull CommonResult commonResult) throws Exception {
                        // The local value changes only while a view is attached. A response that
                        // arrives after detach leaves the stored gender at its old value.
                        if(getView()!=null) {
                            // Stored as an int, the same type loadUserInfo writes under user_sex.
                            // This runs before observeOn, off the delivery thread.
                            SpUtils.put("user_sex",sex_);
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<CommonResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {
                            view.showLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull CommonResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The indicator is hidden before the confirmation, and both calls happen only
                    // if a view is still attached.
                    private void handleResult(@NonNull CommonResult result) {
                        if (getView() != null) {
                            view.showLoading(false);
                            view.showGenderSaved();
                        }
                    }

                    // ApiErrorObserver handles the error first, and then the indicator is hidden,
                    // because onSubscribe turned it on.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (getView() != null) {
                            view.showLoading(false);
                        }
                    }
                });
    }

    /**
     * The birthday string is sent and stored exactly as the caller passes it, with no format
     * check. It is final so the Consumer below can capture it.
     */
    @Override
    public void changeBirthday(final String birthday) {
        HashMap<String, String> params = new HashMap<>();
        params.put("birthday", birthday);
        ApiClient.getInstance().getUserApi().modifyUserInfo(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<CommonResult>() {
                    @Override
                    public void accept(@NonNull CommonResult commonResult) throws Exception {
                        // As in changeGender, the result code is not read. Any emitted response
                        // writes the value under user_birthday, the key loadUserInfo also fills
                        // from the server.
                        if(getView()!=null) {
                            SpUtils.put("user_birthday",birthday);
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver<CommonResult>() {
                    // The indicator turns on as soon as subscribe is called, before the request is
                    // sent.
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        if (getView() != null) {
                            view.showLoading(true);
                        }
                    }

                    @Override
                    public void onNext(@NonNull CommonResult result) {
                        handleResult(result);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The indicator is hidden before the confirmation, and both calls happen only
                    // while a view is attached.
                    private void handleResult(@NonNull CommonResult result) {
                        if (getView() != null) {
                            view.showLoading(false);
                            view.showBirthdaySaved();
                        }
                    }

                    // ApiErrorObserver handles the error first, and then the indicator is hidden.
                    // The stored birthday is unchanged, because doOnNext never ran.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        super.onError(e);
                        if (getView() != null) {
                            view.showLoading(false);
                        }
                    }
                });
    }
}

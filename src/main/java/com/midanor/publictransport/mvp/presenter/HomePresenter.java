/*
 * Drives the home screen: each load method builds one RxJava chain that either calls ApiClient's
 * bus API or reads LocalDataStore, does any caching or reshaping on the io scheduler, and then
 * hands the result to the HomeContract.View2 on the Android main thread. The network and cache
 * paths come in pairs: loadWeather saves what loadCachedWeather later reads, and loadNearbyStops
 * saves what loadCachedStops reads. Both stop paths order their lists through sortStopsByFavorite.
 * loadCities writes the chosen city into the CityManager singleton, and loadNearbyStops takes its
 * coordinates from CityManager. openPay acts on a stored "pay" config entry, and the two tip
 * dialogs are held in fields so that a repeated call dismisses the earlier dialog before showing a
 * new one.
 */
package com.midanor.publictransport.mvp.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.midanor.publictransport.R;
import com.midanor.publictransport.app.MyApplication;
import com.midanor.publictransport.bean.AppGlobalConfigInfo;
import com.midanor.publictransport.bean.BuslineInformationInfo;
import com.midanor.publictransport.bean.CitiesInfo;
import com.midanor.publictransport.bean.HomeNoticeInfo;
import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.bean.NearbyStopInfo;
import com.midanor.publictransport.bean.SimpleWeatherInfo;
import com.midanor.publictransport.bean.UnReadMessageInfo;
import com.midanor.publictransport.bean.WeatherInfo;
import com.midanor.publictransport.fragment.HomeFragment;
import com.midanor.publictransport.greendao.entity.ActivityMessageEntity;
import com.midanor.publictransport.greendao.entity.AppGlobalConfigEntity;
import com.midanor.publictransport.greendao.entity.SystemMessageEntity;
import com.midanor.publictransport.greendao.entity.UserMessageEntity;
import com.midanor.publictransport.greendao.gen.ActivityMessageEntityDao;
import com.midanor.publictransport.greendao.gen.SystemMessageEntityDao;
import com.midanor.publictransport.greendao.gen.UserMessageEntityDao;
import com.midanor.publictransport.listener.ViewPressListener;
import com.midanor.publictransport.location.GlobalConfigSync;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.manager.PageRouter;
import com.midanor.publictransport.mvp.data.ApiClient;
import com.midanor.publictransport.mvp.data.ApiErrorObserver;
import com.midanor.publictransport.mvp.local.cache.LocalDataStore;
import com.midanor.publictransport.mvp.utils.RxLifecycleUtils;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.Logger;
import com.midanor.publictransport.view.AlertDialog2;
import com.google.gson.Gson;
import com.ibuscloud.weatherlib.WeatherIconMapper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Presenter for the home screen. Each load method starts one request, or one read of the local
 * store, and delivers the result to the view. Every view call is made only while getView() is
 * non-null, so a response that arrives after the view is gone is dropped rather than applied.
 */
public class HomePresenter extends HomeContract.Presenter {

    /**
     * Target of every display call in this class. getView() is used only as the liveness check
     * before those calls, and this field is what actually receives them.
     */
    private HomeContract.View2 view;
    /**
     * Holds the dialog most recently built by showCityTip, so that the next call can dismiss it if
     * it is still showing before replacing the reference.
     */
    private AlertDialog2 cityTipDialog;
    /**
     * Only stores the view. No request starts here; each load method has to be called by the view.
     */
    public HomePresenter(HomeContract.View2 view) {
        this.view = view;
    }

    /**
     * subscribeOn places the request on the io scheduler, so the map step below, with its
     * local-store read and three database queries, also runs off the main thread. Only the Boolean
     * result crosses to the main thread.
     */
    @Override
    public void loadUnreadMessages() {
        // Fetches the unread-message summary, reduces it to a single flag, and hands that flag to
        // view.showUnreadMessage.
        ApiClient.getInstance()
                .getBusApi()
                .getUnreadMessages()
                .map(new Function<Object, Object>() {
                    // The cast makes a response of any other type throw inside map. The stream
                    // then ends through onError, and no flag reaches the view.
                    @Override
                    public Object apply(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        return hasUnreadMessage((UnReadMessageInfo) o);
                    }

                    // Walks the summary items and compares each known type's latest createTime
                    // with the first stored item for that type. Type "2" is compared against the
                    // JSON in LocalDataStore. Types "3", "1" and "4" are compared against the data
                    // of row Id 1 in the activity, system and user message tables. Any codes
                    // outside these four are ignored. The flag only ever goes from false to true,
                    // so a single newer or never-stored type is enough for the result to be true.
                    public Boolean hasUnreadMessage(@io.reactivex.annotations.NonNull UnReadMessageInfo info) throws Exception {
                        boolean hasUnread = false;
                        // A null summary or a null item list leaves hasLoaded false, so the method
                        // returns false without touching local storage.
                        boolean hasLoaded = info != null && info.getItems() != null;

                        InformationInfo.ItemsBean item;
                        if (hasLoaded){
                            // A single Gson instance serves every item in the loop.
                            Gson gson = new Gson();
                            String json;
                            InformationInfo oldInfo;
                            long oldCreateTime;
                            long newCreateTime;
                            hasUnread = false;
                            UnReadMessageInfo.ItemsBean.LatestMessageBean latestMessageBean = null;

                            List<UnReadMessageInfo.ItemsBean> list = info.getItems();
                            // The order of the items cannot change the result, because no branch
                            // sets hasUnread back to false. Null entries are skipped.
                            for(UnReadMessageInfo.ItemsBean bean : list){
                                if (bean != null) {
                                    // The switch compares String values. A null type code would
                                    // throw here, which ends the stream through onError.
                                    switch (bean.getTypeCode()) {
                                        case "2":
                                            latestMessageBean = bean.getLatestMessage();
                                            if(latestMessageBean != null){
                                                // Type "2" is the one case that reads its stored
                                                // copy from LocalDataStore rather than from a
                                                // database table.
                                                json = LocalDataStore.getInstance().getInformationJson();
                                                // No stored JSON means nothing has been seen before,
                                                // so any latest message counts as unread (the else
                                                // branch).
                                                if(!TextUtils.isEmpty(json)){
                                                    oldInfo = gson.fromJson(json, InformationInfo.class);
                                                    if(oldInfo != null && oldInfo.getItems() != null && !oldInfo.getItems().isEmpty()){
                                                        // Only item 0 of the stored list is compared. An
                                                        // empty stored list skips the comparison and leaves
                                                        // the flag unchanged.
                                                        item = oldInfo.getItems().get(0);
                                                        newCreateTime = latestMessageBean.getCreateTime();
                                                        oldCreateTime = item.getCreateTime();
                                                        // The comparison is strictly greater. For example,
                                                        // latest 1700 against stored 1600 sets the flag,
                                                        // while 1600 against 1600 leaves it false.
                                                        if(newCreateTime> oldCreateTime){
                                                            hasUnread = true;
                                                        }
                                                    }
                                                }else{
                                                    hasUnread = true;
                                                }

                                            }
                                            break;
                                        case "3":
                                            latestMessageBean = bean.getLatestMessage();
                                            if(latestMessageBean != null){
                                                // Looks up the single activity-message row whose Id
                                                // is 1. greenDAO's unique() returns null when no row
                                                // matches, which the next line turns into an empty
                                                // string.
                                                ActivityMessageEntity activityMessageEntity = MyApplication.getInstance().getDaoSession().getActivityMessageEntityDao().queryBuilder().where(ActivityMessageEntityDao.Properties.Id.eq(1), new org.greenrobot.greendao.query.WhereCondition[0]).build().unique();
                                                // A missing row or empty data falls into the else
                                                // branch below, so that type counts as unread.
                                                json = activityMessageEntity!=null ? activityMessageEntity.getData() : "";
                                                if(!TextUtils.isEmpty(json)){
                                                    oldInfo = gson.fromJson(json, InformationInfo.class);
                                                    if(oldInfo != null && oldInfo.getItems() != null && !oldInfo.getItems().isEmpty()){
                                                        item = oldInfo.getItems().get(0);
                                                        newCreateTime = latestMessageBean.getCreateTime();
                                                        oldCreateTime = item.getCreateTime();
                                                        if(newCreateTime> oldCreateTime){
                                                            hasUnread = true;
                                                        }
                                                    }
                                                }else{
                                                    hasUnread = true;
                                                }
                                            }
                                            break;
                                        case "1":
                                            latestMessageBean = bean.getLatestMessage();
                                            if(latestMessageBean != null){
                                                // Same check as type "3", but against the
                                                // system-message table's row with Id 1.
                                                SystemMessageEntity systemMessageEntity = MyApplication.getInstance().getDaoSession().getSystemMessageEntityDao().queryBuilder().where(SystemMessageEntityDao.Properties.Id.eq(1), new org.greenrobot.greendao.query.WhereCondition[0]).build().unique();
                                                json = systemMessageEntity!=null ? systemMessageEntity.getData() : "";
                                                if(!TextUtils.isEmpty(json)){
                                                    oldInfo = gson.fromJson(json, InformationInfo.class);
                                                    if(oldInfo != null && oldInfo.getItems() != null && !oldInfo.getItems().isEmpty()){
                                                        item = oldInfo.getItems().get(0);
                                                        newCreateTime = latestMessageBean.getCreateTime();
                                                        oldCreateTime = item.getCreateTime();
                                                        if(newCreateTime> oldCreateTime){
                                                            hasUnread = true;
                                                        }
                                                    }
                                                }else{
                                                    hasUnread = true;
                                                }
                                            }
                                            break;
                                        case "4":
                                            latestMessageBean = bean.getLatestMessage();
                                            if(latestMessageBean != null){
                                                // Same check again, against the user-message table's
                                                // row with Id 1.
                                                UserMessageEntity userMessageEntity = MyApplication.getInstance().getDaoSession().getUserMessageEntityDao().queryBuilder().where(UserMessageEntityDao.Properties.Id.eq(1), new org.greenrobot.greendao.query.WhereCondition[0]).build().unique();
                                                json = userMessageEntity!=null ? userMessageEntity.getData() : "";
                                                if(!TextUtils.isEmpty(json)){
                                                    oldInfo = gson.fromJson(json, InformationInfo.class);
                                                    if(oldInfo != null && oldInfo.getItems() != null && !oldInfo.getItems().isEmpty()){
                                                        item = oldInfo.getItems().get(0);
                                                        newCreateTime = latestMessageBean.getCreateTime();
                                                        oldCreateTime = item.getCreateTime();
                                                        if(newCreateTime> oldCreateTime){
                                                            hasUnread = true;
                                                        }
                                                    }
                                                }else{
                                                    hasUnread = true;
                                                }
                                            }
                                            break;
                                    }

                                }
                            }
                        }

                        // Stays false when hasLoaded is false, when no item has a known code, or
                        // when every stored copy is at least as recent.
                        return hasUnread;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        // The map above always emits a Boolean, so this cast holds for every value
                        // that reaches onNext.
                        handleUnread((Boolean)o);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The flag goes to showUnreadMessage. Keep this pairing in step with the view
                    // contract if either side changes.
                    public void handleUnread(@io.reactivex.annotations.NonNull Boolean unread) {
                        if(getView() != null){
                            view.showUnreadMessage(unread);
                        }
                    }
                });
    }

    /**
     * Fetches the home notices and passes them to the view unchanged. There is no cache write and
     * no transformation, and errors get only the base observer's handling.
     */
    @Override
    public void loadNotice() {
        ApiClient.getInstance()
                .getBusApi()
                .getHomeNotices()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleNotice((HomeNoticeInfo) o);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onComplete() {

                    }

                    // The response goes to showNotice exactly as received.
                    public void handleNotice(@io.reactivex.annotations.NonNull HomeNoticeInfo info) {
                        if(getView() != null){
                            view.showNotice(info);
                        }
                    }
                });
    }

    @Override
    public void loadNearbyStops() {
        // Queries stops around CityManager's current latitude and longitude, passing the fixed
        // arguments 1000 and 16. The raw response is cached in doOnNext, reordered in map, and
        // then delivered as a list.
        ApiClient.getInstance().getBusApi().findNearbyStops(CityManager.getInstance().getLatitude(),CityManager.getInstance().getLongitude(), 1000, 16)
                .doOnNext(new Consumer<NearbyStopInfo>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull NearbyStopInfo info) throws Exception {
                        // Runs before map, so the cache holds the server's unsorted response.
                        // loadCachedStops sorts it again when reading.
                        cacheNearbyStops(info);
                    }

                    // The save runs on the io thread, and only when a view is attached at that
                    // moment. A response that arrives after the view is gone is neither cached nor
                    // shown.
                    public void cacheNearbyStops(@io.reactivex.annotations.NonNull NearbyStopInfo info) throws Exception{
                        if (getView() != null) {
                            LocalDataStore.getInstance().saveNearbyStop(info);
                        }
                    }
                })
                .map(new Function<NearbyStopInfo, ArrayList<NearbyStopInfo.ItemsBean>>() {
                    @Override
                    public ArrayList<NearbyStopInfo.ItemsBean> apply(@io.reactivex.annotations.NonNull NearbyStopInfo info) throws Exception {
                        return sortNearbyStops(info);
                    }

                    // Returns an empty list rather than null for a null response or a missing or
                    // empty item list, so onNext always receives a list.
                    public ArrayList<NearbyStopInfo.ItemsBean> sortNearbyStops(@io.reactivex.annotations.NonNull NearbyStopInfo info) throws Exception {
                        ArrayList<NearbyStopInfo.ItemsBean>  sortedNearbyStopList = new ArrayList<>();
                        if(info==null || info.getItems()==null || info.getItems().isEmpty()) {
                            return sortedNearbyStopList;
                        }
                        // Fills sortedNearbyStopList in place. Items with no usable first stop are
                        // dropped during the sort.
                        sortStopsByFavorite((ArrayList<NearbyStopInfo.ItemsBean>)info.getItems(), sortedNearbyStopList);
                        return sortedNearbyStopList;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleNearbyStops((ArrayList<NearbyStopInfo.ItemsBean>) o);
                    }

                    // A failed request both hides the loading state and shows the empty state. The
                    // cached-stops path only hides loading.
                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable throwable) {
                        super.onError(throwable);
                        if(getView() != null){
                            view.hideLoading();
                            view.showEmpty();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    // On success showEmpty is still called, before showNearbyStops, so both view
                    // calls happen for every result, including an empty list.
                    public void handleNearbyStops(@io.reactivex.annotations.NonNull ArrayList<NearbyStopInfo.ItemsBean> items) {
                        if(getView() != null){
                            view.showEmpty();
                            view.showNearbyStops(items);
                        }
                    }
                });
    }

    @Override
    public void loadBuslineInfo(int announcementId) {
        // Requests the announcement with the given id and passes it to showBuslineInfo.
        ApiClient.getInstance()
                .getBusApi()
                .getAnnouncementById(announcementId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleBuslineInfo((BuslineInformationInfo) o);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable throwable) {
                        // On failure only the loading state is hidden. No empty state and no data
                        // call is made for the announcement.
                        super.onError(throwable);
                        if(getView() != null){
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleBuslineInfo(@io.reactivex.annotations.NonNull BuslineInformationInfo info) {
                        if(getView() != null){
                            view.showBuslineInfo(info);
                        }
                    }
                });
    }

    /**
     * Fetches the global app config. The config is saved in doOnNext, and the subscriber's handler
     * does nothing with it.
     */
    @Override
    public void loadGlobalConfig() {
        // doOnNext sits after subscribeOn and before observeOn, so saveConfig runs on the io
        // thread. Only the unchanged config is passed on to the main thread.
        ApiClient.getInstance()
                .getBusApi()
                .getGlobalConfig()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<AppGlobalConfigInfo>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull AppGlobalConfigInfo appGlobalConfigInfo) throws Exception {
                        saveConfig(appGlobalConfigInfo);
                    }

                    public void saveConfig(@io.reactivex.annotations.NonNull AppGlobalConfigInfo info) throws Exception {
                        if (getView() != null) {
                            // A new GlobalConfigSync is created for each save. openPay reads its
                            // "pay" entry through another GlobalConfigSync instance.
                            new GlobalConfigSync().saveGlobalConfig(info);
                        }
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleConfig((AppGlobalConfigInfo) o);
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleConfig(@io.reactivex.annotations.NonNull AppGlobalConfigInfo appGlobalConfigInfo) {

                    }
                });
    }

    @Override
    public void loadCachedWeather() {

        // Reads the weather cached by loadWeather and shows it. Its mapping to SimpleWeatherInfo
        // must stay identical to the one in loadWeather so cached and fresh weather render
        // alike.
        LocalDataStore.getInstance().loadWeather()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return toSimpleWeather((WeatherInfo) o);
                    }
                    // Always returns an object, never null. When the cached info or its item is
                    // missing, the object is returned without any setter having been called, so
                    // its fields keep SimpleWeatherInfo's defaults.
                    public SimpleWeatherInfo toSimpleWeather(WeatherInfo info) throws Exception {

                        SimpleWeatherInfo simpleWeatherInfo = new SimpleWeatherInfo();
                        if(info != null && info.getItem() != null){

                            WeatherInfo.ItemBean item = info.getItem();

                            // A null or empty temperature becomes "", so the view is never given a
                            // null temp from a loaded item.
                            String temp = (!TextUtils.isEmpty(item.getTemp()))?(item.getTemp()):("");
                            simpleWeatherInfo.setTemp(temp);

                            // The icon resource comes from WeatherIconMapper for the item's icon
                            // code, with false as the second argument.
                            simpleWeatherInfo.setDrawableId(WeatherIconMapper.getWeatherIcon(item.getIcon(),false));
                            // Both show flags are set only on this branch, where an item exists.
                            simpleWeatherInfo.setShowIvTemp(true);
                            simpleWeatherInfo.setShowTvTemp(true);
                        }
                        return simpleWeatherInfo;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleWeather((SimpleWeatherInfo)o);
                    }


                    @Override
                    public void onComplete() {

                    }

                    public void handleWeather(@io.reactivex.annotations.NonNull SimpleWeatherInfo info) {
                        if(getView() != null){
                            // Debug log that records which thread displays the cached weather.
                            Logger.logDebug("getWeather","显示本地数据 "+" ThreadName="+Thread.currentThread().getName());
                            view.showWeather(info);
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

    @Override
    public void loadWeather() {

        // Fetches weather from the server, caches it, and then shows it. This is the only place in
        // this class that writes the weather cache that loadCachedWeather reads.
        ApiClient.getInstance()
                .getBusApi()
                .getWeather()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext(new Consumer<Object>() {
                    // Runs before map, so the full WeatherInfo is what gets cached, not the
                    // reduced SimpleWeatherInfo. loadCachedWeather therefore reduces it again.
                    @Override
                    public void accept(Object o) throws Exception {

                        cacheWeather((WeatherInfo) o);
                    }

                    public void cacheWeather(WeatherInfo info) throws Exception {
                        // The cache write is skipped when no view is attached, so a late response
                        // does not update the cache either.
                        if(getView() != null){
                            Logger.logDebug("getWeather","服务器拉取数据");
                            LocalDataStore.getInstance().saveWeather(info);
                            Logger.logDebug("getWeather","缓存到本地数据"+" ThreadName="+Thread.currentThread().getName());
                        }
                    }
                })
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return toSimpleWeather((WeatherInfo)o);
                    }

                    // Produces the same empty-object fallback and "" temperature as the cached
                    // path.
                    public SimpleWeatherInfo toSimpleWeather(WeatherInfo info) throws Exception {

                        SimpleWeatherInfo simpleWeatherInfo = new SimpleWeatherInfo();
                        if(info != null && info.getItem() != null){

                            WeatherInfo.ItemBean item = info.getItem();

                            String temp = (!TextUtils.isEmpty(item.getTemp()))?(item.getTemp()):("");
                            simpleWeatherInfo.setTemp(temp);

                            simpleWeatherInfo.setDrawableId(WeatherIconMapper.getWeatherIcon(item.getIcon(),false));
                            simpleWeatherInfo.setShowIvTemp(true);
                            simpleWeatherInfo.setShowTvTemp(true);
                        }
                        return simpleWeatherInfo;
                    }
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleWeather((SimpleWeatherInfo)o);
                    }


                    @Override
                    public void onComplete() {

                    }

                    public void handleWeather(@io.reactivex.annotations.NonNull SimpleWeatherInfo info) {
                        if(getView() != null){
                            // Debug log that records which thread displays the server weather.
                            Logger.logDebug("getWeather","显示服务器数据 "+" ThreadName="+Thread.currentThread().getName());
                            view.showWeather(info);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });


    }

    /**
     * refresh selects between two modes. When refresh is false, the view's loading indicator is
     * driven through view.loadCities(true) and view.loadCities(false). When refresh is true, the
     * response also updates CityManager's current city. showCities receives the flag in both
     * cases.
     */
    @Override
    public void loadCities(boolean refresh) {
        ApiClient.getInstance()
                .getBusApi()
                .getCities(CityManager.getInstance().getLocationLatitude(), CityManager.getInstance().getLocationLongitude())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<CitiesInfo>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull CitiesInfo info) throws Exception {
                        updateCurrentCity(info);
                    }

                    public void updateCurrentCity(@io.reactivex.annotations.NonNull CitiesInfo info) throws Exception {
                        // Without a loaded item, CityManager is left untouched, even when refresh
                        // is true.
                        boolean hasLoadCities = info != null && info.getItem() != null;
                        if(hasLoadCities && refresh){
                            CitiesInfo.ItemBean.CurrentCityBean currentCity = info.getItem().getCurrentCity();
                            // The supported flag is true only when the server returned a current
                            // city. For example, a null currentCity sets it to false and then
                            // falls back to the first supported city.
                            CityManager.getInstance().setCurrentCitySupported(currentCity == null ? false : true);
                            if(currentCity != null){
                                CityManager.getInstance().setCityLatitude(currentCity.getLatitude())
                                        .setCityLongitude(currentCity.getLongitude())
                                        .setCityCode(currentCity.getCode())
                                        .setCityName(currentCity.getName());
                            }else{
                                // Fall back to the first supported city
                                List<CitiesInfo.ItemBean.SupportCitiesBean> supportCitiesBeanList = info.getItem().getSupportCities();
                                // When the list is empty or its first entry is null, no city
                                // fields are written. The supported flag has still been set to
                                // false.
                                if(supportCitiesBeanList != null && !supportCitiesBeanList.isEmpty() && supportCitiesBeanList.get(0) != null){
                                    CitiesInfo.ItemBean.SupportCitiesBean supportCitiesBean =  supportCitiesBeanList.get(0);
                                    // The city's latitude, longitude, code and name are written
                                    // together in one chained call, so the four fields all
                                    // describe the same supported city.
                                    CityManager.getInstance().setCityLatitude(supportCitiesBean.getLatitude()).setCityLongitude(supportCitiesBean.getLongitude()).setCityCode(supportCitiesBean.getCode()).setCityName(supportCitiesBean.getName());
                                }
                            }

                        }
                    }
                })
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {
                        // Turns the loading indicator on at subscription, and only in the
                        // non-refresh mode.
                        if(getView() != null){
                            if(!refresh){
                                view.loadCities(true);
                            }
                        }
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleCities((CitiesInfo) o);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable throwable) {
                        super.onError(throwable);
                        if(getView() != null){
                            // Clears the non-refresh loading indicator on failure, so it does not
                            // stay on.
                            if(!refresh){
                                view.loadCities(false);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleCities(@io.reactivex.annotations.NonNull CitiesInfo citiesInfo) {
                        if(getView() != null){
                            // The indicator is cleared before showCities, so the view has left
                            // loading mode by the time it receives the data.
                            if(!refresh){
                                view.loadCities(false);
                            }

                            // Delivered in both modes. CityManager has already been updated by
                            // this point when refresh is true.
                            view.showCities(citiesInfo, refresh);
                        }
                    }

                });
    }

    /**
     * Appends dataList to sortedDataList in two stable passes. The first pass drops items that
     * have no stops or no first-stop data, and puts items whose first stop is a favourite ahead of
     * the others. The second pass moves any item with a favourite route on any of its stops to the
     * front. For example, A (favourite stop), B (plain) and C (favourite route) become A, B, C
     * after the first pass and C, A, B after the second. The output list is appended to, not
     * cleared, and a null input leaves it untouched.
     */
    public void sortStopsByFavorite(ArrayList<NearbyStopInfo.ItemsBean> dataList, ArrayList<NearbyStopInfo.ItemsBean> sortedDataList) {

        if (dataList == null) {
            return;
        }

        // 第一步排序，确定收藏的词条
        ArrayList<NearbyStopInfo.ItemsBean> finalNearbyStops = new ArrayList<>();
        ArrayList<NearbyStopInfo.ItemsBean> temp = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            NearbyStopInfo.ItemsBean item = dataList.get(i);
            // The size check guards get(0). Only the first stop decides whether an item counts as
            // a favourite stop, and an item whose first stop is null is dropped completely.
            if (item==null || item.getStops()==null || item.getStops().size() <= 0 || item.getStops().get(0).getStop()==null) {
                continue;
            }

            if (item.getStops().get(0).getStop().isFavorite()) {
                finalNearbyStops.add(item);
            }else{
                temp.add(item);
            }
        }
        finalNearbyStops.addAll(temp);
        // temp is cleared here because the second pass reuses it for the items without a favourite
        // route.
        temp.clear();
        //第二步排序，确定收藏的路线词条
        for (int i = 0; i < finalNearbyStops.size(); i++) {
            NearbyStopInfo.ItemsBean item = finalNearbyStops.get(i);
            if (item==null || item.getStops()==null) {
                continue;
            }
            boolean isHasFavoriteRoute = false;
            // Every stop of the item is scanned, not only the first, so a favourite route on any
            // stop qualifies the item.
            for (NearbyStopInfo.ItemsBean.StopsBean stopsBean : item.getStops()){
                if (stopsBean==null) {
                    continue;
                }
                List<NearbyStopInfo.ItemsBean.StopsBean.RoutesBean> routesList = stopsBean.getRoutes();
                if (routesList==null) {
                    continue;
                }
                for (NearbyStopInfo.ItemsBean.StopsBean.RoutesBean routesBean : routesList){
                    if (routesBean==null || routesBean.getRoute()==null) {
                        continue;
                    }
                    // There is no early exit. The loops continue, but the flag stays true once it
                    // has been set.
                    if (routesBean.getRoute().isFavorite()){
                        isHasFavoriteRoute = true;
                    }
                }
            }

            if (isHasFavoriteRoute) {
                sortedDataList.add(item);
            }else{
                temp.add(item);
            }

        }

        // The items without a favourite route follow in their first-pass order, so items with a
        // favourite stop still come before the plain ones.
        sortedDataList.addAll(temp);
    }

    /**
     * Reads the stops that loadNearbyStops saved, sorts them the same way, and shows them.
     * setRefreshing(true) is called at subscription. This path calls showNearbyStops without
     * showEmpty, and on failure it only hides loading.
     */
    public void loadCachedStops() {
        LocalDataStore.getInstance().loadNearbyStop()


                .subscribeOn(io.reactivex.schedulers.Schedulers.io())

                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(@io.reactivex.annotations.NonNull Object o) throws Exception {
                        return toSortedStops((NearbyStopInfo) o);
                    }
                    // Uses the same empty-list fallback as the network path, so a missing cache
                    // shows an empty list instead of failing.
                    public ArrayList<NearbyStopInfo.ItemsBean> toSortedStops(@io.reactivex.annotations.NonNull NearbyStopInfo info) throws Exception {
                        ArrayList<NearbyStopInfo.ItemsBean>  sortedNearbyStopList = new ArrayList<>();
                        if(info==null || info.getItems()==null || info.getItems().isEmpty()) {
                            return sortedNearbyStopList;
                        }
                        sortStopsByFavorite((ArrayList<NearbyStopInfo.ItemsBean>)info.getItems(), sortedNearbyStopList);
                        return sortedNearbyStopList;
                    }
                })

                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindLifecycle(view))
                .subscribe(new ApiErrorObserver() {
                    @Override
                    public void onSubscribe(@io.reactivex.annotations.NonNull Disposable disposable) {
                        // Called when the subscription starts, before any cached data has been
                        // read.
                        if(getView() != null){
                            view.setRefreshing(true);
                        }
                    }

                    @Override
                    public void onNext(@io.reactivex.annotations.NonNull Object o) {
                        handleCachedStops((ArrayList<NearbyStopInfo.ItemsBean>) o);
                    }

                    @Override
                    public void onError(@io.reactivex.annotations.NonNull Throwable throwable) {
                        super.onError(throwable);
                        if(getView() != null){
                            view.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleCachedStops(@io.reactivex.annotations.NonNull ArrayList<NearbyStopInfo.ItemsBean> items) {
                        if(getView() != null){
                            view.showNearbyStops(items);
                        }
                    }
                });
    }
    
    /**
     * Chooses a pay entry from the stored "pay" config. A "schema" subtype with a URL goes to
     * openAlipay, and an "h5" subtype with a URL goes to PageRouter.navigateToBridge. Every other
     * case falls through to showPayTip: no config, an empty subtype, any other subtype, or an
     * empty URL.
     */
    public void openPay() {
        GlobalConfigSync globalConfigSync = new GlobalConfigSync();
        AppGlobalConfigEntity appGlobalConfigEntity = globalConfigSync.findConfigByMainType("pay");
        if(appGlobalConfigEntity != null){
            String subType = appGlobalConfigEntity.getSubType();
            String url = appGlobalConfigEntity.getConfig();
            if(!TextUtils.isEmpty(subType)){
                if("schema".equals(subType)){
                    if(!TextUtils.isEmpty(url)){
                        openAlipay(url);
                        // The return skips the tip. The tip is reached only when neither branch
                        // has acted.
                        return;
                    }
                }
                else if("h5".equals(subType)) {
                    if(!TextUtils.isEmpty(url)){
                        PageRouter.navigateToBridge(url);
                        return;
                    }
                }
            }
        }
        showPayTip();
    }

    /**
     * Holds the last dialog built by showPayTip, kept separate from cityTipDialog.
     */
    private AlertDialog2 payTipDialog;
    /**
     * Launches the given URL as an ACTION-less view intent, but only when the fixed package is
     * installed. Otherwise it shows a toast.
     */
    private void openAlipay(String url){
        boolean isAlipayInstall = AppUtils.isPackageInstalled("com.eg.android.AlipayGphone");
        if (isAlipayInstall) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent();
                intent.setData(uri);
                // FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on
                // AppUtils.getContext() rather than on an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppUtils.getContext().startActivity(intent);
            } catch (Exception e) {
                // Any launch failure, such as no activity handling the URI, is logged here and
                // nothing further is shown to the user.
                com.orhanobut.logger.Logger.e("ActivityNotFoundException", e.getMessage());
            }
        } else {
            AppUtils.showToastResId(R.string.noAiPay);
        }
    }

    /**
     * Shows nothing unless the view is a HomeFragment whose activity is non-null and not
     * finishing. An earlier pay tip that is still showing is dismissed before the field is
     * replaced.
     */
    private void showPayTip(){
        HomeFragment fragment = null;
        if(view instanceof HomeFragment){
            fragment = (HomeFragment) view;
            Activity mActivity = fragment.activity;
            if (mActivity != null && !mActivity.isFinishing() ) {
                if (payTipDialog != null && payTipDialog.isShowing()) {
                    payTipDialog.dismiss();
                }

                // Both listener callbacks are empty, so a button press triggers no further work in
                // this class.
                payTipDialog = new AlertDialog2(mActivity, 1, "提示", AppUtils.getString(R.string.no_pay_tip), "我知道了", "", null,
                        new ViewPressListener() {
                            @Override
                            public void onConfirm(View v) {

                            }

                            @Override
                            public void onCancel(View v) {

                            }
                        });
                // Made cancelable, so the dialog can also be closed without pressing its button.
                payTipDialog.setCancelable(true);
                payTipDialog.show();
            }
        }
    }

    /**
     * Shows the supported-region tip dialog under the same HomeFragment and live-activity
     * conditions as showPayTip. It uses its own field, so it does not affect the pay
     * dialog.
     */
    public void showCityTip() {
        HomeFragment fragment = null;
        if(view instanceof HomeFragment){
            fragment = (HomeFragment) view;
            Activity mActivity = fragment.activity;
            if (mActivity != null && !mActivity.isFinishing() ) {
                if (cityTipDialog != null && cityTipDialog.isShowing()) {
                    cityTipDialog.dismiss();
                }

                // Title and message here are literal strings, whereas the pay tip takes its
                // message from R.string.no_pay_tip.
                String title ="提示";
                String content ="目前只支持杭州地区";
                cityTipDialog = new AlertDialog2(mActivity, 1, title, content, "我知道了", "", null,
                        new ViewPressListener() {
                            @Override
                            public void onConfirm(View v) {

                            }

                            @Override
                            public void onCancel(View v) {

                            }
                        });
                cityTipDialog.setCancelable(true);
                cityTipDialog.show();
            }
        }

    }

}

/*
 * Persists app data as Gson JSON strings and reads it back through RxJava Observables. Save
 * methods serialise a bean and either upsert it into a single greenDAO row fixed at id 1 (nearby
 * stops, system, activity and user messages, unread counts, weather) or hand the string to a store
 * object built with the app context; the history, feedback, favourite and common-position stores
 * also take the "user_id" preference as a string, while InformationStore takes only the context.
 * Load methods wrap the reverse read in Observable.create, so storage is not touched until
 * subscription, and a cached loader emits at most one parsed value, skipping onNext when nothing
 * is stored. History writes and removals set the shared AppState.historyChanged flag. One
 * process-wide instance is reached through getInstance.
 */
package com.midanor.publictransport.mvp.local.cache;

import android.text.TextUtils;

import com.midanor.publictransport.app.MyApplication;
import com.midanor.publictransport.bean.CommonPositionInfo;
import com.midanor.publictransport.bean.FavouritInfo;
import com.midanor.publictransport.bean.FeedbackInfo;
import com.midanor.publictransport.bean.HistoryInfo;
import com.midanor.publictransport.bean.InformationInfo;
import com.midanor.publictransport.bean.LocationInfo;
import com.midanor.publictransport.bean.NearbyStopInfo;
import com.midanor.publictransport.bean.UnReadMessageInfo;
import com.midanor.publictransport.bean.WeatherInfo;
import com.midanor.publictransport.database.AddPositionStore;
import com.midanor.publictransport.database.FavouritStore;
import com.midanor.publictransport.database.FeedbackStore;
import com.midanor.publictransport.database.HistoryStore;
import com.midanor.publictransport.database.InformationStore;
import com.midanor.publictransport.greendao.entity.ActivityMessageEntity;
import com.midanor.publictransport.greendao.entity.LocalUnreadMessageEnity;
import com.midanor.publictransport.greendao.entity.NearbyStopEntity;
import com.midanor.publictransport.greendao.entity.SystemMessageEntity;
import com.midanor.publictransport.greendao.entity.UserMessageEntity;
import com.midanor.publictransport.greendao.entity.WeatherEntity;
import com.midanor.publictransport.greendao.gen.ActivityMessageEntityDao;
import com.midanor.publictransport.greendao.gen.LocalUnreadMessageEnityDao;
import com.midanor.publictransport.greendao.gen.NearbyStopEntityDao;
import com.midanor.publictransport.greendao.gen.SystemMessageEntityDao;
import com.midanor.publictransport.greendao.gen.UserMessageEntityDao;
import com.midanor.publictransport.greendao.gen.WeatherEntityDao;
import com.midanor.publictransport.manager.CityManager;
import com.midanor.publictransport.utils.AppState;
import com.midanor.publictransport.utils.AppUtils;
import com.midanor.publictransport.utils.SpUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;

/**
 * 本地数据仓库
 */

public class LocalDataStore {

    /**
     * Private so that the only instance is the one InstanceHolder builds.
     */
    private LocalDataStore() {
        // This class is not publicly instantiable
    }

    /**
     * The first call loads InstanceHolder, whose static initialiser creates the instance; the JVM
     * runs a class initialiser once even when several threads reach it together, so no explicit
     * locking is needed.
     */
    public static LocalDataStore getInstance() {
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        private static final LocalDataStore instance = new LocalDataStore();
    }

    //读取信息中心列表
    public String getInformationJson() {
        // Returns the raw stored JSON without parsing it and runs synchronously on the caller's
        // thread, unlike loadInformation("2"), which reads the same store inside an Observable.
        InformationStore informationStore = new InformationStore(AppUtils.getContext());
        return informationStore.load();
    }

    public void saveHistoryItem(HistoryInfo.ItemsBean infoBean) {
        // Set before the store is touched and without a null check, so the flag is raised even if
        // addHistory then throws.
        AppState.getInstance().historyChanged = true;
        // The store is keyed by String.valueOf of the "user_id" preference, with 0 passed as the
        // default; if that default is returned, the key is "0".
        HistoryStore store = new HistoryStore(AppUtils.getContext(), String.valueOf(SpUtils.get("user_id", 0)));
        store.addHistory(infoBean);
    }

    public void saveNearbyStop(NearbyStopInfo infos) {
        if (infos != null) {
            // The whole object goes into the entity's name column as JSON. loadNearbyStop reads
            // that column back with getName.
            String infoStr = new Gson().toJson(infos);
            NearbyStopEntityDao nearbyStopEntityDao = MyApplication.getInstance().getDaoSession().getNearbyStopEntityDao();
            // Single-row cache in which id 1 is the only key used. greenDAO's unique() returns
            // null when no row matches, which sends the code to the insert branch; it throws if
            // more than one row matches.
            NearbyStopEntity entity = nearbyStopEntityDao.queryBuilder().where(NearbyStopEntityDao.Properties.Id.eq(1)).build().unique();
            if (entity != null) {
                entity.setName(infoStr);
                nearbyStopEntityDao.update(entity);
            } else {
                // The first save creates row 1 and later saves overwrite it in place, so this
                // method never adds a second row.
                nearbyStopEntityDao.insert(new NearbyStopEntity(1L, infoStr));
            }
        }
    }

    public Observable<NearbyStopInfo> loadNearbyStop() {
        // Observable.create defers the query until subscription, so each subscriber re-reads the
        // database on whatever scheduler it subscribes on.
        return Observable.create(new ObservableOnSubscribe<NearbyStopInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<NearbyStopInfo> emitter) throws Exception {
                NearbyStopEntity nearbyStopEntity = MyApplication.getInstance().getDaoSession().getNearbyStopEntityDao().queryBuilder().where(NearbyStopEntityDao.Properties.Id.eq(1)).build().unique();
                // Starts empty so that a missing row and an empty stored string both fall through
                // to a bare onComplete.
                String infoStr = "";
                if (nearbyStopEntity != null) {
                    infoStr = nearbyStopEntity.getName();
                }
                if (!TextUtils.isEmpty(infoStr)) {
                    // An exception thrown by Gson here escapes subscribe, and Observable.create
                    // delivers it to the subscriber as onError.
                    NearbyStopInfo info = new Gson().fromJson(infoStr, NearbyStopInfo.class);
                    emitter.onNext(info);
                }
                // Runs whether or not a value was emitted, so a subscriber sees either one item
                // followed by completion, or completion alone.
                emitter.onComplete();
            }
        });
    }


    // type: "2" 信息中心(文件), "1" 系统消息, "3" 活动消息, "4" 用户消息
    public Observable<InformationInfo> loadInformation(final String type) {
        return Observable.create(new ObservableOnSubscribe<InformationInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<InformationInfo> emitter) throws Exception {
                // Each branch ends the emitter itself. For example, type "3" reaches
                // loadActivityMessageInfo, which reads row 1 of the activity message table and
                // completes.
                switch (type) {
                    case "2":
                        loadInformationFromFile(emitter);
                        break;
                    case "1":
                        loadSystemMessageInfo(emitter);
                        break;
                    case "3":
                        loadActivityMessageInfo(emitter);
                        break;
                    case "4":
                        loadUserMessageInfo(emitter);
                        break;
                }

            }
        });

    }

    /**
     * Same single-row read as loadNearbyStop, but taken from the data column of the user message
     * table. It ends the stream passed in from loadInformation.
     */
    private void loadUserMessageInfo(@NonNull ObservableEmitter<InformationInfo> emitter) {
        UserMessageEntity userMessageEntity = MyApplication.getInstance().getDaoSession().getUserMessageEntityDao().queryBuilder().where(UserMessageEntityDao.Properties.Id.eq(1)).build().unique();
        String infoStr = "";
        if (userMessageEntity != null) {
            infoStr = userMessageEntity.getData();
        }
        if (!TextUtils.isEmpty(infoStr)) {
            InformationInfo info = new Gson().fromJson(infoStr, InformationInfo.class);
            emitter.onNext(info);
        }
        emitter.onComplete();
    }

    /**
     * Same pattern against the activity message table. The row it reads is the one
     * saveActivityMessageInfo upserts.
     */
    private void loadActivityMessageInfo(@NonNull ObservableEmitter<InformationInfo> emitter) {
        ActivityMessageEntity activityMessageEntity = MyApplication.getInstance().getDaoSession().getActivityMessageEntityDao().queryBuilder().where(ActivityMessageEntityDao.Properties.Id.eq(1)).build().unique();
        String infoStr = "";
        if (activityMessageEntity != null) {
            infoStr = activityMessageEntity.getData();
        }
        if (!TextUtils.isEmpty(infoStr)) {
            InformationInfo info = new Gson().fromJson(infoStr, InformationInfo.class);
            emitter.onNext(info);
        }
        emitter.onComplete();
    }

    /**
     * Same pattern against the system message table. The row it reads is the one
     * saveSystemMessageInfo upserts.
     */
    private void loadSystemMessageInfo(@NonNull ObservableEmitter<InformationInfo> emitter) {
        SystemMessageEntity systemMessageEntity = MyApplication.getInstance().getDaoSession().getSystemMessageEntityDao().queryBuilder().where(SystemMessageEntityDao.Properties.Id.eq(1)).build().unique();
        String infoStr = "";
        if (systemMessageEntity != null) {
            infoStr = systemMessageEntity.getData();
        }
        if (!TextUtils.isEmpty(infoStr)) {
            InformationInfo info = new Gson().fromJson(infoStr, InformationInfo.class);
            emitter.onNext(info);
        }
        emitter.onComplete();
    }

    /**
     * File-backed branch that reads through InformationStore instead of greenDAO. The string is
     * parsed into the same InformationInfo type as the database-backed kinds.
     */
    private void loadInformationFromFile(@NonNull ObservableEmitter<InformationInfo> emitter) {
        InformationStore informationStore = new InformationStore(AppUtils.getContext());
        String infoStr = informationStore.load();
        if (!TextUtils.isEmpty(infoStr)) {
            InformationInfo info = new Gson().fromJson(infoStr, InformationInfo.class);
            emitter.onNext(info);
        }
        emitter.onComplete();
    }


    /**
     * Mirrors loadInformation: the same type strings select the same backing store, so data saved
     * with type "1" is read back only by loadInformation("1"). Null input is dropped before
     * dispatch, and each helper checks for null again.
     */
    public void saveInformation(InformationInfo infos, String type) {
        if (infos != null) {
            switch (type) {
                case "2":
                    saveInformationToFile(infos);
                    break;
                case "1":
                    saveSystemMessageInfo(infos);
                    break;
                case "3":
                    saveActivityMessageInfo(infos);
                    break;
                case "4":
                    saveUserMessageInfo(infos);
                    break;
            }
        }
    }

    private void saveUserMessageInfo(InformationInfo infos) {
        if (infos != null) {
            // Upsert into row 1, so each save replaces the previous user message payload entirely.
            String infoStr = new Gson().toJson(infos);
            UserMessageEntityDao userMessageEntityDao = MyApplication.getInstance().getDaoSession().getUserMessageEntityDao();
            UserMessageEntity entity = userMessageEntityDao.queryBuilder().where(UserMessageEntityDao.Properties.Id.eq(1)).build().unique();
            if (entity != null) {
                entity.setData(infoStr);
                userMessageEntityDao.update(entity);
            } else {
                userMessageEntityDao.insert(new UserMessageEntity(1L, infoStr));
            }
        }

    }

    private void saveActivityMessageInfo(InformationInfo infos) {
        if (infos != null) {
            // Activity messages use the same upsert into row 1 of their own table.
            String infoStr = new Gson().toJson(infos);
            ActivityMessageEntityDao activityMessageEntityDao = MyApplication.getInstance().getDaoSession().getActivityMessageEntityDao();
            ActivityMessageEntity entity = activityMessageEntityDao.queryBuilder().where(ActivityMessageEntityDao.Properties.Id.eq(1)).build().unique();
            if (entity != null) {
                entity.setData(infoStr);
                activityMessageEntityDao.update(entity);
            } else {
                activityMessageEntityDao.insert(new ActivityMessageEntity(1L, infoStr));
            }
        }
    }

    private void saveSystemMessageInfo(InformationInfo infos) {
        if (infos != null) {
            // System messages use the same upsert into row 1 of their own table.
            String infoStr = new Gson().toJson(infos);
            SystemMessageEntityDao systemMessageEntityDao = MyApplication.getInstance().getDaoSession().getSystemMessageEntityDao();
            SystemMessageEntity entity = systemMessageEntityDao.queryBuilder().where(SystemMessageEntityDao.Properties.Id.eq(1)).build().unique();
            if (entity != null) {
                entity.setData(infoStr);
                systemMessageEntityDao.update(entity);
            } else {
                systemMessageEntityDao.insert(new SystemMessageEntity(1L, infoStr));
            }
        }
    }

    private void saveInformationToFile(InformationInfo infos) {
        if (infos != null) {
            String infoStr = new Gson().toJson(infos);
            InformationStore informationStore = new InformationStore(AppUtils.getContext());
            // Cleared first so that the store is left holding only this payload, which
            // loadInformationFromFile and getInformationJson read back.
            informationStore.clear();
            informationStore.save(infoStr);
        }
    }


    public Observable<FeedbackInfo> loadFeedback() {
        return Observable.create(new ObservableOnSubscribe<FeedbackInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<FeedbackInfo> emitter) throws Exception {
                // Pairs with saveFeedback, which clears the same per-user store before saving a
                // single JSON string that getLast returns here.
                FeedbackStore feedbackStore = new FeedbackStore(AppUtils.getContext(), String.valueOf(SpUtils.get("user_id", 0)));
                String infoStr = feedbackStore.getLast();
                if (!TextUtils.isEmpty(infoStr)) {
                    FeedbackInfo info = new Gson().fromJson(infoStr, FeedbackInfo.class);
                    emitter.onNext(info);
                }
                emitter.onComplete();
            }
        });
    }

    public void saveFeedback(FeedbackInfo infos) {
        if (infos != null) {
            String infoStr = new Gson().toJson(infos);
            FeedbackStore store = new FeedbackStore(AppUtils.getContext(), String.valueOf(SpUtils.get("user_id", 0)));
            // Clear followed by save makes each call replace the stored feedback rather than add
            // to it.
            store.clear();
            store.save(infoStr);
        }
    }

    public void saveUnReadMessage(UnReadMessageInfo infos) {
        if (infos != null) {
            String infoStr = new Gson().toJson(infos);
            LocalUnreadMessageEnityDao localUnreadMessageEnityDao = MyApplication.getInstance().getDaoSession().getLocalUnreadMessageEnityDao();
            // Unread counts use the same id-1 upsert, so only the latest UnReadMessageInfo
            // survives.
            LocalUnreadMessageEnity entity = localUnreadMessageEnityDao.queryBuilder().where(LocalUnreadMessageEnityDao.Properties.Id.eq(1)).build().unique();
            if (entity != null) {
                entity.setData(infoStr);
                localUnreadMessageEnityDao.update(entity);
            } else {
                localUnreadMessageEnityDao.insert(new LocalUnreadMessageEnity(1L, infoStr));
            }
        }
    }

    public Observable<UnReadMessageInfo> loadUnReadMessage() {
        return Observable.create(new ObservableOnSubscribe<UnReadMessageInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<UnReadMessageInfo> emitter) throws Exception {
                // Reads row 1 written by saveUnReadMessage. An absent row or an empty data string
                // completes without emitting.
                LocalUnreadMessageEnity localUnreadMessageEnity = MyApplication.getInstance().getDaoSession().getLocalUnreadMessageEnityDao().queryBuilder().where(LocalUnreadMessageEnityDao.Properties.Id.eq(1)).build().unique();
                String infoStr = "";
                if (localUnreadMessageEnity != null) {
                    infoStr = localUnreadMessageEnity.getData();
                }
                if (!TextUtils.isEmpty(infoStr)) {
                    UnReadMessageInfo info = new Gson().fromJson(infoStr, UnReadMessageInfo.class);
                    emitter.onNext(info);
                }
                emitter.onComplete();
            }
        });
    }


    public void saveFavourite(FavouritInfo infos, int type) {
        if (infos != null) {
            String infoStr = new Gson().toJson(infos);
            FavouritStore store = new FavouritStore(AppUtils.getContext(), String.valueOf(SpUtils.get("user_id", 0)));
            // Entries of this type are removed before the new JSON is written, so each type keeps
            // only its latest saved value; entries stored under other types are left alone.
            store.removeByType(type);
            store.saveItem(infoStr, type);
        }
    }


    public Observable<FavouritInfo> loadFavourites() {
        return Observable.create(new ObservableOnSubscribe<FavouritInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<FavouritInfo> emitter) throws Exception {
                FavouritStore store = new FavouritStore(AppUtils.getContext(), String.valueOf(SpUtils.get("user_id", 0)));
                // Differs from loadFavouriteDraft only in which FavouritStore getter supplies the
                // JSON.
                String infoStr = store.getType1Name();
                if (!TextUtils.isEmpty(infoStr)) {
                    FavouritInfo info = new Gson().fromJson(infoStr, FavouritInfo.class);
                    emitter.onNext(info);
                }
                emitter.onComplete();
            }
        });
    }

    public Observable<FavouritInfo> loadFavouriteDraft() {
        return Observable.create(new ObservableOnSubscribe<FavouritInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<FavouritInfo> emitter) throws Exception {
                FavouritStore store = new FavouritStore(AppUtils.getContext(), String.valueOf(SpUtils.get("user_id", 0)));
                // The same parse-and-emit as loadFavourites, but fed by getType2Name.
                String infoStr = store.getType2Name();
                if (!TextUtils.isEmpty(infoStr)) {
                    FavouritInfo info = new Gson().fromJson(infoStr, FavouritInfo.class);
                    emitter.onNext(info);
                }
                emitter.onComplete();
            }
        });
    }


    public Observable<LocationInfo> loadCurrentLocation() {
        return Observable.create(new ObservableOnSubscribe<LocationInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<LocationInfo> emitter) throws Exception {
                // Not a cache read: each subscription builds the value from CityManager's current
                // address and coordinates. When no location is known, the stream ends with an
                // error carrying the message, rather than completing empty as the cached loaders
                // do.
                if (CityManager.getInstance().isLocated()) {
                    LocationInfo info = new LocationInfo();
                    info.setContent(CityManager.getInstance().getAddress());
                    info.setLat(CityManager.getInstance().getLatitude());
                    info.setLng(CityManager.getInstance().getLongitude());
                    emitter.onNext(info);
                } else {
                    emitter.onError(new Exception("LocationInfo is null"));
                }
                emitter.onComplete();
            }
        });
    }

    public void saveHistory(HistoryInfo infos) {
        if (infos != null) {
            // Here the flag is raised only for non-null input, unlike saveHistoryItem.
            AppState.getInstance().historyChanged = true;
            HistoryStore store = new HistoryStore(AppUtils.getContext(), String.valueOf(SpUtils.get("user_id", 0)));
            // The whole history is replaced: clear() runs first, then saveRaw stores the full
            // serialised object that loadHistory reads back through loadRaw.
            store.clear();
            store.saveRaw(new Gson().toJson(infos));
        }
    }

    public Observable<HistoryInfo> loadHistory() {
        return Observable.create(new ObservableOnSubscribe<HistoryInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<HistoryInfo> emitter) throws Exception {
                HistoryStore store = new HistoryStore(AppUtils.getContext(), String.valueOf(SpUtils.get("user_id", 0)));
                // Reads the raw JSON written by saveHistory; individual items added through
                // saveHistoryItem go through addHistory on the same per-user store.
                String infoStr = store.loadRaw();
                if (!TextUtils.isEmpty(infoStr)) {
                    HistoryInfo info = new Gson().fromJson(infoStr, HistoryInfo.class);
                    emitter.onNext(info);
                }
                emitter.onComplete();
            }
        });
    }

    public void removeHistoryItem(HistoryInfo.ItemsBean infoBean) {
        // A null item is ignored and leaves the flag unchanged.
        if (infoBean != null) {
            AppState.getInstance().historyChanged = true;
            HistoryStore store = new HistoryStore(AppUtils.getContext(), String.valueOf(SpUtils.get("user_id", 0)));
            store.removeHistory(infoBean);
        }
    }

    /**
     * Unlike removeHistoryItem there is no guard here, so any id, including one with no matching
     * record, still raises the flag.
     */
    public void removeHistoryById(int id) {
        // The int is the record id passed to removeById. The flag is set before the removal runs.
        AppState.getInstance().historyChanged = true;
        HistoryStore store = new HistoryStore(AppUtils.getContext(), String.valueOf(SpUtils.get("user_id", 0)));
        store.removeById(id);
    }


    public void saveCommonPosition(CommonPositionInfo infos) {
        if (infos != null) {
            String infoStr = new Gson().toJson(infos);
            AddPositionStore store = new AddPositionStore(AppUtils.getContext(), String.valueOf(SpUtils.get("user_id", 0)));
            // Every stored position is cleared before saveName writes the new JSON, so the store
            // keeps one CommonPositionInfo at a time.
            store.clearAll();
            store.saveName(infoStr);
        }
    }

    public Observable<CommonPositionInfo> loadCommonPosition() {
        return Observable.create(new ObservableOnSubscribe<CommonPositionInfo>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<CommonPositionInfo> emitter) throws Exception {
                AddPositionStore store = new AddPositionStore(AppUtils.getContext(), String.valueOf(SpUtils.get("user_id", 0)));
                // Reads back the JSON that saveCommonPosition stored through saveName; empty
                // storage completes without emitting.
                String infoStr = store.loadName();
                if (!TextUtils.isEmpty(infoStr)) {
                    CommonPositionInfo info = new Gson().fromJson(infoStr, CommonPositionInfo.class);
                    emitter.onNext(info);
                }
                emitter.onComplete();
            }
        });
    }

    public Observable<WeatherInfo> loadWeather(){
        return Observable.create(new ObservableOnSubscribe<WeatherInfo>() {
            @Override
            public void subscribe(ObservableEmitter<WeatherInfo> emitter) throws Exception {
                // Weather uses the same single-row cache at id 1. A missing row leaves infoStr
                // empty, so the stream completes with no item.
                WeatherEntity weatherEntity = MyApplication.getInstance().getDaoSession().getWeatherEntityDao().queryBuilder().where(WeatherEntityDao.Properties.Id.eq(1)).build().unique();
                String infoStr = "";
                if (weatherEntity != null){
                    infoStr = weatherEntity.getData();
                }
                if (!TextUtils.isEmpty(infoStr)){
                    WeatherInfo info = new Gson().fromJson(infoStr,WeatherInfo.class);
                    emitter.onNext(info);
                }
                emitter.onComplete();
            }
        });
    }

    public void saveWeather(WeatherInfo info){
        if (info != null){
            String infoStr = new Gson().toJson(info);
            WeatherEntityDao weatherEntityDao = MyApplication.getInstance().getDaoSession().getWeatherEntityDao();
            // Upsert: an existing row 1 is updated in place, and otherwise row 1 is inserted, so
            // later saves overwrite the earlier weather JSON.
            WeatherEntity entity = weatherEntityDao.queryBuilder().where(WeatherEntityDao.Properties.Id.eq(1)).build().unique();
            if (entity != null){
                entity.setData(infoStr);
                weatherEntityDao.update(entity);
            }else {
                weatherEntityDao.insert(new WeatherEntity(1L,infoStr));
            }
        }
    }
}

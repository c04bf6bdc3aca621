/*
 * Keeps the global config items in the database as AppGlobalConfigEntity rows and finds one of
 * them by main type. Saving builds a new entity with a null id for each item, so SQLite assigns
 * the keys. It then deletes every stored row and inserts the new list in one transaction. Reads go
 * through a query on the MainType column.
 */
package com.midanor.publictransport.location;

import com.midanor.publictransport.app.MyApplication;
import com.midanor.publictransport.bean.AppGlobalConfigInfo;
import com.midanor.publictransport.greendao.entity.AppGlobalConfigEntity;
import com.midanor.publictransport.greendao.gen.AppGlobalConfigEntityDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's global config (app/getGlobalConfig) in greenDAO, one row per entry.
 */
public class GlobalConfigSync {

    /**
     * Replaces the stored entries with those of info.
     */
    public void saveGlobalConfig(AppGlobalConfigInfo info) {
        // A null info or a null item list leaves the stored rows unchanged, but an empty list
        // still clears the table below.
        if (info == null || info.getItems() == null) {
            return;
        }
        List<AppGlobalConfigEntity> entities = new ArrayList<>();
        for (AppGlobalConfigInfo.ItemsBean item : info.getItems()) {
            // The id is null so that each inserted row gets a fresh rowid, and no key is carried
            // over from a previous save.
            entities.add(new AppGlobalConfigEntity(null, item.getMainType(), item.getSubType(), item.getConfig()));
        }
        AppGlobalConfigEntityDao dao = MyApplication.getInstance().getDaoSession().getAppGlobalConfigEntityDao();
        // Deletion runs first so that no entry from an earlier save remains beside the new ones.
        dao.deleteAll();
        dao.insertInTx(entities);
    }

    /**
     * The stored entry of the given main type (such as "pay" or "custombus"), or null.
     */
    public AppGlobalConfigEntity findConfigByMainType(String mainType) {
        // limit(1) means several rows with the same main type return one of them instead of making
        // unique throw. No ordering is set, so which row is returned is not fixed. No match
        // returns null.
        return MyApplication.getInstance().getDaoSession().getAppGlobalConfigEntityDao().queryBuilder()
                .where(AppGlobalConfigEntityDao.Properties.MainType.eq(mainType)).limit(1).unique();
    }
}

/*
 * Sets up process-wide services once at start: the static instance, a greenDAO session over the
 * local database, Logger, ARouter routes and Umeng. Pages reach the session through
 * getInstance().getDaoSession(), and both getters return null before onCreate runs.
 */
package com.midanor.publictransport.app;

import android.app.Application;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.alibaba.android.arouter.launcher.ARouter;
import com.midanor.publictransport.AppConfig;
import com.midanor.publictransport.greendao.gen.DaoMaster;
import com.midanor.publictransport.greendao.gen.DaoSession;
import com.orhanobut.logger.AndroidLogAdapter;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: starts ARouter (with the route groups the annotation processor generated),
 * Logger and Umeng analytics.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private DaoSession daoSession;

    public static MyApplication getInstance() {
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so anything started below can already reach the instance.
        instance = this;
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version changes.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "publictransport.db").getWritableDb()).newSession();
        com.orhanobut.logger.Logger.addLogAdapter(new AndroidLogAdapter());
        registerRouteGroups();
        ARouter.init(this);
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", AppConfig.FLAVOR, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    /**
     * ARouter finds its generated route classes by scanning the APK's dex files, which only a
     * device has: the groups of ARouter's own services and of this module are added by hand.
     */
    private void registerRouteGroups() {
        try {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            // Each name is appended to the generated root class prefix, e.g. "app" loads
            // ARouter$$Root$$app; every root fills the same map of group name to group class.
            for (String module : new String[]{"arouterapi", "app"}) {
                ((IRouteRoot) Class.forName("com.alibaba.android.arouter.routes.ARouter$$Root$$" + module)
                        .newInstance()).loadInto(groups);
            }
            for (Map.Entry<String, Class<? extends IRouteGroup>> group : groups.entrySet()) {
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), group.getValue().newInstance());
            }
        } catch (Exception e) {
            com.orhanobut.logger.Logger.e(e, "route groups not registered");
        }
    }
}

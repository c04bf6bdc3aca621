/*
 * Creates one DAO per entity for a single session and makes each one available through a getter.
 * For every DAO class it takes the master's DaoConfig, clones it, gives the clone an identity
 * scope of the requested type, and passes it with this session to the DAO's constructor. Each DAO
 * is then registered under its entity class, so the base session's generic entity methods can find
 * the right DAO. Sessions share the database but each has its own configs and identity caches, so
 * an object cached in one session is not visible in another.
 */
package com.midanor.publictransport.greendao.gen;

import com.midanor.publictransport.greendao.entity.ActivityMessageEntity;
import com.midanor.publictransport.greendao.entity.AppGlobalConfigEntity;
import com.midanor.publictransport.greendao.entity.BuslineNoticeEntity;
import com.midanor.publictransport.greendao.entity.LocalUnreadMessageEnity;
import com.midanor.publictransport.greendao.entity.NearbyStopEntity;
import com.midanor.publictransport.greendao.entity.SystemMessageEntity;
import com.midanor.publictransport.greendao.entity.UserMessageEntity;
import com.midanor.publictransport.greendao.entity.WeatherEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds one DAO per entity (written in the form greenDAO's generator gives).
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * All eight fields are final and set once in the constructor, so each getter returns the same
     * DAO for the whole life of the session.
     */
    private final NearbyStopEntityDao nearbyStopEntityDao;
    private final SystemMessageEntityDao systemMessageEntityDao;
    private final ActivityMessageEntityDao activityMessageEntityDao;
    private final UserMessageEntityDao userMessageEntityDao;
    private final LocalUnreadMessageEnityDao localUnreadMessageEnityDao;
    private final WeatherEntityDao weatherEntityDao;
    private final BuslineNoticeEntityDao buslineNoticeEntityDao;
    private final AppGlobalConfigEntityDao appGlobalConfigEntityDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // The base session must hold the database before any DAO is built against this session.
        super(db);
        // Construction order does not matter among DAOs, but every DAO must exist before
        // registration below hands it to the base class.
        nearbyStopEntityDao = new NearbyStopEntityDao(config(daoConfigMap, NearbyStopEntityDao.class, type), this);
        systemMessageEntityDao = new SystemMessageEntityDao(config(daoConfigMap, SystemMessageEntityDao.class, type), this);
        activityMessageEntityDao = new ActivityMessageEntityDao(config(daoConfigMap, ActivityMessageEntityDao.class, type), this);
        userMessageEntityDao = new UserMessageEntityDao(config(daoConfigMap, UserMessageEntityDao.class, type), this);
        localUnreadMessageEnityDao = new LocalUnreadMessageEnityDao(config(daoConfigMap, LocalUnreadMessageEnityDao.class, type), this);
        weatherEntityDao = new WeatherEntityDao(config(daoConfigMap, WeatherEntityDao.class, type), this);
        buslineNoticeEntityDao = new BuslineNoticeEntityDao(config(daoConfigMap, BuslineNoticeEntityDao.class, type), this);
        appGlobalConfigEntityDao = new AppGlobalConfigEntityDao(config(daoConfigMap, AppGlobalConfigEntityDao.class, type), this);

        // Maps each entity class to its DAO, which lets generic calls that take only an entity
        // reach the right table. An entity class left out here cannot be handled through those
        // calls.
        registerDao(NearbyStopEntity.class, nearbyStopEntityDao);
        registerDao(SystemMessageEntity.class, systemMessageEntityDao);
        registerDao(ActivityMessageEntity.class, activityMessageEntityDao);
        registerDao(UserMessageEntity.class, userMessageEntityDao);
        registerDao(LocalUnreadMessageEnity.class, localUnreadMessageEnityDao);
        registerDao(WeatherEntity.class, weatherEntityDao);
        registerDao(BuslineNoticeEntity.class, buslineNoticeEntityDao);
        registerDao(AppGlobalConfigEntity.class, appGlobalConfigEntityDao);
    }

    /** Each session works on its own copy of the master's config, with its own identity scope. */
    private static DaoConfig config(Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> map,
                                    Class<? extends AbstractDao<?, ?>> daoClass, IdentityScopeType type) {
        // map.get returns null for a DAO class that DaoMaster never registered, and the clone call
        // then throws NullPointerException. Cloning stops this session's identity scope from being
        // set on the master's shared config.
        DaoConfig config = map.get(daoClass).clone();
        // The scope type decides caching. Session keeps the entities loaded in this session so
        // they can be reused, while None keeps no cache and always builds new objects.
        config.initIdentityScope(type);
        return config;
    }

    public NearbyStopEntityDao getNearbyStopEntityDao() {
        return nearbyStopEntityDao;
    }

    public SystemMessageEntityDao getSystemMessageEntityDao() {
        return systemMessageEntityDao;
    }

    public ActivityMessageEntityDao getActivityMessageEntityDao() {
        return activityMessageEntityDao;
    }

    public UserMessageEntityDao getUserMessageEntityDao() {
        return userMessageEntityDao;
    }

    public LocalUnreadMessageEnityDao getLocalUnreadMessageEnityDao() {
        return localUnreadMessageEnityDao;
    }

    public WeatherEntityDao getWeatherEntityDao() {
        return weatherEntityDao;
    }

    public BuslineNoticeEntityDao getBuslineNoticeEntityDao() {
        return buslineNoticeEntityDao;
    }

    public AppGlobalConfigEntityDao getAppGlobalConfigEntityDao() {
        return appGlobalConfigEntityDao;
    }
}

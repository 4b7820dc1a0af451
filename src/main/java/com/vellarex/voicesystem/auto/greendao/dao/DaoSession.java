/*
 * Generated greenDAO session that owns one DAO each for the Search and Read entities. The
 * constructor clones each DAO's config from the supplied map, gives the clone an identity scope of
 * the requested type, builds the DAO on it and registers it by entity class. clear empties both
 * identity scopes.
 */
package com.vellarex.voicesystem.auto.greendao.dao;

import android.database.sqlite.SQLiteDatabase;

import com.vellarex.voicesystem.auto.generate.greendao.pojo.Read;
import com.vellarex.voicesystem.auto.generate.greendao.pojo.Search;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * 自动生成
 * Holds the {@link AbstractDao} instances for all entities and clears their identity scopes.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig searchDaoConfig;
    private final DaoConfig readDaoConfig;
    private final SearchDao searchDao;
    private final ReadDao readDao;

    public DaoSession(SQLiteDatabase database, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(database);

        // Cloning keeps this session's identity scope apart from the config held in the map. If
        // the map lacks SearchDao or ReadDao, get returns null and clone throws
        // NullPointerException.
        searchDaoConfig = daoConfigMap.get(SearchDao.class).clone();
        searchDaoConfig.initIdentityScope(type);
        readDaoConfig = daoConfigMap.get(ReadDao.class).clone();
        readDaoConfig.initIdentityScope(type);

        searchDao = new SearchDao(searchDaoConfig, this);
        readDao = new ReadDao(readDaoConfig, this);

        registerDao(Search.class, searchDao);
        registerDao(Read.class, readDao);
    }

    public void clear() {
        searchDaoConfig.getIdentityScope().clear();
        readDaoConfig.getIdentityScope().clear();
    }

    public SearchDao getSearchDao() {
        return searchDao;
    }

    public ReadDao getReadDao() {
        return readDao;
    }

}

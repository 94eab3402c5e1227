/*
 * Holds one session's two DAOs and ties each entity class to its DAO. Each DAO gets its own copy
 * of the master's config, with the identity scope this session asked for. Both configs must
 * already be in the map that DaoMaster filled.
 */
package com.torsanor.app.dao;

import android.database.sqlite.SQLiteDatabase;

import com.torsanor.app.bean.Spot;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * One session on the local database with its DAOs (and, by scope type, their entity caches).
 */
public class DaoSession extends AbstractDaoSession {

    private final SpotDao spotDao;
    private final WordDao wordDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // Cloned so the identity scope set up next belongs to this session only and the master's
        // shared config stays unscoped; a missing entry makes get return null and clone throw.
        DaoConfig spotDaoConfig = daoConfigMap.get(SpotDao.class).clone();
        spotDaoConfig.initIdentityScope(type);
        DaoConfig wordDaoConfig = daoConfigMap.get(WordDao.class).clone();
        wordDaoConfig.initIdentityScope(type);

        spotDao = new SpotDao(spotDaoConfig, this);
        wordDao = new WordDao(wordDaoConfig, this);

        // Maps each entity class to its DAO, so session-level calls on a Spot or Word object find
        // the right DAO.
        registerDao(Spot.class, spotDao);
        registerDao(Word.class, wordDao);
    }

    public SpotDao getSpotDao() {
        return spotDao;
    }

    public WordDao getWordDao() {
        return wordDao;
    }
}

/*
 * Gives one unit of work its own DAO for each of the four entities, sharing a single database.
 * Each DAO config is cloned from the master's map and given its own identity scope. The entity
 * class is registered against its DAO, so generic session calls find the right one. clear empties
 * those caches without touching stored rows.
 */
package com.sylario.tutuenglish.db;

import com.sylario.tutuenglish.database.entity.Answer;
import com.sylario.tutuenglish.database.entity.Guide;
import com.sylario.tutuenglish.database.entity.PartInfo;
import com.sylario.tutuenglish.database.entity.RepeatScore;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig answerDaoConfig;
    private final DaoConfig guideDaoConfig;
    private final DaoConfig partInfoDaoConfig;
    private final DaoConfig repeatScoreDaoConfig;

    private final AnswerDao answerDao;
    private final GuideDao guideDao;
    private final PartInfoDao partInfoDao;
    private final RepeatScoreDao repeatScoreDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same master map. Without it, sessions would share cached entities.
        answerDaoConfig = daoConfigMap.get(AnswerDao.class).clone();
        answerDaoConfig.initIdentityScope(type);

        guideDaoConfig = daoConfigMap.get(GuideDao.class).clone();
        guideDaoConfig.initIdentityScope(type);

        partInfoDaoConfig = daoConfigMap.get(PartInfoDao.class).clone();
        partInfoDaoConfig.initIdentityScope(type);

        repeatScoreDaoConfig = daoConfigMap.get(RepeatScoreDao.class).clone();
        repeatScoreDaoConfig.initIdentityScope(type);

        // Each DAO is created only after its config has an identity scope, and gets this session
        // as its owner.
        answerDao = new AnswerDao(answerDaoConfig, this);
        guideDao = new GuideDao(guideDaoConfig, this);
        partInfoDao = new PartInfoDao(partInfoDaoConfig, this);
        repeatScoreDao = new RepeatScoreDao(repeatScoreDaoConfig, this);

        // Maps each entity class to its DAO so session-level operations given only an entity can
        // route to it.
        registerDao(Answer.class, answerDao);
        registerDao(Guide.class, guideDao);
        registerDao(PartInfo.class, partInfoDao);
        registerDao(RepeatScore.class, repeatScoreDao);
    }

    /**
     * Drops the cached entities of all four DAOs. Objects already handed out stay as they are, but
     * later loads build new instances from the database.
     */
    public void clear() {
        answerDaoConfig.clearIdentityScope();
        guideDaoConfig.clearIdentityScope();
        partInfoDaoConfig.clearIdentityScope();
        repeatScoreDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance created in the constructor; each call gives the same DAO.
     */
    public AnswerDao getAnswerDao() {
        return answerDao;
    }

    public GuideDao getGuideDao() {
        return guideDao;
    }

    public PartInfoDao getPartInfoDao() {
        return partInfoDao;
    }

    public RepeatScoreDao getRepeatScoreDao() {
        return repeatScoreDao;
    }

}

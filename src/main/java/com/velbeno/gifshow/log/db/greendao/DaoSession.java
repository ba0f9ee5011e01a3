package com.velbeno.gifshow.log.db.greendao;

import com.velbeno.gifshow.log.greendao.PeriodRecord;
import com.velbeno.gifshow.log.greendao.PeriodRecordDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig logRecordDaoConfig;
    private final DaoConfig periodRecordDaoConfig;

    private final LogRecordDao logRecordDao;
    private final PeriodRecordDao periodRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        logRecordDaoConfig = daoConfigMap.get(LogRecordDao.class).clone();
        logRecordDaoConfig.initIdentityScope(type);

        periodRecordDaoConfig = daoConfigMap.get(PeriodRecordDao.class).clone();
        periodRecordDaoConfig.initIdentityScope(type);

        logRecordDao = new LogRecordDao(logRecordDaoConfig, this);
        periodRecordDao = new PeriodRecordDao(periodRecordDaoConfig, this);

        registerDao(LogRecord.class, logRecordDao);
        registerDao(PeriodRecord.class, periodRecordDao);
    }

    public LogRecordDao getLogRecordDao() {
        return logRecordDao;
    }

    public PeriodRecordDao getPeriodRecordDao() {
        return periodRecordDao;
    }

}

package com.velbeno.gifshow.log.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.velbeno.gifshow.log.db.greendao.DaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PERIOD_RECORD".
 */
public class PeriodRecordDao extends AbstractDao<PeriodRecord, Long> {

    public static final String TABLENAME = "PERIOD_RECORD";

    /**
     * Properties of entity PeriodRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LogType = new Property(1, Integer.class, "logType", false, "LOG_TYPE");
        public final static Property LogContent = new Property(2, String.class, "logContent", false, "LOG_CONTENT");
    }

    public PeriodRecordDao(DaoConfig config) {
        super(config);
    }

    public PeriodRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERIOD_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOG_TYPE\" INTEGER," + // 1: logType
                "\"LOG_CONTENT\" TEXT);"); // 2: logContent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERIOD_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PeriodRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer logType = entity.getLogType();
        if (logType != null) {
            stmt.bindLong(2, logType);
        }

        String logContent = entity.getLogContent();
        if (logContent != null) {
            stmt.bindString(3, logContent);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PeriodRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer logType = entity.getLogType();
        if (logType != null) {
            stmt.bindLong(2, logType);
        }

        String logContent = entity.getLogContent();
        if (logContent != null) {
            stmt.bindString(3, logContent);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PeriodRecord readEntity(Cursor cursor, int offset) {
        PeriodRecord entity = new PeriodRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // logType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // logContent
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PeriodRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setLogContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(PeriodRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PeriodRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PeriodRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

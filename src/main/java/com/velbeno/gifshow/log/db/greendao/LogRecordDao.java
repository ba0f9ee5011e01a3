package com.velbeno.gifshow.log.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LOG_RECORD".
 */
public class LogRecordDao extends AbstractDao<LogRecord, Long> {

    public static final String TABLENAME = "LOG_RECORD";

    /**
     * Properties of entity LogRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property LogContent = new Property(1, byte[].class, "logContent", false, "LOG_CONTENT");
        public final static Property FailedCount = new Property(2, Integer.class, "failedCount", false, "FAILED_COUNT");
        public final static Property FirstFailTimestamp = new Property(3, Long.class, "firstFailTimestamp", false, "FIRST_FAIL_TIMESTAMP");
    }

    public LogRecordDao(DaoConfig config) {
        super(config);
    }

    public LogRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOG_RECORD\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LOG_CONTENT\" BLOB," + // 1: logContent
                "\"FAILED_COUNT\" INTEGER," + // 2: failedCount
                "\"FIRST_FAIL_TIMESTAMP\" INTEGER);"); // 3: firstFailTimestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOG_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LogRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        byte[] logContent = entity.getLogContent();
        if (logContent != null) {
            stmt.bindBlob(2, logContent);
        }

        Integer failedCount = entity.getFailedCount();
        if (failedCount != null) {
            stmt.bindLong(3, failedCount);
        }

        Long firstFailTimestamp = entity.getFirstFailTimestamp();
        if (firstFailTimestamp != null) {
            stmt.bindLong(4, firstFailTimestamp);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LogRecord entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        byte[] logContent = entity.getLogContent();
        if (logContent != null) {
            stmt.bindBlob(2, logContent);
        }

        Integer failedCount = entity.getFailedCount();
        if (failedCount != null) {
            stmt.bindLong(3, failedCount);
        }

        Long firstFailTimestamp = entity.getFirstFailTimestamp();
        if (firstFailTimestamp != null) {
            stmt.bindLong(4, firstFailTimestamp);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LogRecord readEntity(Cursor cursor, int offset) {
        LogRecord entity = new LogRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1), // logContent
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // failedCount
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // firstFailTimestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LogRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLogContent(cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1));
        entity.setFailedCount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setFirstFailTimestamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(LogRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(LogRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LogRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

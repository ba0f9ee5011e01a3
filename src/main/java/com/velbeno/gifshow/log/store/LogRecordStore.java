/*
 * Persists report events as serialized bytes in a greenDAO LOG_RECORD table, one row per event,
 * and uses each row's key as the event's clientIncrementId. The last assigned id is also kept in a
 * preference store, so numbering continues across restarts. Every public method first checks
 * isReady, so if opening the database failed, the store reads as empty and silently drops writes.
 * Per-row failure counts and first-failure times let a sender track retries.
 */
package com.velbeno.gifshow.log.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.protobuf.nano.MessageNano;
import com.kuaishou.client.log.packages.nano.ClientLog;
import com.velbeno.gifshow.log.db.greendao.DaoMaster;
import com.velbeno.gifshow.log.db.greendao.LogRecord;
import com.velbeno.gifshow.log.db.greendao.LogRecordDao;
import com.velbeno.utility.AppGlobals;
import com.velbeno.utility.preference.PreferenceStore;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 内部使用greenDAO持久性
 */
public final class LogRecordStore implements LogStore {
    private final Context context;
    private long lastId;
    private SQLiteDatabase database;
    private LogRecordDao recordDao;
    private final String tableName;
    private PreferenceStore preferences;

    /**
     * s names the database, and with the log_ prefix it names the preference store holding
     * lastLogId.
     */
    public LogRecordStore(final Context context, final String s) {
        this.lastId = -1L;
        this.context = context;
        final DaoMaster.OpenHelper openHelper = new DaoMaster.DevOpenHelper(this.context, s, null);
        try {
            // Any failure here leaves recordDao null, which makes isReady false for the object's
            // lifetime.
            this.database = openHelper.getWritableDatabase();
            this.recordDao = new DaoMaster(this.database).newSession().getLogRecordDao();
        }
        catch (Exception ex) {}
        this.tableName = "log_" + s;
        this.preferences = PreferenceStore.get(context, this.tableName);
        // Defaults to 0, so the first add predicts id 1.
        this.lastId = this.preferences.getLong("lastLogId", 0L);
    }

    @Override
    public final ClientLog.ReportEvent[] getAll() {
        if (!this.isReady()) {
            return null;
        }
        List<LogRecord> records;
        try {
            // Ascending id is insertion order. If the query throws, all rows are discarded through
            // the DAO and then again by raw SQL, each attempt ignoring its own failure, and null
            // is returned.
            records = recordDao.queryBuilder().orderAsc(LogRecordDao.Properties.Id).list();
        } catch (final Throwable t) {
            try {
                recordDao.deleteAll();
            }
            catch (Throwable tt) {}
            try {
                database.execSQL("delete from 'LOG_RECORD'");
            }
            catch (Throwable ex) {}
            records = null;
        }
        if (records == null || records.isEmpty()) {
            return null;
        }
        // Rows whose bytes fail to parse leave a null slot, so the array can contain nulls;
        // clientIncrementId is reset from the row key.
        final ClientLog.ReportEvent[] array = new ClientLog.ReportEvent[records.size()];
        for (int i = 0; i < records.size(); ++i) {
            try {
                final ClientLog.ReportEvent event = MessageNano.mergeFrom(new ClientLog.ReportEvent(), records.get(i).getLogContent());
                event.clientIncrementId = records.get(i).getId();
                array[i] = event;
            }
            catch (Exception ex3) {}
        }
        return array;
    }

    @Override
    public final int getFailedCount(final long id) {
        if (!this.isReady()) {
            return 0;
        }
        final LogRecord record = this.findRecord(id);
        if (record == null || record.getFailedCount() == null) {
            return 0;
        }
        return record.getFailedCount();
    }

    private ClientLog.ReportEvent getEvent(final long id) {
        if (!this.isReady()) {
            return null;
        }
        final LogRecord record = this.findRecord(id);
        if (record == null) {
            return null;
        }
        try {
            // A row that no longer parses is deleted as a side effect.
            return MessageNano.mergeFrom(new ClientLog.ReportEvent(), record.getLogContent());
        }
        catch (Exception ex) {
            recordDao.delete(record);
            return null;
        }
    }

    /**
     * Looks up by primary key, so at most one row matches; the first is returned.
     */
    private LogRecord findRecord(final long id) {
        List<LogRecord> list = this.recordDao.queryBuilder()
                .where(LogRecordDao.Properties.Id.eq(Long.valueOf(id))).list();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }

    @Override
    public final void removeAll(final ClientLog.ReportEvent[] array) {
        if (!this.isReady() || array == null || array.length == 0) {
            return;
        }
        Long[] array2 = new Long[array.length];
        for (int i = 0; i < array.length; ++i) {
            array2[i] = array[i].clientIncrementId;
        }
        // The batch delete runs in one transaction. On failure it rethrows in debug mode;
        // otherwise it falls back to deleting each id on its own.
        try {
            this.recordDao.deleteByKeyInTx(array2);
        }
        catch (Exception ex) {
            if (AppGlobals.debugMode) {
                throw ex;
            }
            for (ClientLog.ReportEvent reportEvent : array) {
                this.removeById(reportEvent.clientIncrementId);
            }
        }
        // If the first event can still be read afterwards, the rows are deleted again by raw SQL,
        // e.g. ids 5, 6, 7 give "delete from LOG_RECORD where <id column> in (5,6,7)". getEvent
        // may itself delete that row when it does not parse.
        boolean hasEvent = getEvent(array[0].clientIncrementId) != null;
        if (hasEvent) {
            this.recordDao.getDatabase().execSQL(
                    "delete from LOG_RECORD where " + LogRecordDao.Properties.Id.columnName + " in ("
                            + TextUtils.join(",", array2) + ")");
        }
    }

    @Override
    public final void clearAll() {
        if (this.isReady()) {
            this.recordDao.deleteAll();
        }
    }

    @Override
    public final void recordFailure(final long id) {
        if (!this.isReady()) {
            return;
        }
        final LogRecord record = this.findRecord(id);
        if (record == null) {
            return;
        }
        // The first-failure time is set only while it is null or 0. The count treats null as 0, so
        // it goes null→1 and 2→3.
        if (record.getFirstFailTimestamp() == null || record.getFirstFailTimestamp() == 0L) {
            record.setFirstFailTimestamp(System.currentTimeMillis());
        }
        int failedCount = 0;
        if (record.getFailedCount() != null) {
            failedCount = record.getFailedCount();
        }
        record.setFailedCount(failedCount + 1);
        this.recordDao.update(record);
    }

    @Override
    public final void removeById(final long id) {
        if (this.isReady()) {
            this.recordDao.deleteByKey(id);
        }
    }

    @Override
    public final long getFirstFailTime(final long id) {
        if (!this.isReady()) {
            return 0L;
        }
        final LogRecord record = this.findRecord(id);
        if (record != null && record.getFirstFailTimestamp() != null) {
            return record.getFirstFailTimestamp();
        }
        return 0L;
    }

    @Override
    public final void add(final ClientLog.ReportEvent reportEvent) {
        if (!this.isReady()) {
            return;
        }
        try {
            final LogRecord logRecord = new LogRecord();
            // The id is predicted by pre-incrementing lastId and written into the event before
            // insert, because the database assigns the key. If the assigned key differs, e.g.
            // lastId 9 predicts 10 but the row gets 12, lastId becomes 12 and the row is rewritten
            // with the corrected event.
            this.lastId += 1L;
            reportEvent.clientTimestamp = System.currentTimeMillis();
            reportEvent.clientIncrementId = this.lastId;
            logRecord.setLogContent(MessageNano.toByteArray(reportEvent));
            this.recordDao.insert(logRecord);
            if (this.lastId != logRecord.getId()) {
                this.lastId = logRecord.getId();
                reportEvent.clientIncrementId = this.lastId;
                logRecord.setLogContent(MessageNano.toByteArray(reportEvent));
                this.recordDao.update(logRecord);
            }
            // apply writes the counter asynchronously; exceptions are rethrown only in debug mode.
            this.preferences.edit().putLong("lastLogId", this.lastId).apply();
        } catch (Exception ex) {
            if (AppGlobals.debugMode) {
                throw ex;
            }
        }
    }

    @Override
    public final ClientLog.ReportEvent[] getEventsBefore(final long id) {
        if (!this.isReady()) {
            return null;
        }
        List<LogRecord> list = this.recordDao.queryBuilder()
                .where(new WhereCondition.PropertyCondition(LogRecordDao.Properties.Id, "<?", id)).list();
        if (list != null && !list.isEmpty()) {
            final ClientLog.ReportEvent[] array = new ClientLog.ReportEvent[list.size()];
            for (int i = 0; i < list.size(); ++i) {
                try {
                    final ClientLog.ReportEvent event = MessageNano.mergeFrom(new ClientLog.ReportEvent(), list.get(i).getLogContent());
                    event.clientIncrementId = list.get(i).getId();
                    array[i] = event;
                }
                catch (Exception ex) {}
            }
            return array;
        }
        return null;
    }

    private boolean isReady() {
        return this.recordDao != null;
    }
}

package com.velbeno.utility;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 按用户保存的输入历史（如话题标签），存放在一个SQLite文件的一张表中，最近插入的排在前面。
 */
public final class HistoryDb {
    private final String table;
    private final SQLiteDatabase db;

    public static final class Record {
        public String value;
    }

    /**
     * Deletes the whole history of userId when run.
     */
    public static final class ClearTask implements Runnable {
        private final HistoryDb db;
        public int userId;

        public ClearTask(HistoryDb db) {
            this.db = db;
        }

        @Override
        public void run() {
            db.clear(userId);
        }
    }

    /**
     * Opens, or creates, the database file name + ".db" in dir with the table.
     */
    public HistoryDb(String dir, String name, String table) {
        this.table = table;
        new File(dir).mkdirs();
        this.db = SQLiteDatabase.openOrCreateDatabase(new File(dir, name + ".db"), null);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + table
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, value TEXT)");
    }

    public synchronized void insert(int userId, String value) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        values.put("value", value);
        db.insert(table, null, values);
    }

    public synchronized boolean contains(int userId, String value) {
        Cursor cursor = db.query(table, new String[]{"id"}, "user_id = ? AND value = ?",
                new String[]{String.valueOf(userId), value}, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * The records of the user, newest first, that also meet the condition given, such as
     * "value like '%cat%'"; an empty condition gives them all.
     */
    public synchronized List<Record> query(int userId, String condition) {
        String selection = "user_id = ?" + (StringUtils.isEmpty(condition) ? "" : " AND (" + condition + ")");
        Cursor cursor = db.query(table, new String[]{"value"}, selection,
                new String[]{String.valueOf(userId)}, null, null, "id DESC");
        List<Record> records = new ArrayList<Record>();
        try {
            while (cursor.moveToNext()) {
                Record record = new Record();
                record.value = cursor.getString(0);
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    public synchronized void clear(int userId) {
        db.delete(table, "user_id = ?", new String[]{String.valueOf(userId)});
    }
}

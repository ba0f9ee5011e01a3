/*
 * Persists the length and mime type of each source in one SQLite table, looked up by a cache key
 * string. get queries rows by key and builds a SourceInfo from the first one. put calls get first
 * and then updates or inserts, so while writes go only through put a key keeps a single row.
 * release closes the helper's database.
 */
package com.velbeno.video.proxy.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.velbeno.utility.ThreadUtils;
import com.velbeno.video.proxy.source.SourceInfo;

/**
 * {@link SourceInfoStorage} that stores data in database.
 */
public final class SourceInfoDatabase extends SQLiteOpenHelper implements SourceInfoStorage {

  private static final String DATABASE_NAME = "AndroidVideoCache.db";
  private static final int DATABASE_VERSION = 1;

  private static final String TABLE = "SourceInfo";

  private static final String COLUMN_ID = "_id";
  private static final String COLUMN_CACHE_KEY = "cacheKey";
  private static final String COLUMN_LENGTH =  "length";
  private static final String COLUMN_MIME = "mime";
  private static final String[] COLUMNS = new String[]{COLUMN_ID,
      COLUMN_CACHE_KEY, COLUMN_LENGTH, COLUMN_MIME};

  public SourceInfoDatabase(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    ThreadUtils.checkNotNull(context);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    ThreadUtils.checkNotNull(db);

    // The auto-increment id is only a row id; lookups go by cacheKey, which carries no unique
    // constraint.
    String sql =
        "CREATE TABLE " + TABLE + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + COLUMN_CACHE_KEY + " TEXT NOT NULL,"
            + COLUMN_MIME + " TEXT,"
            + COLUMN_LENGTH + " INTEGER);";
    db.execSQL(sql);
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  @Override
  public final SourceInfo get(String cacheKey) {
    ThreadUtils.checkNotNull(cacheKey);
    Cursor cursor = null;
    try {
      cursor = getReadableDatabase().query(TABLE, COLUMNS, COLUMN_CACHE_KEY + "=?",
          new String[]{cacheKey}, null, null, null);
      // Only the first matching row is used; when no row matches, the result is null.
      return (cursor != null && cursor.moveToFirst())
          ? new SourceInfo(
          cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_LENGTH)),
          cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MIME)))
          : null;
    } finally {
      // Closing in finally releases the cursor even when getColumnIndexOrThrow throws.
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  @Override
  public final void put(String cacheKey, SourceInfo sourceInfo) {
    ThreadUtils.checkNotNull(cacheKey, sourceInfo);
    // Looking up first means an existing row for the key is overwritten rather than a second one
    // inserted.
    boolean exists = get(cacheKey) != null;

    ContentValues contentValues = new ContentValues();
    contentValues.put(COLUMN_CACHE_KEY, cacheKey);
    contentValues.put(COLUMN_LENGTH, sourceInfo.length);
    contentValues.put(COLUMN_MIME, sourceInfo.mime);
    if (exists) {
      getWritableDatabase().update(TABLE, contentValues,
          COLUMN_CACHE_KEY + "=?",
          new String[]{cacheKey});
    } else {
      getWritableDatabase().insert(TABLE, null, contentValues);
    }
  }

  @Override
  public final void release() {
    // Closes the databases opened by the helper; a later get or put reopens them through
    // getReadableDatabase or getWritableDatabase.
    close();
  }
}

/*
 * Gathers log parameters from registered sources on one background HandlerThread, stores them as
 * JSON records in a local database, and uploads the stored records. A flush within 4000 ms of the
 * last upload pass stores each source's pending parameters and schedules message 0 for the end of
 * that window. Any other flush starts at most one upload per log type and restarts the window.
 * uploadingTypes marks types with an upload in flight. The success consumer deletes the record and
 * clears the mark, while the error consumer only clears the mark, so the record stays stored for
 * retry.
 */
package com.velbeno.gifshow.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.log.db.greendao.DaoMaster;
import com.velbeno.gifshow.log.greendao.PeriodRecord;
import com.velbeno.gifshow.log.greendao.PeriodRecordDao;
import com.velbeno.gifshow.retrofit.GsonUtil;
import com.velbeno.retrofit.function.ResponseTransformer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PeriodLogger {
  /**
   * Eager singleton: loading the class starts the thread and opens the database on the loading
   * thread.
   */
  private static final PeriodLogger instance = new PeriodLogger();

  public final Handler handler;

  final PeriodRecordDao recordDao;

  /**
   * Read and written only on handlerThread, because the upload results are observed on its looper,
   * so a plain ArrayList is used without locks.
   */
  final List<Integer> uploadingTypes = new ArrayList();

  /**
   * Changed only by tasks posted to the handler, such as addListener and ListenerRemovalTask, so
   * iteration on handlerThread never races with changes.
   */
  final List<PeriodLogSource> sources = new ArrayList();

  /**
   * Starts at zero, so the first flush always takes the upload branch.
   */
  private long lastUploadTime = 0L;

  private final HandlerThread handlerThread = new HandlerThread("period_logger");
  
  private PeriodLogger() {
    this.handlerThread.start();
    this.handler = new Handler(this.handlerThread.getLooper()) {
      // Within 4 s of the last upload, pending logs are stored; otherwise one stored record per log type is uploaded.
      @Override
      public final void handleMessage(Message msg) {
        long now = System.currentTimeMillis();
        // Store branch. Example: last pass at 10000 and a message at 11500 give 1500 < 4000, so
        // parameters are stored and the next message is set for about 2500 ms later.
        if (now - PeriodLogger.this.lastUploadTime < 4000L) {
          Iterator<PeriodLogger.PeriodLogSource> iterator1 = PeriodLogger.this.sources.iterator();
          while (iterator1.hasNext()) {
            PeriodLogger.PeriodLogSource source = iterator1.next();
            // getLogParams drains the source, so if the insert fails, the printed exception is all
            // that remains of those parameters.
            Map<String, String> map = source.getLogParams();
            if (map != null) {
              PeriodRecord periodRecord = new PeriodRecord(null, source.getLogType(), GsonUtil.ResponseParser.toJson(map));
              try {
                PeriodLogger.this.recordDao.insert(periodRecord);
              } catch (Exception exception) {
                exception.printStackTrace();
              } 
            } 
          } 
          // The delay is the time left in the window, taken with a fresh clock reading so the time
          // spent storing is subtracted.
          PeriodLogger.this.handler.sendEmptyMessageDelayed(0, 4000L - System.currentTimeMillis() + PeriodLogger.this.lastUploadTime);
        } else {
          // Upload branch. It does not drain sources, so pending parameters stay queued until a
          // later flush stores them.
          Iterator<PeriodLogger.PeriodLogSource> iterator = PeriodLogger.this.sources.iterator();
          while (true) {
            if (iterator.hasNext()) {
              PeriodLogger.PeriodLogSource periodLogSource = iterator.next();
              // Skips a type that already has an upload in flight, so each type uploads one record
              // at a time.
              if (PeriodLogger.this.uploadingTypes.contains(Integer.valueOf(periodLogSource.getLogType())))
                continue; 
              try {
                // Loads every stored record of this type. Only the first one with non-empty
                // content is sent, and empty ones are passed over.
                for (PeriodRecord periodRecord : PeriodLogger.this.recordDao.queryBuilder().where(PeriodRecordDao.Properties.LogType.eq(Integer.valueOf(periodLogSource.getLogType()))).list()) {
                  if (!TextUtils.isEmpty(periodRecord.getLogContent())) {
                    // The type is marked before subscribing, so later passes skip it until one of
                    // the two consumers removes the mark.
                    PeriodLogger.this.uploadingTypes.add(Integer.valueOf(periodLogSource.getLogType()));
                    // Parses back the JSON written by toJson when the record was inserted.
                    Map<String, String> map = GsonUtil.ResponseParser.fromJson(periodRecord.getLogContent(), HashMap.class);
                    long recordId = periodRecord.getId();
                    // The results are observed on handlerThread's looper, so the consumers'
                    // database delete and uploadingTypes change run on the same thread as this
                    // loop.
                    MainApplication.getApiService().requestCollect(periodLogSource.getLogName(), map)
                        .map(new ResponseTransformer())
                        .observeOn(AndroidSchedulers.from(PeriodLogger.this.handlerThread.getLooper()))
                        .subscribe(new RecordDeleteConsumer(PeriodLogger.this, recordId, periodLogSource), new RetryReleaseConsumer(PeriodLogger.this, periodLogSource));
                    // Only one record per type per pass, and the rest wait for later passes.
                    break;
                  } 
                } 
              } catch (Exception exception) {
                exception.printStackTrace();
              } 
              continue;
            } 
            // Set only after every source has been visited, which starts a new 4000 ms window.
            PeriodLogger.this.lastUploadTime = System.currentTimeMillis();
            break;
          } 
        } 
      }
    };
    // Opens period_record.db for writing in the constructor, and recordDao is assigned after the
    // handler exists.
    this.recordDao = (new DaoMaster((new DaoMaster.DevOpenHelper(MainApplication.getInstance(), "period_record.db", null)).getWritableDatabase())).newSession().getPeriodRecordDao();
  }
  
  public static PeriodLogger getInstance() {
    return instance;
  }
  
  /**
   * Runs the same store-or-upload step as handleMessage, posted as a Runnable so it runs on
   * handlerThread. The two bodies are copies and must be changed together.
   */
  public final void scheduleFlush() {
    this.handler.post(new Runnable() {
          @Override
          public final void run() {
            long now = System.currentTimeMillis();
            if (now - PeriodLogger.this.lastUploadTime < 4000L) {
              Iterator<PeriodLogger.PeriodLogSource> iterator1 = PeriodLogger.this.sources.iterator();
              while (iterator1.hasNext()) {
                PeriodLogger.PeriodLogSource source = iterator1.next();
                Map<String, String> map = source.getLogParams();
                if (map != null) {
                  PeriodRecord periodRecord = new PeriodRecord(null, source.getLogType(), GsonUtil.ResponseParser.toJson(map));
                  try {
                    PeriodLogger.this.recordDao.insert(periodRecord);
                  } catch (Exception exception) {
                    exception.printStackTrace();
                  } 
                } 
              } 
              PeriodLogger.this.handler.sendEmptyMessageDelayed(0, 4000L - System.currentTimeMillis() + PeriodLogger.this.lastUploadTime);
            } else {
              Iterator<PeriodLogger.PeriodLogSource> iterator = PeriodLogger.this.sources.iterator();
              while (true) {
                if (iterator.hasNext()) {
                  PeriodLogger.PeriodLogSource periodLogSource = iterator.next();
                  if (PeriodLogger.this.uploadingTypes.contains(Integer.valueOf(periodLogSource.getLogType())))
                    continue; 
                  try {
                    for (PeriodRecord periodRecord : PeriodLogger.this.recordDao.queryBuilder().where(PeriodRecordDao.Properties.LogType.eq(Integer.valueOf(periodLogSource.getLogType()))).list()) {
                      if (!TextUtils.isEmpty(periodRecord.getLogContent())) {
                        PeriodLogger.this.uploadingTypes.add(Integer.valueOf(periodLogSource.getLogType()));
                        Map<String, String> map = GsonUtil.ResponseParser.fromJson(periodRecord.getLogContent(), HashMap.class);
                        long recordId = periodRecord.getId();
                        MainApplication.getApiService().requestCollect(periodLogSource.getLogName(), map)
                            .map(new ResponseTransformer())
                            .observeOn(AndroidSchedulers.from(PeriodLogger.this.handlerThread.getLooper()))
                            .subscribe(new RecordDeleteConsumer(PeriodLogger.this, recordId, periodLogSource), new RetryReleaseConsumer(PeriodLogger.this, periodLogSource));
                        break;
                      } 
                    } 
                  } catch (Exception exception) {
                    exception.printStackTrace();
                  } 
                  continue;
                } 
                PeriodLogger.this.lastUploadTime = System.currentTimeMillis();
                break;
              } 
            } 
          }
        });
  }
  
  public final void addListener(final PeriodLogSource listener) {
    this.handler.post(new Runnable() {
          @Override
          public final void run() {
            // Duplicate registrations are ignored. Because registration is posted, a flush posted
            // afterwards on the same handler already sees the new source.
            if (!PeriodLogger.this.sources.contains(listener))
              PeriodLogger.this.sources.add(listener); 
          }
        });
  }
  
  /**
   * Called on handlerThread. A null from getLogParams means there is nothing to store, and any map
   * returned is stored at once, so it should not repeat data already returned.
   */
  public static interface PeriodLogSource {
    int getLogType();
    
    String getLogName();
    
    Map<String, String> getLogParams();
  }
}

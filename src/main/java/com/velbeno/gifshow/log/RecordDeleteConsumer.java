/*
 * Success callback of a record upload: it deletes the uploaded record by id, then removes its log
 * type from uploadingTypes so the next pass can upload that type's next record.
 */
package com.velbeno.gifshow.log;

import io.reactivex.functions.Consumer;

final class RecordDeleteConsumer implements Consumer {
  final PeriodLogger.PeriodLogSource source;
  
  final long recordId;
  
  final PeriodLogger logger;
  
  RecordDeleteConsumer(PeriodLogger logger, long recordId, PeriodLogger.PeriodLogSource source) {
    this.logger = logger;
    this.recordId = recordId;
    this.source = source;
  }
  
  @Override
  public final void accept(Object response) throws Exception {
    try {
      this.logger.recordDao.deleteByKey(Long.valueOf(this.recordId));
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    // The mark is cleared even when the delete fails, so that record can be sent again.
    this.logger.uploadingTypes.remove(Integer.valueOf(this.source.getLogType()));
  }
}

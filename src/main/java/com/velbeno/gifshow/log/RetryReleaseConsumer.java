/*
 * Error callback of a record upload: it only removes the log type from uploadingTypes and leaves
 * the record stored, so a later pass retries it.
 */
package com.velbeno.gifshow.log;

import io.reactivex.functions.Consumer;

final class RetryReleaseConsumer implements Consumer {
  final PeriodLogger logger;
  
  final PeriodLogger.PeriodLogSource source;
  
  RetryReleaseConsumer(PeriodLogger logger, PeriodLogger.PeriodLogSource source) {
    this.logger = logger;
    this.source = source;
  }
  
  @Override
  public final void accept(Object error) throws Exception {
    this.logger.uploadingTypes.remove(Integer.valueOf(this.source.getLogType()));
  }
}

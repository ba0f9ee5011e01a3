package com.velbeno.gifshow.log;

public final class ListenerRemovalTask implements Runnable {
  final PeriodLogger.PeriodLogSource source;
  
  final PeriodLogger logger;
  
  public ListenerRemovalTask(PeriodLogger logger, PeriodLogger.PeriodLogSource source) {
    this.logger = logger;
    this.source = source;
  }
  
  /**
   * Unregisters first, then drains the source's pending params, which are discarded rather than
   * stored.
   */
  @Override
  public final void run() {
    this.logger.sources.remove(this.source);
    this.source.getLogParams();
  }
}

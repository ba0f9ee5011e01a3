package com.velbeno.gifshow.log;

/**
 * Posted to the logger's handler, so that the sources list is only touched on the logger thread:
 * removes one source, which then is neither asked for logs nor uploaded for.
 */
public final class ListenerRemovalTask implements Runnable {
  final PeriodLogger logger;

  final PeriodLogger.PeriodLogSource source;

  public ListenerRemovalTask(PeriodLogger logger, PeriodLogger.PeriodLogSource source) {
    this.logger = logger;
    this.source = source;
  }

  @Override
  public final void run() {
    this.logger.sources.remove(this.source);
  }
}

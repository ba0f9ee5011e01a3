package com.velbeno.gifshow.log;

/**
 * Callbacks for start and stop of a page's logging, its show reports and its log state, which a
 * fragment hands on to its host activity.
 */
public abstract interface LogStateListener
{
  public abstract void onStart();

  public abstract void reportShow(int showCount);

  public abstract void resetLogState();

  public abstract void refreshLogState();

  public abstract void onStop();
}

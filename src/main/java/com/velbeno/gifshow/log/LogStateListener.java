package com.velbeno.gifshow.log;

/**
 * Callbacks for start, stop and integer state changes of logging.
 */
public abstract interface LogStateListener
{
  public abstract void onStart();

  public abstract void onStateChanged(int state);

  public abstract void onStop();
}

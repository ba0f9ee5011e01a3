/*
 * Items that the subclass accepts gather in pending. The first add arms a one-shot five-second
 * Timer, whose thread posts flush to the Handler, so sending runs on the Handler's thread. flush
 * and clear give the listener a copy of the batch and then pass the list itself to onSend.
 */
package com.velbeno.gifshow.log;

import android.os.Handler;

import com.velbeno.utility.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Helper class that collects items and sends them as a batch after a delay.
 */
public abstract class EventBatcher<T> {
  /**
   * new Handler() binds to the looper of the thread that constructs the batcher.
   */
  protected Handler handler = new Handler();
  protected List<T> pending = new ArrayList<T>();
  protected Timer timer;
  protected TimerTask timerTask;
  public BatchListener listener;

  protected abstract boolean accept(T item);

  protected abstract void onSend(List<T> items);

  public interface BatchListener<T> {
    void onBatch(List<T> items);
  }

  public final void add(T item) {
    if (item == null || !accept(item)) {
      return;
    }
    pending.add(item);
    // Only the first item after a send arms the timer; later adds join the same batch.
    if (timer == null) {
      timer = new Timer();
      timerTask = new TimerTask() {
        @Override
        public void run() {
          handler.post(new Runnable() {
            @Override
            public void run() {
              flush();
            }
          });
        }
      };
      timer.schedule(timerTask, 5000L);
    }
  }

  public final void flush() {
    sendPending();
    cancelTimer();
  }

  public void clear() {
    cancelTimer();
    sendPending();
    pending.clear();
  }

  private void sendPending() {
    if (!CollectionUtils.isEmpty(pending)) {
      if (listener != null) {
        listener.onBatch(new ArrayList<>(pending));
      }
      // onSend receives the live list, which is cleared right after, so it must not keep a
      // reference to it.
      onSend(pending);
      pending.clear();
    }
  }

  private void cancelTimer() {
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }
    if (timer != null) {
      timer.cancel();
      timer.purge();
      timer = null;
    }

    handler.removeCallbacksAndMessages(null);
  }

}

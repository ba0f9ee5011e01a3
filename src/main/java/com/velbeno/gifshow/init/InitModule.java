/*
 * Base for start-up modules: it provides empty lifecycle hooks that subclasses override as needed,
 * plus helpers that move work off the calling thread. All modules share one static executor, so
 * tasks from every module run one at a time, in submission order, on a single background thread.
 * The delayed helpers first wait on the main looper and then submit to that same executor, so a
 * delayed task queues behind anything submitted before its delay ended.
 */
package com.velbeno.gifshow.init;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.velbeno.gifshow.HomeActivity;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.utils.DeviceInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class InitModule {
  /**
   * Core size 0, maximum 1 and an unbounded queue mean the queue never fills, so at most one
   * thread ever exists; it starts for the first task and ends after one idle second.
   */
  private static final ExecutorService executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue());

  public void onAttachContext(Context context) {
  }

  public void onApplicationCreate(MainApplication application) {
  }

  public void onHomeCreate(HomeActivity homeActivity, Bundle savedInstanceState) {
  }

  public void onHomeReady(HomeActivity homeActivity) {
  }

  public void onHomeStop(HomeActivity homeActivity) {
  }

  public void onPostLaunch() {
  }

  public void onAfterLaunch() {
  }

  public void onIdle() {
  }

  public void onBackground() {
  }

  public void onForeground() {
  }

  public void onLogin() {
  }

  public void onLogout() {
  }

  protected static void runOnWorker(final Runnable task) {
    executor.submit(task);
  }

  protected static void runOnWorkerDelayed(final Runnable task) {
    // A new main-looper Handler per call lets this be called from any thread; the task reaches the
    // executor 5000 ms later.
    final Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(new Runnable() {

      @Override
      public final void run() {
        executor.submit(task);
      }
    }, 5 * 1000);
  }

  /**
   * Works like runOnWorkerDelayed but waits 10000 ms, and it is an instance method, so it needs a
   * module object.
   */
  public final void runOnWorkerDelayedLong(final Runnable task) {
    final Handler handler = new Handler(Looper.getMainLooper());
    handler.postDelayed(new Runnable() {

      @Override
      public final void run() {
        executor.submit(task);
      }
    }, 10 * 1000);
  }

  protected static boolean needsChannelInit() {
    // True in the main process, and also when the process name cannot be read (empty or null).
    return DeviceInfo.isMainProcess(MainApplication.getInstance()) || TextUtils.isEmpty(DeviceInfo.getProcessName(MainApplication.getInstance()));
  }
}

/*
 * Runs a GPU image filter over frames through an off-screen pipeline that is built on one worker
 * thread shared by every instance. The constructor posts pipeline creation to that thread and
 * returns at once. apply and update then block on lock for up to one second until the pipeline
 * appears, and do their work on the caller's thread. apply renders the filtered bitmap back over
 * the input, update swaps the filter inside the existing pipeline, and setMixture tunes the
 * strength on the current filter source.
 */
package com.velbeno.gifshow.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.gifshow.filter.FilterFactory;
import com.velbeno.gifshow.filter.MixtureFilter;
import com.velbeno.gifshow.log.LogDispatcher;
import com.velbeno.utility.async.UiRunnable;

import java.security.InvalidParameterException;

import jp.co.cyberagent.android.gpuimage.GPUImageEglPipeline;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;

public final class GpuDecorator extends Decorator {
  /**
   * Started once in the static block below; its looper backs every instance's handler, so pipeline
   * creation and release run in the order they were posted.
   */
  private static final HandlerThread workerThread = new HandlerThread("KSDecorator");

  static {
    workerThread.start();
  }

  private String filterName;
  private int filterIndex;
  /**
   * Volatile so the double-checked reads in apply and update see the pipeline published by the
   * worker thread.
   */
  private volatile GPUImageEglPipeline gpuFilter;
  private GPUImageFilter filterSource;

  private Handler handler;
  private Object lock = new Object();

  public static GpuDecorator create(String name, int index) {
    // Returns null when the factory has no filter for this index, so callers must handle a missing
    // decorator.
    GPUImageFilter filter = FilterFactory.createFilter(index);
    return filter != null ? new GpuDecorator(name, index, filter) : null;
  }

  private GpuDecorator(String name, int index, GPUImageFilter filter) {
    this.filterName = name;
    this.filterIndex = index;
    this.filterSource = filter;
    handler = new Handler(workerThread.getLooper());
    handler.post(new Runnable() {
      @Override public final void run() {
        synchronized (lock) {
          gpuFilter = new GPUImageEglPipeline(MainApplication.getInstance());
          gpuFilter.setFilter(filterSource);
          lock.notifyAll();
        }
      }
    });
  }

  @Override public final String getName() {
    return filterName;
  }

  @Override public final synchronized void apply(Bitmap input, int index, int total) {
    try {
      // Waits at most one second for the worker to build the pipeline; if it is still null after
      // that, the dereference below throws and is caught and reported like any other failure.
      if (gpuFilter == null) {
        synchronized (lock) {
          if (gpuFilter == null) {
            try {
              lock.wait(1000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      }

      gpuFilter.setImage(input);
      Bitmap result = gpuFilter.getBitmapWithFilterApplied();
      // A null result leaves the input unchanged; otherwise the filtered bitmap is stretched over
      // the input's full bounds.
      if (result != null) {
        Canvas c = new Canvas(input);
        c.drawBitmap(result, null, new Rect(0, 0, input.getWidth(), input.getHeight()), null);
      }
    } catch (Exception e) {
      e.printStackTrace();
      LogDispatcher.reportError("KSDecorate", e, "filter", filterName, "index", index);
    }
  }

  @Override public final void release() {
    super.release();
    // Release is posted to the worker thread, so it runs after any creation still queued there.
    handler.post(new UiRunnable() {
      @Override protected final void doRun() {
        synchronized (lock) {
          if (gpuFilter != null) {
            gpuFilter.releaseResources();
          }
        }
      }
    });
  }

  public final synchronized void update(String name, int index, float mixture) {
    // The same index only changes the strength. A different index installs a new filter source in
    // the existing pipeline and falls back to a plain GPUImageFilter when the factory has none. If
    // the pipeline never appeared, the name and index stay unchanged.
    if (filterIndex == index) {
      setMixture(mixture);
    } else {
      if (gpuFilter == null) {
        synchronized (lock) {
          if (gpuFilter == null) {
            try {
              lock.wait(1000);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }
        }
      }
      if (gpuFilter != null) {
        this.filterName = name;
        this.filterIndex = index;
        filterSource = FilterFactory.createFilter(filterIndex);
        if (filterSource == null) {
          filterSource = new GPUImageFilter();
        }
        gpuFilter.setFilter(filterSource);
        setMixture(mixture);
      }
    }
  }

  public final GpuDecorator setMixture(float mixture) {
    if (filterSource instanceof MixtureFilter) {
      MixtureFilter filter = (MixtureFilter)filterSource;
      // The range check applies only to mixture filters; lookup filters receive the value
      // unchecked, and other filter types ignore it.
      if (mixture < 0 || mixture > 1) {
        throw new InvalidParameterException("mixture must in range [0-1.0]");
      }
      filter.mixtureStrength = mixture;
      // The uniform receives the complement of the strength, so 0.8 is sent as 0.2.
      filter.setFloat(filter.mixtureLocation, 1.0f - filter.mixtureStrength);
    } else if (filterSource instanceof GPUImageLookupFilter) {
      ((GPUImageLookupFilter)filterSource).setIntensity(mixture);
    }
    return this;
  }
}

/*
 * Chains an optional beauty pass and one active filter over the same frame, in that order, and
 * switches the active filter by id. When the id changes, setFilter installs a soft-glow beauty
 * instance for the soft-glow id. Otherwise it reuses an existing GPU filter's pipeline, or creates
 * a new GPU filter when there is none. When the id is unchanged it only pushes the new intensity.
 * getName reports the active filter's name, or null when there is none.
 */
package com.velbeno.gifshow.decorator;

import android.graphics.Bitmap;

import com.velbeno.gifshow.AppResources;
import com.velbeno.gifshow.MainApplication;
import com.velbeno.utility.Log;

public final class CompositeDecorator extends Decorator {
  private int filterId;
  private Decorator activeFilter;
  public BeautyDecorator beauty;
  public float beautyLevel;
  private float intensity;

  @Override public final String getName() {
    return activeFilter == null ? null : activeFilter.getName();
  }

  @Override public final void apply(Bitmap input, int index, int total) {
    // The fields are read into locals once so that the null check and the call see the same
    // object.
    BeautyDecorator beauty = this.beauty;
    if (beauty != null) {
      beauty.apply(input, index ,total);
    }
    Decorator activeFilter = this.activeFilter;
    if (activeFilter != null) {
      long start = System.currentTimeMillis();
      activeFilter.apply(input, index, total);
      Log.d("decorate", activeFilter.getName() +" cost "+ (System.currentTimeMillis() - start));
    }
  }

  @Override public final void release() {
    super.release();
    if (activeFilter != null) {
      activeFilter.release();
      activeFilter = null;
    }
  }

  public final CompositeDecorator setFilter(String name, int id, float intensity) {
    this.intensity = intensity;
    if (this.filterId != id) {
      if (id == AppResources.Id.filter_softglow) {
        // Soft glow is a beauty pass with forced maximum softening rather than a GPU filter, so it
        // replaces and releases whatever filter was active.
        BeautyDecorator softglow = new BeautyDecorator(MainApplication.getInstance(), intensity);
        softglow.softenEnabled = true;
        softglow.softenLevel = 100;
        if (activeFilter != null) {
          activeFilter.release();
        }
        activeFilter = softglow;
      } else if (activeFilter != null && activeFilter instanceof GpuDecorator) {
        GpuDecorator current = (GpuDecorator)activeFilter;
        current.update(name, id, intensity);
      } else {
        if (activeFilter != null) {
          activeFilter.release();
        }
        // create returns null when the factory has no filter for the id, which leaves no active
        // filter while filterId still records the id.
        GpuDecorator gpu = GpuDecorator.create(name, id);
        if (gpu != null) {
          gpu.setMixture(intensity);
        }
        activeFilter = gpu;
      }
      this.filterId = id;
    } else if (activeFilter != null) {
      if (activeFilter instanceof GpuDecorator) {
        ((GpuDecorator)activeFilter).setMixture(intensity);
      } else if (activeFilter instanceof BeautyDecorator) {
        ((BeautyDecorator)activeFilter).setIntensity(intensity);
      }
    }
    return this;
  }
}

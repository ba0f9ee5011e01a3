package com.velbeno.plugin.magicemoji;

import com.velbeno.gifshow.magicemoji.MagicRenderer;
import com.velbeno.gifshow.magicemoji.panel.PanelItem;
import com.velbeno.gifshow.plugin.impl.magicemoji.KSImageMovieWindowFilterHandler;
import com.velbeno.plugin.magicemoji.filter.beauty.ImitateFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The movie window of an imitation effect: the video that the camera shows in a window to be
 * imitated, whose length and sound the recording takes. Without such an effect on the renderer
 * there is no video and the calls do nothing.
 */
public class KSImageMovieWindowFilterImpl implements KSImageMovieWindowFilterHandler {
  private MagicRenderer renderer;

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public void setGpuImageHelper(MagicRenderer magicRenderer) {
    renderer = magicRenderer;
  }

  @Override
  public String getVideoPath() {
    ImitateFilter filter = findMovieFilter();
    return filter != null ? filter.path : null;
  }

  /**
   * The filter plays through stop and halts through start, as the renderer drives it while a
   * recording is finished.
   */
  @Override
  public void pause() {
    ImitateFilter filter = findMovieFilter();
    if (filter != null) {
      filter.start();
    }
  }

  @Override
  public void resume() {
    ImitateFilter filter = findMovieFilter();
    if (filter != null) {
      filter.stop();
    }
  }

  @Override
  public void resetVideo() {
    ImitateFilter filter = findMovieFilter();
    if (filter != null) {
      filter.reset();
    }
  }

  private ImitateFilter findMovieFilter() {
    if (renderer != null && renderer.getOutputFilter() instanceof PanelItem) {
      for (GPUImageFilter filter : ((PanelItem) renderer.getOutputFilter()).getItems()) {
        if (filter instanceof ImitateFilter) {
          return (ImitateFilter) filter;
        }
      }
    }
    return null;
  }
}

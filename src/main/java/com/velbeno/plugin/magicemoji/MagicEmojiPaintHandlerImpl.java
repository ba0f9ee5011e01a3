package com.velbeno.plugin.magicemoji;

import android.view.MotionEvent;
import android.view.View;

import com.app.preference.PreferenceStore;
import com.google.gson.Gson;
import com.kwai.intl.R;
import com.velbeno.gifshow.magicemoji.MagicRenderer;
import com.velbeno.gifshow.magicemoji.panel.PanelItem;
import com.velbeno.gifshow.plugin.impl.magicemoji.MagicEmojiPaintHandler;
import com.velbeno.plugin.magicemoji.filter.morph.AddStrokePointTask;
import com.velbeno.plugin.magicemoji.filter.morph.PaintFilter;
import com.velbeno.plugin.magicemoji.filter.morph.SmoothStrokeTask;
import com.velbeno.plugin.magicemoji.filter.morph.StartStrokeTask;
import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec2;
import com.velbeno.utility.FileUtils;
import com.velbeno.utility.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The camera's paint overlay. While the effect on the renderer has a paint filter (PaintFilter),
 * touches draw strokes on the face in the paint color, and the strokes are saved to and loaded
 * from a file in the form the filter reads when it records. Without a paint filter every call
 * but the layout and the color does nothing.
 */
public class MagicEmojiPaintHandlerImpl implements MagicEmojiPaintHandler {
  private View paintLayout;
  private MagicRenderer renderer;
  private int paintColor = PreferenceStore.getMagicEmojiPaintColor();

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public void init(View view) {
    paintLayout = view.findViewById(R.id.color_picker);
  }

  @Override
  public void setGpuImageHelper(MagicRenderer magicRenderer) {
    renderer = magicRenderer;
  }

  @Override
  public void showPaintLayout() {
    setLayoutVisibility(View.VISIBLE);
  }

  @Override
  public void hidePaintLayout() {
    setLayoutVisibility(View.GONE);
  }

  /**
   * Effects are applied from the renderer's worker thread, so the layout changes on the UI thread.
   */
  private void setLayoutVisibility(final int visibility) {
    ThreadUtils.postOnUiThread(new Runnable() {
      @Override
      public void run() {
        paintLayout.setVisibility(visibility);
      }
    });
  }

  /**
   * A press starts a stroke, a move adds to it and a release smooths it. The point goes as a
   * fraction of the view, y down; the filter's queue applies it on the GL thread once it has a
   * face to anchor it to.
   */
  @Override
  public boolean handleOnTouchEvent(View view, MotionEvent motionEvent) {
    PaintFilter filter = findPaintFilter();
    if (filter == null) {
      return false;
    }
    Vec2 point = new Vec2(motionEvent.getX() / view.getWidth(), motionEvent.getY() / view.getHeight());
    switch (motionEvent.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        filter.loadQueue.enqueue(new StartStrokeTask(filter, point));
        break;
      case MotionEvent.ACTION_MOVE:
        filter.loadQueue.enqueue(new AddStrokePointTask(filter, point));
        break;
      case MotionEvent.ACTION_UP:
        filter.loadQueue.enqueue(new SmoothStrokeTask(filter));
        break;
      default:
        break;
    }
    return true;
  }

  @Override
  public void savePaintPath(String path) {
    PaintFilter filter = findPaintFilter();
    if (filter == null) {
      return;
    }
    List<Map<String, Object>> strokes = new ArrayList<>();
    for (PaintFilter.Stroke stroke : new ArrayList<>(filter.strokes)) {
      strokes.add(((PaintFilter.BarycentricStroke) stroke).toMap());
    }
    try {
      FileUtils.writeString(new File(path), new Gson().toJson(strokes));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void loadPaintPath(String path) {
    PaintFilter filter = findPaintFilter();
    if (filter != null) {
      filter.loadPath(path);
    }
  }

  @Override
  public void setPaintColor(int color) {
    paintColor = color;
    PaintFilter filter = findPaintFilter();
    if (filter != null) {
      filter.setPaintColor(color);
    }
  }

  @Override
  public int getPaintColor() {
    return paintColor;
  }

  private PaintFilter findPaintFilter() {
    if (renderer != null && renderer.getOutputFilter() instanceof PanelItem) {
      for (GPUImageFilter filter : ((PanelItem) renderer.getOutputFilter()).getItems()) {
        if (filter instanceof PaintFilter) {
          return (PaintFilter) filter;
        }
      }
    }
    return null;
  }
}

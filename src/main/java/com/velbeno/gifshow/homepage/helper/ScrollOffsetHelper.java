/*
 * Estimates how far a two-column recycler list has scrolled by adding up recorded row heights
 * above the first visible item. The shared scroll listener records child heights by adapter
 * position in a static map, which computeScrollOffset later reads. The estimate therefore includes
 * a row only if the listener has seen that row scroll past.
 */
package com.velbeno.gifshow.homepage.helper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.velbeno.gifshow.recycler.RecyclerFragment;
import com.velbeno.widget.PositionTracker;

import java.util.HashMap;
import java.util.Map;

public final class ScrollOffsetHelper {
  public static final RecyclerView.OnScrollListener scrollListener = new HeightRecordingListener();
  static final Map<Integer, Integer> heightByPosition = new HashMap<>();

  /**
   * Returns 0 when there is no fragment, list or child. Example: a first position of 5 with its
   * top at -30 gives 30 plus the heights stored for positions 3 and 1; positions with no stored
   * height add nothing.
   */
  public static int computeScrollOffset(RecyclerFragment fragment) {
    int scrollOffset = 0;
    if (fragment != null && fragment.getRecyclerView() != null) {
      RecyclerView recyclerView = fragment.getRecyclerView();
      View firstView = recyclerView.getChildAt(0);
      if (firstView != null) {
        PositionTracker positionTracker = PositionTracker.of(recyclerView);
        scrollOffset -= firstView.getTop();
        // Rows hold two items, so one recorded height per row is summed.
        for (int position = positionTracker.getFirstPosition() - 2; position >= 0; position -= 2) {
          Integer height = heightByPosition.get(position);
          if (height != null) {
            scrollOffset += height;
          }
        }
      }
    }
    return scrollOffset;
  }

  private static final class HeightRecordingListener extends RecyclerView.OnScrollListener {
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      if (recyclerView.getChildCount() <= 0 || recyclerView.getChildAt(0) == null) {
        return;
      }

      PositionTracker positionTracker = PositionTracker.of(recyclerView);
      int firstAdapterPosition = positionTracker.getFirstPosition();
      int childCount = positionTracker.layoutManager == null ? 0 : positionTracker.layoutManager.getChildCount();

      // Only the first two visible children are recorded on each scroll event.
      heightByPosition.put(firstAdapterPosition, recyclerView.getChildAt(0).getHeight());
      if (childCount > 1) {
        heightByPosition.put(firstAdapterPosition + 1, recyclerView.getChildAt(1).getHeight());
      }
    }
  }
}

/*
 * Measures active time as a list of closed spans on the elapsed-realtime clock. start opens a
 * span, stop closes it and appends it to the list, and totalDuration sums the closed spans. merge
 * folds another tracker's spans into this one. It prepends or appends them when the two lists do
 * not overlap, and otherwise interleaves them by start time and joins overlapping spans.
 */
package com.velbeno.gifshow.log;

import android.os.SystemClock;

import java.util.LinkedList;

public final class TimeSpanTracker {

  TimeRange current;
  final LinkedList<TimeRange> ranges = new LinkedList<>();

  final void start() {
    // A second start while a span is open is ignored, and stop without a prior start does nothing.
    if (current == null) {
      current = new TimeRange();
      current.start = SystemClock.elapsedRealtime();
    }
  }

  final void stop() {
    if (current != null) {
      current.end = SystemClock.elapsedRealtime();
      ranges.addLast(current);
      current = null;
    }
  }

  /**
   * A span that is still open is not counted until stop closes it.
   */
  final long totalDuration() {
    long duration = 0;
    for (TimeRange r : ranges) {
      duration += r.end - r.start;
    }
    return duration;
  }

  public final TimeSpanTracker merge(TimeSpanTracker activity) {
    // Only the list is copied, so in the non-overlapping cases both trackers share the same
    // TimeRange objects.
    LinkedList<TimeRange> actList = new LinkedList<>(activity.ranges);
    if (!actList.isEmpty()) {
      if (ranges.isEmpty()) {
        ranges.addAll(actList);
      } else {
        // If time ranges do not overlap, just add them to the range list.
        if (ranges.getFirst().start > actList.getLast().end) {
          ranges.addAll(0, actList);
        } else if (ranges.getLast().end < actList.getFirst().start) {
          ranges.addAll(actList);
        } else {
          LinkedList<TimeRange> tmpList = new LinkedList<>(ranges);
          ranges.clear();
          // Takes the earliest-starting range from either list and merges it into the last range
          // when they overlap.
          while (!actList.isEmpty() || !tmpList.isEmpty()) {
            // For example, ranges [10,20] and other [15,30] add [10,20] first, and then [15,30]
            // extends it to [10,30].
            if (tmpList.isEmpty() || (!actList.isEmpty()
                && actList.getFirst().start <= tmpList.getFirst().start)) {
              addRange(actList.pollFirst());
            } else {
              addRange(tmpList.pollFirst());
            }
          }
        }
      }
    }
    return this;
  }

  /**
   * Because merge feeds ranges in start order, r usually extends or follows the last range; a
   * range that ends before lastRange starts is inserted just before it.
   */
  private void addRange(TimeRange r) {
    if (r != null) {
      if (ranges.isEmpty()) {
        ranges.add(r.copy());
      } else {
        TimeRange lastRange = ranges.getLast();
        boolean added = false;
        // if r and range intersects, merge them.
        if (r.start >= lastRange.start && r.start <= lastRange.end && r.end > lastRange.end) {
          lastRange.end = r.end;
          added = true;
        } else if (r.start < lastRange.start && r.end >= lastRange.start
            && r.end <= lastRange.end) {
          lastRange.start = r.start;
          added = true;
        } else if (r.contains(lastRange)) {
          lastRange.start = r.start;
          lastRange.end = r.end;
          added = true;
        } else if (lastRange.contains(r)) {
          added = true;
        }

        if (!added) {
          if (r.start > lastRange.end) {
            ranges.add(r.copy());
          } else if (r.end < lastRange.start){
            // Now add r to a proper position.
            ranges.add(ranges.indexOf(lastRange), r.copy());
          }
        }
      }
    }
  }
}

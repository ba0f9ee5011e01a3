package com.velbeno.gifshow.log;

public final class TimeRange {
  public long start;
  public long end;

  /**
   * True when both ends of r lie inside this range, with bounds inclusive.
   */
  final boolean contains(TimeRange r) {
    return r.start >= start && r.start <= end && r.end >= start && r.end <= end;
  }

  /**
   * Copy from the time range.
   * @return The copied range.
   */
  public final TimeRange copy() {
    TimeRange copiedRange = new TimeRange();
    copiedRange.start = start;
    copiedRange.end = end;
    return copiedRange;
  }
}

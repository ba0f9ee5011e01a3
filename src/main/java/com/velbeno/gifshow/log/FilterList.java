/*
 * Subclass of EventBatcher that drops duplicates: it keeps every batch passed to onSend, and clear
 * also empties that history.
 */
package com.velbeno.gifshow.log;

import java.util.ArrayList;
import java.util.List;

public final class FilterList<T> extends EventBatcher<T> {
  private List<T> items = new ArrayList();
  
  @Override
  public final void clear() {
    super.clear();
    this.items.clear();
  }
  
  @Override
  protected final boolean accept(T item) {
    // Both checks are linear equals scans, so the cost grows with the sent and pending list sizes.
    return (this.items.indexOf(item) == -1 && this.pending.indexOf(item) == -1);
  }
  
  @Override
  protected final void onSend(List<T> sent) {
    this.items.addAll(sent);
  }
  
  public static interface ListProvider<T> {
    FilterList<T> create();
  }
}

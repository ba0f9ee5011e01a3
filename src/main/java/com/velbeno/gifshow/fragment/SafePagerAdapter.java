/*
 * Fragment pager adapter whose finishUpdate catches any exception from the superclass and prints
 * its stack trace instead of letting it propagate.
 */
package com.velbeno.gifshow.fragment;

import android.view.ViewGroup;

public abstract class SafePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
  public SafePagerAdapter(android.support.v4.app.FragmentManager fm) {
    super(fm);
  }

  @Override public final void finishUpdate(ViewGroup container) {
    try {
      super.finishUpdate(container);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}

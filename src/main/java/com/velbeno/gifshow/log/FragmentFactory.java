/*
 * Supplies fragments by index, plus a default fragment.
 */
package com.velbeno.gifshow.log;

import android.support.v4.app.Fragment;

public interface FragmentFactory {
  Fragment getFragment(int index);

  Fragment getDefaultFragment();
}

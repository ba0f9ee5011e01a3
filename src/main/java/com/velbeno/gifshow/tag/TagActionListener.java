package com.velbeno.gifshow.tag;

/**
 * Implemented by a container that shows the given drawable as the right button of its action bar.
 */
public interface TagActionListener {
  /**
   * The argument is a drawable resource id, not a view id.
   */
  void setRightButton(int res);
}

package com.velbeno.gifshow.recycler.animator;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The list item animator, which subclasses extend to act when an item's animation ends.
 */
public class ItemAnimator extends DefaultItemAnimator {
}

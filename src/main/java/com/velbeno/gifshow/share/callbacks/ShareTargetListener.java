/*
 * Declares an empty interface that adds no methods to implementers.
 */
package com.velbeno.gifshow.share.callbacks;

public interface ShareTargetListener {
}

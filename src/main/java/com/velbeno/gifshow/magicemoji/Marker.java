/*
 * Empty marker interface that only tags the types implementing it.
 */
package com.velbeno.gifshow.magicemoji;

public interface Marker {
}

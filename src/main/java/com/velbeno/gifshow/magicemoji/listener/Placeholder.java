/*
 * Empty interface with no members, so implementers gain no behavior from it.
 */
package com.velbeno.gifshow.magicemoji.listener;

public interface Placeholder {
}

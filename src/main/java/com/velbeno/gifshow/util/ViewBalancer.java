/*
 * Empty class with no members and no behavior of its own.
 */
package com.velbeno.gifshow.util;

public final class ViewBalancer {
}

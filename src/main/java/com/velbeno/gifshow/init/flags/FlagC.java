/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package com.velbeno.gifshow.init.flags;

public final class FlagC {
}

/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.velbeno.router;

public final class RouterConfig2 {}

/*
 * Declares an empty final class with no fields or behavior.
 */
package com.velbeno.gifshow.homepage.placeholder;

public final class HomepagePlaceholderB {}

/*
 * Declares an empty public class with no fields or methods.
 */
package com.velbeno.gifshow.widget.adv;

public class BubbleHelper {
}
